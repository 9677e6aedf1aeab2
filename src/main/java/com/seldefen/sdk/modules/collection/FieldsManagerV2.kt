/*
 * Builds the form input views for applicant and product fields, adds them to the fragment's
 * binding layouts, and wires listeners between related fields. Both populate methods pick a view
 * class per field kind through buildFieldView. Product fields go through buildAndRegisterView,
 * which stores each input view in props.fieldViewsMap by field code. Later views and listeners
 * look up other fields in that shared map by code. When a field that others depend on changes,
 * recomposeProductFields empties productLayout and runs populateProductFields again, so visibility
 * and dependencies are re-evaluated against the current props.
 */
package com.seldefen.sdk.modules.collection

import android.view.View
import android.widget.LinearLayout
import com.seldefen.sdk.R
import com.seldefen.sdk.core.SeldeFenParams
import com.seldefen.sdk.core.cache.SdkSettingsPref
import com.seldefen.sdk.core.logging.Logg
import com.seldefen.sdk.core.util.getCurrentDate
import com.seldefen.sdk.core.util.lowerContains
import com.seldefen.sdk.data.models.Field
import com.seldefen.sdk.data.models.Option
import com.seldefen.sdk.views.FancyRadioButton
import com.seldefen.sdk.views.GroupTitleView
import com.seldefen.sdk.views.StepperButton
import com.seldefen.sdk.views.TitleViewWrapper
import com.seldefen.sdk.views.v2.BaseTextInputFieldView
import com.seldefen.sdk.views.v2.CheckboxInputFieldView
import com.seldefen.sdk.views.v2.CountryCodeFieldLayout
import com.seldefen.sdk.views.v2.DateInputFieldView
import com.seldefen.sdk.views.v2.InputField
import com.seldefen.sdk.views.v2.OptionSelectFieldConnector
import com.seldefen.sdk.views.v2.OptionSelectFieldView
import com.seldefen.sdk.views.v2.PhotoFieldView
import com.seldefen.sdk.views.v2.TextInputFieldView

/**
 * Holds the fragment only to get a Context and the SdkSettingsPref, and reads all layouts, maps
 * and launch data through props.
 */
