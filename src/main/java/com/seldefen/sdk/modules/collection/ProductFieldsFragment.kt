package com.seldefen.sdk.modules.collection

import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.seldefen.sdk.R
import com.seldefen.sdk.core.Conf
import com.seldefen.sdk.core.RC
import com.seldefen.sdk.core.SeldeFenParams
import com.seldefen.sdk.core.Themer
import com.seldefen.sdk.core.UiConfig
import com.seldefen.sdk.core.models.ApplicantData
import com.seldefen.sdk.core.models.ResultData
import com.seldefen.sdk.core.models.SuccessResult
import com.seldefen.sdk.data.models.Field
import com.seldefen.sdk.data.models.Product
import com.seldefen.sdk.data.models.WorkflowStep
import com.seldefen.sdk.data.models.networking.EnrolRequestData
import com.seldefen.sdk.data.models.networking.EnrolResponseData
import com.seldefen.sdk.data.models.networking.Options
import com.seldefen.sdk.data.models.networking.VerifResponseStatusObj
import com.seldefen.sdk.data.models.networking.VerificationResult
import com.seldefen.sdk.databinding.FragmentProductFieldsBinding
import com.seldefen.sdk.ui.EXTRA_KEY_PRODUCT
import com.seldefen.sdk.ui.EXTRA_KEY_WORKFLOW_STEP
import com.seldefen.sdk.ui.EXTRA_KEY_WORKFLOW_STEPS_COUNT
import com.seldefen.sdk.ui.ErrorMsg
import com.seldefen.sdk.modules.verifind.startVerifind
import com.seldefen.sdk.modules.verifind.verifindRequestOf
import com.seldefen.sdk.ui.FunctionObserver
import com.seldefen.sdk.ui.PROD_CODE_VERIFIND
import com.seldefen.sdk.ui.PROD_CODE_VERIFIND_4D
import com.seldefen.sdk.ui.TaskResult
import com.seldefen.sdk.ui.dialog.ErrorDialog
import com.seldefen.sdk.ui.fragments.SeldeFenBaseFragment
import com.seldefen.sdk.ui.productFieldsLogcat
import com.seldefen.sdk.views.v2.BaseTextInputFieldView
import com.seldefen.sdk.views.v2.InputField
import com.seldefen.sdk.views.v2.OptionSelectFieldView
import com.seldefen.sdk.views.v2.PhotoFieldView
import java.io.File

/**
 * The collection product form. It loads the product (with its fields) by the launch product code,
 * lets FieldsManagerV2 build the applicant and product fields, validates them on Continue and
 * submits an enrolment; the SDK then exits with a SuccessResult carrying the customer reference,
 * the product code and the verification.
 *
 * SeldeFenActivity builds it as ProductFieldsFragment(Props(params, verificationViewModel)).
 * As a workflow step (WorkflowModule), its arguments carry the step, the steps count and the
 * product: it shows the workflow header, the product's fields (the applicant belongs to the flow)
 * and submits the step instead of an enrolment.
 */
internal class ProductFieldsFragment() : SeldeFenBaseFragment(R.layout.fragment_product_fields) {

    constructor(props: Props) : this() {
        this.props = props
    }

    /**
     * What the form works with. The activity gives the launch params (product code, customer
     * reference, input data) and its VerificationViewModel; the fragment fills in the rest once
     * its view and the product exist.
     */
    internal class Props(
        val launchParams: SeldeFenParams,
        val verificationViewModel: VerificationViewModel,
        /** Country of the phone fields (ISO code, e.g. "NG"); empty = the organisation's country. */
        var userCountryShortCode: String = ""
    ) {
        lateinit var binding: FragmentProductFieldsBinding
        var subjectProduct: Product = Product(code = launchParams.productCode ?: "")
        /** The product fields, in priority order. */
        var productFields: List<Field> = emptyList()
        var applicantFields: List<Field> = emptyList()
        val fieldViewsMap: MutableMap<String, InputField> = mutableMapOf()
        val applicantFieldViewsMap: MutableMap<String, BaseTextInputFieldView> = mutableMapOf()

        val isAddressLgaProvidedByHost: Boolean get() = !launchParams.inputData.address?.lga.isNullOrEmpty()
        val isAddressStateProvidedByHost: Boolean get() = !launchParams.inputData.address?.state.isNullOrEmpty()
        val isApplicantPhoneProvidedByHost: Boolean get() = !launchParams.inputData.applicant?.phone.isNullOrEmpty()
    }

    internal lateinit var props: Props
    private var fieldsManager: FieldsManager? = null
    @Suppress("DEPRECATION")
    private val workflowStep: WorkflowStep? get() = arguments?.getSerializable(EXTRA_KEY_WORKFLOW_STEP) as WorkflowStep?

