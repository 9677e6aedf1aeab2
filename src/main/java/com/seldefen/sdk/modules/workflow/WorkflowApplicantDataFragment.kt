/*
 * Builds the applicant form from a fixed list of five fields, with one input view per field kept
 * in fieldViews by code. Submit validates every view and shows each view's error. Only when all of
 * them pass does it build ApplicantData from their values. createFlowRequest then reports progress
 * through showLoading and failures through showError, which chooses a toast or an error dialog
 * from the message's behaviour.
 */
package com.seldefen.sdk.modules.workflow

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import com.seldefen.sdk.R
import com.seldefen.sdk.core.Themer
import com.seldefen.sdk.core.UiConfig
import com.seldefen.sdk.core.models.ApplicantData
import com.seldefen.sdk.data.models.Field
import com.seldefen.sdk.data.models.Product
import com.seldefen.sdk.databinding.FragmentWorkflowApplicantDataBinding
import com.seldefen.sdk.ui.ErrorMsg
import com.seldefen.sdk.ui.dialog.ErrorDialog
import com.seldefen.sdk.ui.fragments.SeldeFenBaseFragment
import com.seldefen.sdk.views.v2.BaseTextInputFieldView
import com.seldefen.sdk.views.v2.DateInputFieldView
import com.seldefen.sdk.views.v2.TextInputFieldView

/**
 * The workflow's first page when the organisation asks for applicant data: the applicant's fields
 * (prefilled and locked where the host gave them); Continue creates the flow request with them.
 */
internal class WorkflowApplicantDataFragment : SeldeFenBaseFragment(R.layout.fragment_workflow_applicant_data) {

    private lateinit var binding: FragmentWorkflowApplicantDataBinding
    private val fieldViews = mutableMapOf<String, BaseTextInputFieldView>()

    private val applicantFields = listOf(
        Field(code = "firstname", name = "firstname", type = "string", label = "First name", priority = 1),
        Field(code = "lastname", name = "lastname", type = "string", label = "Last name", priority = 2),
        Field(code = "phone", name = "phone", type = "string", label = "Phone number", priority = 3),
        Field(code = "email", name = "email", type = "string", label = "Email", priority = 4, isOptional = true),
        Field(code = "dob", name = "dob", type = "date", label = "Date of birth", priority = 5, isOptional = true)
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = FragmentWorkflowApplicantDataBinding.bind(view)
        super.onViewCreated(view, savedInstanceState)
        // The workflow module must exist before this page is shown; the !! throws otherwise.
        val params = seldeFenActivity.workflowModule!!.params
        binding.screenTitle.text = sdkSettingsPref.orgName
        // 0 means no logo resource, so the layout's own image stays.
        if (params.orgLogoRes != 0) binding.orgLogo.setImageResource(params.orgLogoRes)
        binding.closeBtn.setOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
        binding.continueBtn.setOnClickListener { submit() }
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        applicantFields.forEach { field ->
            field.productFieldCode = "applicant::${field.code}"
            // Only dob is typed date, so it is the only field that gets a date view. An empty
            // Product is passed because these fields belong to no product.
            val fieldView = if (field.isDateField()) {
                DateInputFieldView(requireContext(), field, Product(), params)
            } else {
                TextInputFieldView(requireContext(), field, Product(), params)
            }
            // Views are keyed by field code, and the value lookup in submit depends on that.
            fieldViews[field.code] = fieldView
            binding.applicantLayout.addView(fieldView, layoutParams)
        }
    }

    override fun applyTheme(uiConfig: UiConfig) {
        Themer.stylePrimaryButton(binding.continueBtn, uiConfig)
    }

    private fun submit() {
        var valid = true
        // Every view is validated without stopping at the first failure, so all errors show at
        // once.
        fieldViews.values.forEach { fieldView ->
            val validation = fieldView.validate()
            fieldView.setFieldError(validation.error)
            if (!validation.pass) valid = false
        }
        if (!valid) return
        // Empty answers become null, so optional fields are sent as absent. firstname and lastname
        // turn null back into an empty string.
        val value = { code: String -> fieldViews[code]?.getFieldValue()?.ifEmpty { null } }
        val applicant = ApplicantData(
            firstname = value("firstname") ?: "",
            lastname = value("lastname") ?: "",
            phone = value("phone"),
            dob = value("dob"),
            email = value("email"),
            phoneCountryCode = value("phone")?.let {
                // A country code is sent only with a phone. It is the host's applicant code if
                // given, else the organisation's country code, else "NG" when that is empty.
                seldeFenActivity.workflowModule?.params?.inputData?.applicant?.phoneCountryCode ?: sdkSettingsPref.countryCode.ifEmpty { "NG" }
            }
        )
        // showLoading(true) also disables Continue, so a second tap can't start another request
        // while one runs.
        seldeFenActivity.workflowModule?.createFlowRequest(applicant, ::showLoading, ::showError)
    }

    private fun showLoading(isLoading: Boolean) {
        // INVISIBLE rather than GONE keeps the indicator's space, so the layout doesn't shift.
        binding.buttonProgressIndicator.visibility = if (isLoading) View.VISIBLE else View.INVISIBLE
        binding.continueBtn.isEnabled = !isLoading
    }

    private fun showError(errorMsg: ErrorMsg) {
        if (errorMsg.isToastBehaviour()) {
            showToast(errorMsg.userMessage, Toast.LENGTH_LONG)
        } else {
            ErrorDialog.Builder().body(errorMsg.userMessage).fragmentManager(childFragmentManager).show()
        }
    }
}
