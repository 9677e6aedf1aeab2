package com.seldefen.sdk.modules.workflow

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import com.seldefen.sdk.core.ClientSession
import com.seldefen.sdk.core.Conf
import com.seldefen.sdk.core.RC
import com.seldefen.sdk.core.SeldeFenParams
import com.seldefen.sdk.core.models.ApplicantData
import com.seldefen.sdk.core.models.ErrorResult
import com.seldefen.sdk.core.models.ResultData
import com.seldefen.sdk.core.models.SuccessResult
import com.seldefen.sdk.core.networking.ApiException
import com.seldefen.sdk.core.networking.Result
import com.seldefen.sdk.core.networking.SeldeFenRepo
import com.seldefen.sdk.core.util.DateUtil
import com.seldefen.sdk.core.util.Utils
import com.seldefen.sdk.core.util.addFragmentPage
import com.seldefen.sdk.data.models.CreateFlowRequestBody
import com.seldefen.sdk.data.models.FlowRequest
import com.seldefen.sdk.data.models.Product
import com.seldefen.sdk.data.models.WorkflowResponse
import com.seldefen.sdk.data.models.WorkflowStep
import com.seldefen.sdk.data.models.WorkflowStepForSubmit
import com.seldefen.sdk.data.models.WorkflowVerificationRequestBody
import com.seldefen.sdk.data.models.networking.InitializeResponse
import com.seldefen.sdk.modules.collection.ProductFieldsFragment
import com.seldefen.sdk.ui.BaseSeldeFenModule
import com.seldefen.sdk.ui.EXTRA_KEY_PRODUCT
import com.seldefen.sdk.ui.EXTRA_KEY_WORKFLOW_STEP
import com.seldefen.sdk.ui.EXTRA_KEY_WORKFLOW_STEPS_COUNT
import com.seldefen.sdk.ui.ErrorMsg
import com.seldefen.sdk.ui.MessageBehaviour
import com.seldefen.sdk.ui.PROD_CODE_VERIFIND
import com.seldefen.sdk.ui.PROD_CODE_VERIFIND_4D
import com.seldefen.sdk.ui.SeldeFenActivity
import com.seldefen.sdk.vendor.VendorSession
import java.util.HashMap

/**
 * Workflow mode of the SDK's activity (SeldeFenParams.workflow(id)): the applicant-data page when
 * the organisation asks for it, then a flow request of the workflow, whose steps are shown one at
 * a time (the product choice page first when a step offers several products, then the product's
 * form) and submitted in order. The SDK ends when a response says the request is completed
 * (SuccessResult with the flow request id and the customer reference) or expired (ErrorResult).
 */
internal class WorkflowModule(activity: SeldeFenActivity, val params: SeldeFenParams) : BaseSeldeFenModule(activity) {

    private val repo = SeldeFenRepo(activity)
    private val sessionStartedAt = DateUtil.toIsoUtc()
    var flowRequest: FlowRequest? = null
        private set
    /** The applicant of the whole flow: the applicant-data page's, else the host's input data. */
    var applicant: ApplicantData? = params.inputData.applicant
        private set
    val workflowName: String get() = flowRequest?.flowData?.name ?: ""

    fun start(init: InitializeResponse?) {
        val applicantDataRequired = init?.metadata?.applicantDataRequired ?: init?.sdkSettings?.displayApplicantForm ?: false
        if (applicantDataRequired) {
            activity.addFragmentPage(WorkflowApplicantDataFragment())
        } else {
            createFlowRequest(applicant, {}, { activity.exitWithError(it.userMessage) })
        }
    }

    fun createFlowRequest(applicant: ApplicantData?, showLoading: (Boolean) -> Unit, showError: (ErrorMsg) -> Unit) {
        this.applicant = applicant
        val body = CreateFlowRequestBody(params.workflowId ?: 0, params.customerReference, applicant)
        repo.createFlowRequest(body) {
            when (it) {
                is Result.Loading -> showLoading(it.isLoading)
                is Result.Failure -> showError(errorMsg(it.exception))
                is Result.Success -> {
                    val flow = it.data
                    flowRequest = flow
                    ClientSession(activity).flowRequestId = flow?.id?.toLong()
                    val step = flow?.steps?.firstOrNull { s -> !s.submitted }
                    if (flow == null || step == null) {
                        activity.exitWithError("The workflow has no step to do")
                    } else {
                        showStep(WorkflowStep(flow.createdAt, step.name, step.products, step.serviceCode, step.stepNumber, step.submitted, flow.updatedAt), flow.steps.size)
                    }
                }
            }
        }
    }