internal class FieldsManagerV2(
    private val fragment: ProductFieldsFragment,
    private var props: ProductFieldsFragment.Props
) : FieldsManager {

    /**
     * A single instance is passed to every product field view. Applicant fields are built without
     * it, so they never trigger a rebuild.
     */
    private val recomposeAction: () -> Unit = { recomposeProductFields() }

    /**
     * Listeners read props through this property when they run, so after a swap they see the new
     * Props rather than the ones in place when they were built.
     */
    override fun updateProps(newProps: ProductFieldsFragment.Props) {
        props = newProps
    }

    override fun populateApplicantFields() {
        val applicantLayout = props.binding.applicantLayout
        val applicantInfoTv = props.binding.applicantInfoTv
        // The applicant info header is hidden when there are no applicant fields to show under it.
        applicantInfoTv.visibility = if (props.applicantFields.isEmpty()) View.GONE else View.VISIBLE

        val productFieldParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        props.applicantFields.forEach { field ->
            field.productFieldCode = "applicant::${field.code}"
            val fieldView = buildFieldView(field)
            // Only text-based views are recorded. For a phone field wrapped in a country-code
            // layout, the inner text view is stored rather than the wrapper. Views of any other
            // type are laid out but not mapped.
            when (fieldView) {
                is BaseTextInputFieldView -> props.applicantFieldViewsMap[field.code] = fieldView
                is CountryCodeFieldLayout -> props.applicantFieldViewsMap[field.code] = fieldView.fieldView
            }
            applicantLayout.addView(fieldView, productFieldParams)
        }
    }

    override fun populateProductFields() {
        val productLayout = props.binding.productLayout
        val productFieldParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        // The UI config is read once per populate pass and used only for the accent colour of
        // group headers.
        val sdkSettingsPref = SdkSettingsPref(fragment.requireContext())
        val uiConfig = sdkSettingsPref.uiConfig

        // A priority-sorted copy goes to subjectProduct.fields, while the loop below walks
        // props.productFields in its own order.
        props.subjectProduct.fields = props.productFields.sortedBy { it.priority }
        var lastGroupInfo: Field.FormGroup? = null
        props.productFields.forEachIndexed { idx, field ->
            val productCode = if (props.subjectProduct.code.contains("verify_verifind")) "verify_verifind" else props.subjectProduct.code
            field.productFieldCode = "$productCode::${field.code}"

            var fieldView: View? = null

            // If the field is 'idNumber', use the identity number if the identity type matches the product
            if (field.code == "idNumber") {
                val identity = props.launchParams.inputData.identity
                if (identity != null) {
                    val idPrimaryCodeValidForProvider = productCode.contains(identity.idType)
                    val containsAny = IdentityProductCode.entries.any { it.value == identity.idType }
                    if (containsAny && idPrimaryCodeValidForProvider) {
                        field.defaultValue = identity.idNumber
                    } else if (identity.idType.isEmpty() && identity.idNumber.isNotEmpty()) {
                        field.defaultValue = identity.idNumber
                    }
                }
            }

            // The parent is the first dependsOn entry whose fieldCode matches a product field. If
            // no entry matches, this field gets no view and no map entry.
            if (field.isDependableField()) {
                // Check if there is a field being depended on, we need a reference to parent.
                // If it exists, we don't need to build if it is not visible
                val dependsOn = field.dependsOn ?: emptyList()
                var parent: Field? = null
                for (item in dependsOn) {
                    parent = props.productFields.find { it.code == item.fieldCode }
                    if (parent != null) break
                }
                if (parent != null) {
                    // set parent to have children
                    parent.hasChildren = true
                    field.parentField = parent // Save the reference to parent
                    // Build the view only if the field is visible
                    if (field.isVisible()) {
                        // A hidden dependant is skipped entirely. It appears on a later rebuild
                        // once isVisible() returns true.
                        fieldView = buildAndRegisterView(field, recomposeAction)
                    }
                }
            } else {
                fieldView = buildAndRegisterView(field, recomposeAction)
            }

            fieldView?.let { fv ->
                if (field.formGroup != lastGroupInfo && field.formGroup != null) {
                    lastGroupInfo = field.formGroup
                    // This sets the colour on the Field's own FormGroup object rather than on a
                    // copy.
                    field.formGroup!!.accentColor = uiConfig.primaryColor
                    val groupView = GroupTitleView(
                        fragment.requireContext(),
                        field.formGroup!!,
                        idx == 0
                    )
                    productLayout.addView(groupView, productFieldParams)
                }
                productLayout.addView(fv, productFieldParams)
            }
        }
    }

    // Function to build and register a field view
    private fun buildAndRegisterView(field: Field, reportRecomposition: (() -> Unit)?): View {
        val fieldView = buildFieldView(field) {
            reportRecomposition?.invoke()
        }
        when (fieldView) {
            is CountryCodeFieldLayout -> props.fieldViewsMap[field.code] = fieldView.fieldView
            is InputField -> props.fieldViewsMap[field.code] = fieldView
        }
        return fieldView
    }

    override fun buildFieldView(
        field: Field,
        recomposePage: (() -> Unit)?
    ): View {

        // Only fields that others depend on trigger a recomposition
        val reportRecomposition = {
            if (field.hasChildren) {
                recomposePage?.invoke()
            }
        }

        // The selected option is ignored. Only the fact that a selection happened matters here.
        val recomposeOnSelection = { option: Option ->
            reportRecomposition()
        }

        val recomposeOnSelectionOptionSelect = { option: Option ->
            reportRecomposition()
        }

        // The predicates are tested in order, so a field that matches several kinds gets the view
        // of the first matching branch.
        val baseView: View = when {
            field.isFancyRadio() -> {
                FancyRadioButton(
                    fragment.requireContext(),
                    field,
                    props.subjectProduct,
                    SeldeFenParams(),
                    clickListener = recomposeOnSelection
                )
            }

            field.isStepper() -> {
                StepperButton(
                    fragment.requireContext(),
                    field,
                    props.subjectProduct,
                    SeldeFenParams(),
                )
            }

            field.isImage() -> {
                PhotoFieldView(fragment.requireContext()).builder {
                    photoProduct = props.subjectProduct
                    photoField = field
                    photoClickIcon = R.drawable.outline_linked_camera_24
                }.also {
                    // Only the URI path is kept, as the field's defaultValue. The file argument is
                    // unused, and a null URI or path leaves the value unchanged.
                    it.onImageResultListener = { file, uri ->
                        if (uri != null) {
                            uri.path?.let{ path -> field.defaultValue = path  }
                        }
                    }
                }
            }

            field.isBooleanField() -> {
                CheckboxInputFieldView(
                    fragment.requireContext(),
                    field,
                    props.subjectProduct,
                    props.launchParams
                ).also { cbView ->
                    // Handle fields that can be used to show or hide a dependent field
                    if (field.code == "currentlyEmployed") {
                        cbView.checkedStateListener = { isChecked ->
                            props.fieldViewsMap["endDate"]?.let { fieldView ->
                                val checkBoxTextInputField = fieldView as? BaseTextInputFieldView
                                checkBoxTextInputField?.apply {
                                    if (isChecked) {
                                        visibility = View.GONE
                                        editText?.setText(getCurrentDate("yyyy-MM-dd"))
                                    } else {
                                        visibility = View.VISIBLE
                                        editText?.text?.clear()
                                    }
                                }
                            }
                        }
                    }
                    // Reload the current screen when the checked state changes (after the endDate
                    // handling above, which this listener keeps)
                    val endDateListener = cbView.checkedStateListener
                    cbView.checkedStateListener = {
                        endDateListener?.invoke(it)
                        reportRecomposition()
                    }
                }
            }

            field.isDropdownUrl() -> {
                // If host provided the LGA, make it a text field
                if (field.code == "lgaName" && props.isAddressLgaProvidedByHost) {
                    TextInputFieldView(fragment.requireContext(), field, props.subjectProduct, props.launchParams)
                } else {
                    OptionSelectFieldView(
                        fragment.requireContext(),
                        field,
                        props.subjectProduct,
                        props.launchParams
                    ).also { receiverView ->
                        field.optionData?.let { optionData ->
                            // Code of the field that provides the values for this one
                            val providerFieldCode = optionData.key
                            providerFieldCode?.let {
                                // Try to get the view registered for the provider field code
                                val providerViewHandle =
                                    props.fieldViewsMap[providerFieldCode]
                                // Fetch options on provider updates
                                providerViewHandle?.let { providerView ->
                                    // If host provided the state then autocomplete it as predefined value
                                    if (props.isAddressStateProvidedByHost) {
                                        // The host-supplied state is pushed into the provider,
                                        // which can then drive this dropdown's option fetch.
                                        providerView.inputValue = props.launchParams.inputData.address?.state
                                    }
                                    Logg.debug("<dbg> ::: Has providerView. fieldCode: ${field.code}.")
                                    // The connector's callback handles three cases. A null option
                                    // clears all choices. An option with an empty value clears
                                    // only the current value. Any other option triggers a fetch
                                    // for new choices.
                                    OptionSelectFieldConnector().connect(
                                        providerView as OptionSelectFieldView,
                                        receiverView
                                    ) { option ->
                                        if (option != null) {
                                            if (option.value.isNotEmpty()) {
                                                // The placeholder is matched literally, not as a
                                                // regex, and every occurrence is replaced. For
                                                // example, "/states/{{stateName}}/lgas" with option
                                                // value "Lagos" becomes "/states/Lagos/lgas".
                                                val url = optionData.url.replace(Regex("{{${providerFieldCode}}}", RegexOption.LITERAL), option.value)
                                                receiverView.setLoading()
                                                // The extra map names both field codes, so the
                                                // fetched options can be matched back to this
                                                // receiver.
                                                props.verificationViewModel.actionFetchOptionsFromUrl(
                                                    url,
                                                    hashMapOf(
                                                        "providerFieldCode" to providerFieldCode,
                                                        "receiverFieldCode" to field.code
                                                    )
                                                )
                                            } else receiverView.clearValue()
                                        } else receiverView.clearOptions()
                                    }
                                }
                            }
                        }
                    }
                }
            }

            field.isDropdownList() -> {
                OptionSelectFieldView(
                    fragment.requireContext(),
                    field,
                    props.subjectProduct,
                    props.launchParams,
                    clickListener = recomposeOnSelectionOptionSelect
                ).also {
                    // Choosing the option labelled "Informal" makes rcNumber optional and changes
                    // its hint to "<label> (optional)". Any other choice makes it required with
                    // the hint "<label> *". The change applies only if rcNumber's view is a text
                    // input.
                    if (field.code == "businessType") {
                        it.setOptionSelectedListener(
                            object : OptionSelectFieldView.OptionSelectedListener {
                                override fun onOptionSelected(option: Option?) {
                                    val rcNumberField =
                                        props.subjectProduct.fields.find { it.code == "rcNumber" }
                                    val rcNumberFieldView = props.fieldViewsMap["rcNumber"]
                                    if (rcNumberFieldView is BaseTextInputFieldView) {
                                        if (option?.label == "Informal") {
                                            rcNumberField?.isOptional = true
                                            rcNumberFieldView.hint = "${rcNumberField?.label} (optional)"

                                        } else {
                                            rcNumberField?.isOptional = false
                                            rcNumberFieldView.hint = "${rcNumberField?.label} *"
                                        }
                                    }
                                }
                            })
                    }
                }
            }

            field.isDateField() -> {
                DateInputFieldView(
                    fragment.requireContext(),
                    field,
                    props.subjectProduct,
                    props.launchParams
                )
            }

            field.isPhoneField() -> {

                // If the host supplied the phone number, a plain text field is used. Otherwise a
                // country-code picker wraps it, and the chosen code is written back to props for
                // the picker built on the next rebuild.
                if (props.isApplicantPhoneProvidedByHost) {
                    TextInputFieldView(
                        fragment.requireContext(),
                        field,
                        props.subjectProduct,
                        props.launchParams
                    )
                } else {
                    CountryCodeFieldLayout(
                        fragment.requireContext(),
                        TextInputFieldView(
                            fragment.requireContext(),
                            field,
                            props.subjectProduct,
                            props.launchParams
                        ),
                        props.userCountryShortCode
                    ).also { cclayout ->
                        cclayout.countrySelectHandler = { code ->
                            props.userCountryShortCode = code
                        }
                    }
                }
            }

            else -> {
                // Whitespace is stripped from the name so it can be compared with the code without
                // regard to case. For example, the name "First Name" and the code "firstname" are
                // equal, so no title is added.
                val fieldNameCompact = field.name.filterNot { it.isWhitespace() }
                val fieldCodeEqualsFieldName = field.code.lowercase() == fieldNameCompact.lowercase()
                // A title is shown only when the launch productCode matches "property" through
                // lowerContains and the field name adds information beyond its code.
                var shouldShowTitle = props.launchParams.productCode?.lowerContains("property")?: false
                if (fieldCodeEqualsFieldName) shouldShowTitle = false
                val textInputView = TextInputFieldView(
                    fragment.requireContext(),
                    field,
                    props.subjectProduct,
                    props.launchParams
                )
                if (shouldShowTitle) {
                    // The wrapper is returned straight away, in place of the bare text view.
                    return TitleViewWrapper(fragment.requireContext(), field.name) {
                        textInputView
                    }
                }
                textInputView
            }
        }
        return baseView
    }

    private fun recomposeProductFields(){
        // Every child view is discarded. fieldViewsMap is not cleared, so it is refreshed only by
        // the overwrites as views are rebuilt.
        Logg.debug("Recomposition Called")
        // Remove all child in scroll view
        props.binding.productLayout.removeAllViews()
        // re-build field views again into scroll view
        populateProductFields()
    }
}