    private val productObserver = FunctionObserver { onProductResult(it as TaskResult<*>) }
    private val optionsObserver = FunctionObserver { onOptionsResult(it as TaskResult<*>) }
    private val postObserver = FunctionObserver { onPostResult(it as TaskResult<*>) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        props.binding = FragmentProductFieldsBinding.bind(view)
        super.onViewCreated(view, savedInstanceState)
        if (props.userCountryShortCode.isEmpty()) {
            props.userCountryShortCode = props.launchParams.inputData.applicant?.phoneCountryCode
                ?: sdkSettingsPref.countryCode.ifEmpty { "NG" }
        }
        val binding = props.binding
        // The workflow header belongs to workflow steps.
        val step = workflowStep
        binding.headerGroup.visibility = if (step != null) View.VISIBLE else View.GONE
        binding.backButton.visibility = View.GONE
        // Closing goes through the activity's back handling (it confirms before exiting).
        binding.closeBtn.setOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
        binding.continueBtn.setOnClickListener { submit() }

        val vm = props.verificationViewModel
        if (step != null) {
            showWorkflowHeader(step)
            @Suppress("DEPRECATION")
            val product = requireArguments().getSerializable(EXTRA_KEY_PRODUCT) as Product
            showProduct(product.apply { applicantFields = emptyList() })
            vm.fieldOptionsLD.observe(viewLifecycleOwner, optionsObserver)
            return
        }
        vm.productDataLD.observe(viewLifecycleOwner, productObserver)
        vm.fieldOptionsLD.observe(viewLifecycleOwner, optionsObserver)
        vm.postLiveData.observe(viewLifecycleOwner, postObserver)
        if (vm.productDataLD.value !is TaskResult.Success) {
            vm.actionFetchProduct(props.launchParams.productCode ?: "")
        }
    }

    private fun showWorkflowHeader(step: WorkflowStep) {
        val count = requireArguments().getInt(EXTRA_KEY_WORKFLOW_STEPS_COUNT)
        props.binding.workflowTitleTv.text = seldeFenActivity.workflowModule?.workflowName
        props.binding.stepCountTv.text = "Step ${step.stepNumber} of $count"
        props.binding.workflowStepIndicator.progress = if (count > 0) step.stepNumber * 100 / count else 0
    }

    override fun applyTheme(uiConfig: UiConfig) {
        Themer.stylePrimaryButton(props.binding.continueBtn, uiConfig)
    }

    private fun showLoading(isLoading: Boolean) {
        props.binding.buttonProgressIndicator.visibility = if (isLoading) View.VISIBLE else View.INVISIBLE
        props.binding.continueBtn.isEnabled = !isLoading
    }

    private fun showError(errorMsg: ErrorMsg) {
        if (errorMsg.isToastBehaviour()) {
            showToast(errorMsg.userMessage, Toast.LENGTH_LONG)
        } else {
            ErrorDialog.Builder().body(errorMsg.userMessage).fragmentManager(childFragmentManager).show()
        }
    }

    private fun onProductResult(result: TaskResult<*>) {
        when (result) {
            is TaskResult.Loading -> showLoading(result.isLoading)
            is TaskResult.Fail -> seldeFenActivity.showInitError(result.errorMsg)
            is TaskResult.Success -> (result.data as Product?)?.let { showProduct(it) }
                ?: exitWithError("Product ${props.launchParams.productCode} could not be loaded")
        }
    }

    private fun showProduct(product: Product) {
        val binding = props.binding
        props.subjectProduct = product
        props.productFields = product.fields.sortedBy { it.priority }
        // The applicant section is the organisation's choice (displayApplicantForm); without it the
        // submission carries the host's input data applicant.
        val showApplicant = sdkSettingsPref.displayApplicantForm
        binding.applicantInfoSection.visibility = if (showApplicant) View.VISIBLE else View.GONE
        props.applicantFields = if (showApplicant) product.applicantFields.sortedBy { it.priority } else emptyList()
        binding.collectionTitleTv.text = product.displayName.ifEmpty { product.name }
        binding.productDesc.text = product.description
        binding.applicantLayout.removeAllViews()
        binding.productLayout.removeAllViews()
        val manager = fieldsManager ?: FieldsManagerV2(this, props).also { fieldsManager = it }
        manager.updateProps(props)
        manager.populateApplicantFields()
        manager.populateProductFields()
        val hasFields = props.productFields.isNotEmpty() || props.applicantFields.isNotEmpty()
        binding.noFieldsLayout.visibility = if (hasFields) View.GONE else View.VISIBLE
    }

