package com.seldefen.sdk.ui

import android.app.Dialog
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelLazy
import com.facetec.sdk.FaceTecSDK
import com.seldefen.sdk.DevMode
import com.seldefen.sdk.R
import com.seldefen.sdk.core.ClientSession
import com.seldefen.sdk.core.Conf
import com.seldefen.sdk.core.RC
import com.seldefen.sdk.core.SeldeFenParams
import com.seldefen.sdk.core.Themer
import com.seldefen.sdk.core.UiConfig
import com.seldefen.sdk.core.backend.Backend
import com.seldefen.sdk.core.cache.SdkSettingsPref
import com.seldefen.sdk.core.models.ApplicantData
import com.seldefen.sdk.core.models.ErrorCode
import com.seldefen.sdk.core.models.ErrorResult
import com.seldefen.sdk.core.models.IntegrationMode
import com.seldefen.sdk.core.models.SeldeFenResult
import com.seldefen.sdk.core.models.SuccessResult
import com.seldefen.sdk.core.networking.sdkExitHandler
import com.seldefen.sdk.core.permissions.PermissionTask
import com.seldefen.sdk.core.util.addFragmentPage
import com.seldefen.sdk.data.models.InitializeData
import com.seldefen.sdk.data.models.FacetecObjects
import com.seldefen.sdk.data.models.WorkflowResponse
import com.seldefen.sdk.data.models.WorkflowStep
import com.seldefen.sdk.data.models.networking.EnrolRequestData
import com.seldefen.sdk.data.models.networking.EnrolResponseData
import com.seldefen.sdk.data.models.verifind4d.VerifindSessionRef
import com.seldefen.sdk.data.models.networking.FacetecCredentials
import com.seldefen.sdk.databinding.ActivitySeldeFenBinding
import com.seldefen.sdk.modules.collection.ProductFieldsFragment
import com.seldefen.sdk.modules.collection.VerificationViewModel
import com.seldefen.sdk.modules.collection.enrolmentSuccessResult
import com.seldefen.sdk.modules.verifind.VerifindModule
import com.seldefen.sdk.modules.verifind4d.PERM_ACTIVITY_RECOGNITION
import com.seldefen.sdk.modules.verifind4d.core.VerifindSessionManager
import com.seldefen.sdk.modules.verifind4d.ui.Verifind4dStatusFragment
import com.seldefen.sdk.modules.workflow.WorkflowModule
import com.seldefen.sdk.ui.dialog.ConfirmCloseAlertDialog
import com.seldefen.sdk.ui.dialog.ErrorDialog
import com.seldefen.sdk.ui.dialog.LoaderDialog
import com.seldefen.sdk.ui.permissions.guards.Verifind4dPermissionsGuard
import com.seldefen.sdk.ui.permissions.ui.ActivityRecognitionPermissionFragment
import com.seldefen.sdk.ui.permissions.guards.BasicLocationPermissionGuard
import com.seldefen.sdk.ui.permissions.ui.BG_LOCATION_PERMISSIONS
import com.seldefen.sdk.ui.permissions.ui.BasePermissionFragment
import com.seldefen.sdk.ui.permissions.ui.BgLocationPermissionFragment
import com.seldefen.sdk.ui.permissions.ui.CAMERA_MEDIA_PERMISSIONS
import com.seldefen.sdk.ui.permissions.ui.CameraPermissionFragment
import com.seldefen.sdk.ui.permissions.ui.LOCATION_PERMISSIONS
import com.seldefen.sdk.ui.permissions.ui.LocationPermissionFragment
import com.seldefen.sdk.vendor.ExitSessionListener
import com.seldefen.sdk.vendor.VendorSession
import com.seldefen.sdk.vendor.VendorSessionConfig
import com.seldefen.sdk.vendor.facetec.FacetecVendorSession
import com.seldefen.sdk.vendor.instruction.LivenessInstructionFragment

/**
 * The SDK's screen, started by MelveNex (SeldeFenButton) with the host's SeldeFenParams as the
 * extra EXTRA_SDK_PARAMS. It initialises the session against the backend, themes itself from the
 * organisation's UI config, then shows the product's pages in seldeFenFragmentContainer. Every exit
 * gives the host a SeldeFenResult as the extra EXTRA_SDK_RESULT: RESULT_OK with a SuccessResult,
 * RESULT_CANCELED with an ErrorResult.
 *
 * Routes: workflow mode (WorkflowModule), Verifind / Verifind 4D (the form, then the address flow and
 * tracking), the vendor products (liveness instructions, then the vendor session), else the product form.
 */
class SeldeFenActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_SDK_PARAMS = "com.seldefen.sdk.extra.PARAMS"
        const val EXTRA_SDK_RESULT = "com.seldefen.sdk.extra.RESULT"
    }

    private lateinit var binding: ActivitySeldeFenBinding
    private var params: SeldeFenParams? = null

    internal var backend: Backend? = null
    internal val seldeFenViewModel: SeldeFenViewModel by ViewModelLazy(
        SeldeFenViewModel::class, ActivityViewModelStore(this), ActivityViewModelFactory(this),
        ActivityViewModelCreationExtras(null, this)
    )
    internal val verificationViewModel: VerificationViewModel by ViewModelLazy(
        VerificationViewModel::class, ActivityViewModelStore(this), ActivityViewModelFactory(this),
        ActivityViewModelCreationExtras(null, this)
    )
    internal var verifindModule: VerifindModule? = null
    internal val verifindSessionManager: VerifindSessionManager by lazy { VerifindSessionManager(this) }
    internal var workflowModule: WorkflowModule? = null
    /** The listener the liveness route gives its vendor session: the session's scans come back through it. */
    internal var vendorSessionListener: VendorSession.SessionListener? = null
    /** The enrolment a face scan made; an ID scan that follows goes as its update. */
    private var vendorEnrolment: EnrolResponseData? = null

    /** The device's last known position, kept up to date while location updates run. */
    var deviceLocation: Location? = null

    val productCode: String? get() = params?.productCode

    private val exitHandler: (String) -> Unit = { message -> exitWithError(ErrorResult(message, ErrorCode.E_AUTH)) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySeldeFenBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Telemetry cached while the backend could not be reached is sent once at the SDK's start.
        backend = Backend(this).also { it.flushCacheables() }
        // A 401 from any SDK call ends the SDK with E_AUTH while this screen runs.
        sdkExitHandler = exitHandler
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = onBackRequested()
        })

        @Suppress("DEPRECATION")
        val params = intent.getSerializableExtra(EXTRA_SDK_PARAMS) as? SeldeFenParams
        val missing = when {
            params == null -> "SDK parameters"
            params.clientId.isBlank() -> "client id"
            params.integrationMode == IntegrationMode.WORKFLOW -> if ((params.workflowId ?: 0L) == 0L) "workflow id" else null
            params.productCode.isNullOrBlank() -> "product code"
            else -> null
        }
        if (params == null || missing != null) {
            exitWithError(ErrorResult("Missing $missing", ErrorCode.E_MISSING_SDK_PARAM))
            return
        }
        this.params = params
        Conf.source = params.source

        val mode = params.integrationMode ?: IntegrationMode.COLLECTION
        val initializeData = InitializeData(params.clientId, if (mode == IntegrationMode.WORKFLOW) params.workflowId else null)
        val clientSession = ClientSession(this)
        clientSession.clientId = params.clientId
        clientSession.customerReference = params.customerReference
        clientSession.integrationMode = mode
        clientSession.initializeData = initializeData

        seldeFenViewModel.uiConfigLD.observe(this, FunctionObserver { applyTheme(it as UiConfig) })
        seldeFenViewModel.sdkInitLD.observe(this, FunctionObserver { onInitResult(it as TaskResult<*>) })
        verificationViewModel.postLiveData.observe(this, FunctionObserver { onVendorAnswer(it as TaskResult<*>) })
        verificationViewModel.updatePostLiveData.observe(this, FunctionObserver { onVendorAnswer(it as TaskResult<*>) })
        if (savedInstanceState == null) {
            seldeFenViewModel.initializeSdk(initializeData)
        }
        if (DevMode.Verifind.isDevLabsTrackingMode()) DevTrackingModeHelper(this, binding).setup()
    }

    override fun onDestroy() {
        if (sdkExitHandler === exitHandler) sdkExitHandler = null
        super.onDestroy()
    }

    private fun applyTheme(uiConfig: UiConfig) {
        Themer.styleStatusBar(window, uiConfig)
        Themer.styleBackground(binding.parentView, uiConfig)
        Themer.styleProgressBar(binding.progressBar, uiConfig)
    }

    private fun onInitResult(result: TaskResult<*>) {
        when (result) {
            is TaskResult.Loading -> binding.progressBar.visibility = if (result.isLoading) View.VISIBLE else View.GONE
            is TaskResult.Fail -> showInitError(result.errorMsg)
            // A recreated screen keeps its pages.
            is TaskResult.Success -> if (currentPage() == null) route(params!!)
        }
    }

    /** The initialisation's (or the product fetch's) error: the error dialog whose OK ends the SDK, or a toast and the end. */
    internal fun showInitError(errorMsg: ErrorMsg) {
        dismissLoading()
        val exit = { exitWithError(ErrorResult(errorMsg.userMessage)) }
        if (errorMsg.isToastBehaviour()) {
            showToast(errorMsg.userMessage, Toast.LENGTH_LONG)
            exit()
        } else {
            ErrorDialog.Builder()
                .title("Error")
                .body(errorMsg.userMessage)
                .fragmentManager(supportFragmentManager)
                .onAcceptAction(exit)
                .build()
                .show()
        }
    }

    private fun route(params: SeldeFenParams) {
        if (isWorkflowMode()) {
            // Workflow mode: applicant data, then the workflow's steps (WorkflowModule).
            workflowModule = WorkflowModule(this, params)
            workflowModule?.start((seldeFenViewModel.sdkInitLD.value as? TaskResult.Success)?.data)
            return
        }
        val code = params.productCode ?: ""
        when {
            // Verifind and Verifind 4D start with the product form, which collects the address
            // that the location check and the tracking session then use.
            code == PROD_CODE_VERIFIND || code == PROD_CODE_VERIFIND_4D -> {
                startVerifindModule()
                showProductForm(params)
            }
            // Liveness, face verification, authentication and OCR run in the vendor session.
            VendorSession.isVendorDependentService(code) -> showLivenessInstructions(code)
            else -> showProductForm(params)
        }
    }

    /**
     * The vendor route: the liveness instructions, then on start capture the FaceTec session with the
     * initialise response's credentials (its errors take the init error's exits). Back and close end
     * the SDK as cancelled by the user. A workflow's vendor step gives its step.
     */
    internal fun showLivenessInstructions(code: String, step: WorkflowStep? = null) {
        val cancel = { _: Dialog? -> exitWithError(ErrorResult("Closed by the user", ErrorCode.E_USER_CANCELED)) }
        val listener = ExitSessionListener(::showInitError) { submitVendorScan(code, step, it) }.also { vendorSessionListener = it }
        LivenessInstructionFragment(SdkSettingsPref(this), onBackClick = cancel, onCloseClick = cancel, onStartCapture = {
            val c = ClientSession(this).facetecCredentials ?: FacetecCredentials()
            val config = VendorSessionConfig(c.deviceKeyIdentifier, c.publicFaceScanEncryptionKey, c.productionKeyText)
            backend?.linkup(config.keyExpiryDate)
            FacetecVendorSession(this, config).start(code, listener)
        }).show(supportFragmentManager, LivenessInstructionFragment::class.java.simpleName)
    }

    /**
     * A scan the vendor session hands on, with the callback FaceTec's screen waits on: a face scan
     * is submitted as the enrolment, an ID scan after it as the enrolment's update, and a
     * workflow's vendor step as the step. The answer completes the callback.
     */
    private fun submitVendorScan(code: String, step: WorkflowStep?, scan: FacetecObjects) {
        val face = scan.sessionResult
        val id = scan.scanResult
        val data = face?.faceScanBase64?.let {
            hashMapOf<String, Any>("faceScan" to it, "auditTrailImage" to face.auditTrailCompressedBase64.first(),
                "lowQualityAuditTrailImage" to face.lowQualityAuditTrailCompressedBase64.first())
        } ?: id?.idScanBase64?.let {
            hashMapOf<String, Any>("idScan" to it, "idScanFrontImage" to id.frontImagesCompressedBase64.first())
                .apply { id.backImagesCompressedBase64.firstOrNull()?.let { back -> put("idScanBackImage", back) } }
        }
        // A session that ended without its scan was left by the user.
        if (data == null) {
            scan.complete(null)
            return exitWithError(ErrorResult("Closed by the user", ErrorCode.E_USER_CANCELED))
        }
        scan.xUserAgent = FaceTecSDK.createFaceTecAPIUserAgentString(face?.sessionId ?: id?.sessionId ?: "")
        val workflow = workflowModule
        if (step != null && workflow != null) {
            return workflow.submitStep(step, code, data, {}, { scan.complete(null); showInitError(it) }) { response ->
                scan.complete(response?.facetecResultMeta?.scanResultBlob)
                (supportFragmentManager.findFragmentByTag(LivenessInstructionFragment::class.java.simpleName) as DialogFragment?)?.dismiss()
                workflow.onStepResponse(response)
            }
        }
        val params = params!!
        val request = EnrolRequestData(Conf.retrieveSource(), RC.release26.versionName, params.customerReference, scan.xUserAgent!!, code,
            data, params.inputData.applicant ?: ApplicantData(), organisationExtraData = params.inputData.extraData)
        val dependencies = hashMapOf<String, Any>("facetecObjects" to scan, "productCode" to code)
        if (id != null && vendorEnrolment != null) verificationViewModel.actionUpdateEnrolmentRequest(request, dependencies)
        else verificationViewModel.actionSendPostEnrolmentRequest(request, dependencies)
    }

    /** The answer to a vendor scan (the product form's own submissions carry no FacetecObjects). */
    private fun onVendorAnswer(result: TaskResult<*>) {
        val dependencies = (result as? TaskResult.Success<*>)?.dependencies ?: (result as? TaskResult.Fail)?.dependencies
        val scan = dependencies?.get("facetecObjects") as? FacetecObjects ?: return
        if (result is TaskResult.Fail) {
            scan.complete(null)
            return showInitError(result.errorMsg)
        }
        val response = (result as TaskResult.Success<*>).data as EnrolResponseData
        scan.complete(response.scanResultBlob)
        vendorEnrolment = response
        // The flow is over after its ID scan, or after the face scan when no ID scan follows.
        val code = dependencies["productCode"] as String
        if (scan.scanResult != null || !code.contains(PROD_CODE_OCR, ignoreCase = true)) {
            exitWithSuccess(enrolmentSuccessResult(response, params!!.customerReference, code))
        }
    }

    /** Completes the callback FaceTec's screen waits on: on with the scan result blob, or cancelled without one. */
    private fun FacetecObjects.complete(scanResultBlob: String?) {
        if (scanResultBlob == null) {
            faceScanResultCallback?.cancel()
            idScanResultCallback?.cancel()
        } else {
            faceScanResultCallback?.proceedToNextStep(scanResultBlob)
            idScanResultCallback?.proceedToNextStep(scanResultBlob)
        }
    }

    /** The Verifind module (a Verifind product or workflow step), and the device position for the address screens once location access is granted. */
    internal fun startVerifindModule() {
        verifindModule = VerifindModule(this).also { lifecycle.addObserver(it) }
        val locationHandler = LocationHandlerModule(this)
        BasicLocationPermissionGuard(this).wrap {
            locationHandler.start(object : LocationHandlerModule.LocationListener {
                override fun onLocationChanged(parent: LocationHandlerModule, deviceLocation: Location) {
                    this@SeldeFenActivity.deviceLocation = deviceLocation
                }
            })
        }
    }

    private fun showProductForm(params: SeldeFenParams) {
        addFragmentPage(ProductFieldsFragment(ProductFieldsFragment.Props(params, verificationViewModel)))
    }

    /** Verifind products (and a workflow's Verifind steps) follow the device position while the SDK's screen is started. */
    fun isVerifindImplicit(): Boolean = productCode == PROD_CODE_VERIFIND || productCode == PROD_CODE_VERIFIND_4D || verifindModule != null

    fun isWorkflowMode(): Boolean = params?.integrationMode == IntegrationMode.WORKFLOW

    /** A Verifind 4D step of a workflow ends with the flow's response: the next step, or the end. */
    fun onVerifindForWorkflowComplete(workflowResponse: WorkflowResponse?) {
        workflowModule?.onStepResponse(workflowResponse)
    }

    // ------------------------------------------------------------------ pages

    private fun currentPage(): Fragment? {
        supportFragmentManager.executePendingTransactions()
        return supportFragmentManager.findFragmentById(R.id.seldeFenFragmentContainer)
    }

    /**
     * Removes the page and every page above it (back to the stack entry that added it).
     */
    fun popFragment(fragment: Fragment) {
        val fm = supportFragmentManager
        val tag = fragment.tag
        val inBackStack = (0 until fm.backStackEntryCount).any { fm.getBackStackEntryAt(it).name == tag }
        if (tag != null && inBackStack) {
            fm.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        } else {
            fm.beginTransaction().remove(fragment).commit()
        }
    }

    /** Ends the SDK (as closed by the user) once no page is left. */
    fun exitIfNoFragments() {
        if (currentPage() == null) {
            exitWithError(ErrorResult("No page left to show", ErrorCode.E_USER_CANCELED))
        }
    }

    /** Back goes to the page below; on the first page the user confirms closing the SDK. */
    private fun onBackRequested() {
        if (supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStack()
            return
        }
        ConfirmCloseAlertDialog.Builder()
            .title(getString(R.string.close))
            .body("Do you want to stop the verification and close?")
            .setFragmentMgr(supportFragmentManager)
            .confirmActionHandler { exitWithError(ErrorResult("Closed by the user", ErrorCode.E_USER_CANCELED)) }
            .build()
            .show()
    }

    // ------------------------------------------------------------------ exits

    fun exitWithSuccess(result: SuccessResult) {
        exit(RESULT_OK, result)
    }

    fun exitWithError(error: String) {
        exitWithError(ErrorResult(error))
    }

    fun exitWithError(result: ErrorResult) {
        exit(RESULT_CANCELED, result)
    }

    /** The first exit wins; later ones find the screen finishing. */
    private fun exit(resultCode: Int, result: SeldeFenResult) {
        if (isFinishing) return
        LoaderDialog.hide()
        setResult(resultCode, Intent().putExtra(EXTRA_SDK_RESULT, result))
        finish()
    }

    fun showToast(message: String, duration: Int) {
        runOnUiThread { Toast.makeText(this, message, duration).show() }
    }

    fun dismissLoading() {
        binding.progressBar.visibility = View.GONE
        LoaderDialog.hide()
    }

    // ------------------------------------------------------------------ permissions

    fun isLocationPermissionGranted(): Boolean = PermissionTask.isGranted(this, LOCATION_PERMISSIONS)

    fun launchLocationPermissionUI(onGranted: () -> Unit) {
        showPermissionUI(LocationPermissionFragment(), LocationPermissionListener(onGranted))
    }

    fun isBackgroundLocationPermissionGranted(): Boolean = PermissionTask.isGranted(this, BG_LOCATION_PERMISSIONS)

    fun launchBackgroundLocationPermissionUI(onGranted: () -> Unit) {
        showPermissionUI(BgLocationPermissionFragment(), BackgroundLocationPermissionListener(onGranted))
    }

    fun isCameraMediaPermissionsGranted(): Boolean = PermissionTask.isGranted(this, CAMERA_MEDIA_PERMISSIONS)

    fun launchCameraMediaPermissionUI(onGranted: () -> Unit) {
        showPermissionUI(CameraPermissionFragment(), CameraMediaPermissionListener(onGranted))
    }

    fun isStepCountPermissionGranted(): Boolean =
        PermissionTask.isGranted(this, listOf(PERM_ACTIVITY_RECOGNITION)).also { stepCountPermissionGranted = it }

    fun launchActivityRecognitionPermissionUI(onGranted: () -> Unit) {
        showPermissionUI(ActivityRecognitionPermissionFragment(), ActivityRecognitionPermissionListener(onGranted))
    }

    /** Cancelling a permission screen (its settings dialog's Cancel) ends the SDK with E_PERMISSION. */
    private fun showPermissionUI(fragment: BasePermissionFragment, listener: BasePermissionFragment.PermissionStateListener) {
        fragment.setPermissionStateListener(listener)
        fragment.callbackOnCancel = {
            exitWithError(ErrorResult("Permission not granted: ${fragment.noticeTitle}", ErrorCode.E_PERMISSION))
        }
        fragment.show(supportFragmentManager)
    }

    // ------------------------------------------------------------------ verifind 4d tracking

    /**
     * Starts the Verifind 4D tracking session once location, background location and activity
     * recognition are granted, then shows its status screen. The Verifind flow calls it after its
     * photo submission.
     */
    internal fun startVerifind4dTracking(sessionRef: VerifindSessionRef, isAfterVerifindSubmit: Boolean = true) {
        Verifind4dPermissionsGuard(this).wrap {
            verifindSessionManager.startSession(sessionRef)
            showVerifind4dStatus(isAfterVerifindSubmit)
        }
    }

    fun showVerifind4dStatus(isAfterVerifindSubmit: Boolean) {
        Verifind4dStatusFragment().apply {
            arguments = Bundle().apply {
                putSerializable(Verifind4dStatusFragment.EXTRA_IS_AFTER_VERIFIND_SUBMIT, isAfterVerifindSubmit)
            }
        }.show(supportFragmentManager)
    }

    /** Developer start (dev tracking bar): a one-hour session for this customer, no Verifind request behind it. */
    fun mockStartVerifindTracking(isAfterVerifindSubmit: Boolean, showStatus: Boolean) {
        val ref = VerifindSessionRef(
            profileId = "mock",
            verifindId = System.currentTimeMillis(),
            customerReference = ClientSession(this).customerReference,
            trackingDurationInSeconds = 3600
        )
        Verifind4dPermissionsGuard(this).wrap {
            verifindSessionManager.startSession(ref)
            if (showStatus) showVerifind4dStatus(isAfterVerifindSubmit)
        }
    }

    fun stopVerifindTracking() {
        verifindSessionManager.stopSession()
    }

    fun terminateVerifindTracking() {
        verifindSessionManager.terminateSession()
    }
}