    /** A new step replaces the pages of the previous one. */
    private fun showStep(step: WorkflowStep, stepsCount: Int) {
        activity.supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        val products = step.products.orEmpty()
        if (products.size > 1) {
            activity.addFragmentPage(ProductChoiceFragment().apply {
                arguments = bundleOf(EXTRA_KEY_WORKFLOW_STEP to step, EXTRA_KEY_WORKFLOW_STEPS_COUNT to stepsCount)
            })
        } else {
            showProductForm(step, stepsCount, products.firstOrNull() ?: Product(code = step.serviceCode))
        }
    }

    /** A vendor product runs in the vendor session as in collection mode; a Verifind product's form leads to the address flow. */
    fun showProductForm(step: WorkflowStep, stepsCount: Int, product: Product) {
        if (VendorSession.isVendorDependentService(product.code)) return activity.showLivenessInstructions(product.code, step)
        if (product.code == PROD_CODE_VERIFIND || product.code == PROD_CODE_VERIFIND_4D) activity.startVerifindModule()
        activity.addFragmentPage(ProductFieldsFragment(ProductFieldsFragment.Props(params, activity.verificationViewModel)).apply {
            arguments = bundleOf(EXTRA_KEY_WORKFLOW_STEP to step, EXTRA_KEY_WORKFLOW_STEPS_COUNT to stepsCount, EXTRA_KEY_PRODUCT to product)
        })
    }

    /** The response goes to onResponse, by default the flow's next step or its end (onStepResponse). */
    fun submitStep(step: WorkflowStep, productCode: String, fields: HashMap<String, Any>, showLoading: (Boolean) -> Unit, showError: (ErrorMsg) -> Unit,
                   onResponse: (WorkflowResponse?) -> Unit = ::onStepResponse) {
        val body = WorkflowVerificationRequestBody(
            applicant = applicant,
            customerReference = params.customerReference,
            workflowId = params.workflowId ?: 0,
            verificationId = flowRequest?.id?.toLong() ?: 0,
            deviceFingerprint = ClientSession(activity).deviceFingerprint,
            sessionStartedAt = sessionStartedAt,
            step = WorkflowStepForSubmit(step.stepNumber, step.serviceCode, productCode, fields),
            source = Conf.retrieveSource(),
            sdkVersion = RC.release26.versionName,
            xUserAgent = System.getProperty("http.agent"),
            organisationExtraData = params.inputData.extraData
        )
        repo.submitWorkflowStep(body) {
            when (it) {
                is Result.Loading -> showLoading(it.isLoading)
                is Result.Failure -> showError(errorMsg(it.exception))
                is Result.Success -> onResponse(it.data)
            }
        }
    }

    /** The response to a submitted step (or to a Verifind 4D step): the next step, or the end. */
    fun onStepResponse(response: WorkflowResponse?) {
        val step = response?.step
        val resultData = ResultData(params.customerReference, response?.id ?: flowRequest?.id?.toLong(), null, "")
        when {
            response == null -> activity.exitWithError("No workflow response")
            response.expired -> activity.exitWithError(ErrorResult("The workflow request has expired", data = resultData))
            response.requestCompleted -> activity.exitWithSuccess(SuccessResult("Workflow completed", resultData))
            step != null -> showStep(step, response.stepsCount)
            else -> activity.exitWithError("The workflow response has no next step")
        }
    }

    private fun errorMsg(e: ApiException) = ErrorMsg(
        e.message ?: "Error occurred", Utils.getErrorToShow(e), null,
        if (e.isServerError) MessageBehaviour.TOAST else MessageBehaviour.ALERT
    )
}