    /**
     * Options fetched for a URL dropdown go to the receiver named in the request's dependencies.
     */
    @Suppress("UNCHECKED_CAST")
    private fun onOptionsResult(result: TaskResult<*>) {
        val receiverCode = when (result) {
            is TaskResult.Success -> result.dependencies?.get("receiverFieldCode")
            is TaskResult.Fail -> result.dependencies?.get("receiverFieldCode")
            is TaskResult.Loading -> null
        }
        val receiver = props.fieldViewsMap[receiverCode] as? OptionSelectFieldView ?: return
        when (result) {
            is TaskResult.Success -> receiver.setOptions((result.data as Options?) ?: Options())
            is TaskResult.Fail -> {
                receiver.setLoading(false)
                showError(result.errorMsg)
            }
            is TaskResult.Loading -> Unit
        }
    }

    /**
     * Only the views still in the form count: a dependent field that a rebuild left out is neither
     * validated nor sent (its entry in the map points at a detached view).
     */
    private fun shownViews(map: Map<String, InputField>) = map.filter { (_, fieldView) ->
        var parent = (fieldView as View).parent
        while (parent != null && parent !== props.binding.root) parent = parent.parent
        parent != null
    }

    private fun submit() {
        val applicantViews = shownViews(props.applicantFieldViewsMap)
        val productViews = shownViews(props.fieldViewsMap)
        var valid = true
        (applicantViews.values + productViews.values).forEach { fieldView ->
            val validation = fieldView.validate()
            fieldView.setFieldError(validation.error)
            if (!validation.pass) valid = false
        }
        if (!valid) {
            productFieldsLogcat.logger().debug("--> the form has invalid fields")
            return
        }

        val params = props.launchParams
        val data = HashMap<String, Any>()
        productViews.forEach { (code, fieldView) -> data[code] = fieldView.getFieldValue() }
        val isVerifind = props.subjectProduct.code == PROD_CODE_VERIFIND || props.subjectProduct.code == PROD_CODE_VERIFIND_4D
        val workflow = seldeFenActivity.workflowModule
        workflowStep?.takeIf { !isVerifind }?.let {
            workflow?.submitStep(it, props.subjectProduct.code, data, ::showLoading, ::showError)
            return
        }
        val applicant = if (applicantViews.isEmpty()) {
            params.inputData.applicant ?: ApplicantData()
        } else {
            val value = { code: String -> applicantViews[code]?.getFieldValue()?.ifEmpty { null } }
            ApplicantData(
                firstname = value("firstname") ?: "",
                lastname = value("lastname") ?: "",
                phone = value("phone"),
                middlename = value("middlename"),
                dob = value("dob"),
                email = value("email"),
                gender = value("gender"),
                idType = value("idType"),
                idNumber = value("idNumber"),
                phoneCountryCode = value("phone")?.let { props.userCountryShortCode }
            )
        }
        // Verifind: the address is checked on the map, then photographed, instead of an enrolment
        // (a workflow step's photos submit the step).
        if (isVerifind) {
            startVerifind(seldeFenActivity, verifindRequestOf(props.subjectProduct.code, data, workflow?.applicant ?: applicant,
                params.customerReference, params.inputData.address, workflow?.flowRequest))
            return
        }
        // An image field's picture is sent as a file part under its field code, not as its path on the device.
        val files = productViews.filterValues { it is PhotoFieldView && it.getFieldValue().isNotEmpty() }
            .mapValues { File(it.value.getFieldValue()) }
        val request = EnrolRequestData(
            source = Conf.retrieveSource(),
            sdkVersion = RC.release26.versionName,
            customerReference = params.customerReference,
            xUserAgent = System.getProperty("http.agent") ?: "",
            productCode = props.subjectProduct.code,
            data = HashMap(data - files.keys),
            applicant = applicant,
            organisationExtraData = params.inputData.extraData
        )
        props.verificationViewModel.actionSendPostEnrolmentRequest(request, files = files)
    }

    private fun onPostResult(result: TaskResult<*>) {
        when (result) {
            is TaskResult.Loading -> showLoading(result.isLoading)
            is TaskResult.Fail -> showError(result.errorMsg)
            is TaskResult.Success -> exitWithSuccess(
                enrolmentSuccessResult(result.data as EnrolResponseData, props.launchParams.customerReference, props.subjectProduct.code)
            )
        }
    }
}

/** The host's result for an accepted enrolment: the backend's message and verification, with the customer reference and product code. */
internal fun enrolmentSuccessResult(response: EnrolResponseData, launchReference: String, productCode: String): SuccessResult {
    val customerReference = response.customerReference.ifEmpty { launchReference }
    val verification = VerificationResult(
        id = response.id,
        customerReference = customerReference,
        applicant = response.applicant,
        status = response.status?.let { VerifResponseStatusObj(it.status, it.state) }
    )
    return SuccessResult(response.message.ifEmpty { null }, ResultData(customerReference, null, verification, productCode))
}
