/*
 * A full-screen dialog that shows the current Verifind 4D session from VerifindSessionManager and
 * decides how the host activity exits when it is closed. onAttach builds the manager.
 * onViewCreated reads the after-submit argument and calls bootstrap, which dismisses when there is
 * no session ref and otherwise draws the panels. Between onStart and onStop, a main-thread
 * Runnable polls the manager once a second for the remaining time and redraws. A
 * TrackingStateReceiver also switches panels on tracking broadcasts. When the countdown reaches
 * zero, the manager is told and polling stops.
 */
package com.seldefen.sdk.modules.verifind4d.ui

import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.seldefen.sdk.DevMode
import com.seldefen.sdk.R
import com.seldefen.sdk.core.Conf
import com.seldefen.sdk.core.Themer
import com.seldefen.sdk.core.logging.Logg
import com.seldefen.sdk.core.models.ResultData
import com.seldefen.sdk.core.models.SuccessResult
import com.seldefen.sdk.data.models.verifind4d.VerifindTrackingStatus
import com.seldefen.sdk.databinding.FragmentVerifind4dBinding
import com.seldefen.sdk.modules.collection.normalizeProductCode
import com.seldefen.sdk.modules.verifind4d.core.VerifindSessionManager
import com.seldefen.sdk.ui.verifindLogcat
import com.seldefen.sdk.ui.dialog.SeldeFenBaseDialogFragment

class Verifind4dStatusFragment: SeldeFenBaseDialogFragment() {

    /**
     * Assigned in onCreateView, so any view access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentVerifind4dBinding
    /**
     * Set in onAttach, which comes before every lifecycle method here that reads the session ref.
     */
    private lateinit var sessionManager: VerifindSessionManager
    /**
     * Matters only for a close in workflow mode. True reports the session's workflow response, and
     * false asks the activity to exit if no fragments remain.
     */
    private var isAfterVerifindSubmit = false
    private var updateRunnable: Runnable? = null
    private var timeRemainingLabel = ""
    /**
     * Stays -1 until the first tick. A value of 0 ends the countdown.
     */
    private var remainingSeconds = -1L
    private val updateIntervalMs = 1000L // 1 sec
    /**
     * Bound to the main looper, so the ticks may touch views.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val logger = verifindLogcat.logger().channel("Verifind4dStatusFragment")

    /**
     * Dismisses first, then returns without telling the activity if there is no session ref.
     * Outside workflow mode the status decides: STARTED exits with success carrying the customer
     * reference and the normalized product code (or "" when the activity has none), COMPLETE exits
     * with a plain success, and STOPPED or PENDING only close the dialog. Any other status does
     * nothing further.
     */
    private fun performCloseAction(view: View) {
        verifindLogcat.logger().debug("[Verifind4dStatusFragment:performCloseAction]")
        dismissSafely()
        val sessionRef = getSessionRef() ?: return
        if(seldeFenActivity?.isWorkflowMode() == true) {
            if (isAfterVerifindSubmit) {
                seldeFenActivity?.onVerifindForWorkflowComplete(sessionRef.workflowResponse)
            }else{
                seldeFenActivity?.exitIfNoFragments()
            }
        }else{
            if(getSessionRef()?.status == VerifindTrackingStatus.STARTED) {
                seldeFenActivity?.exitWithSuccess(
                    SuccessResult(
                        "Verifind 4D session in progress",
                        ResultData(
                            customerReference = sessionRef.customerReference,
                            productCode = normalizeProductCode(seldeFenActivity?.productCode ?: "")
                        )
                    )
                )
            }else if(getSessionRef()?.status == VerifindTrackingStatus.COMPLETE) {
                seldeFenActivity?.exitWithSuccess(SuccessResult("Verifind 4D verification complete"))
            }else if(getSessionRef()?.status == VerifindTrackingStatus.STOPPED) {
                dismissSafely()
            }else if(getSessionRef()?.status == VerifindTrackingStatus.PENDING) {
                dismissSafely()
            }
        }
    }

    /**
     * Styles the close button from the stored UI config, so the binding must already exist.
     */
    override fun applyTheme() {
        val uiConfig = sdkSettingsPref.uiConfig
        Themer.stylePrimaryButton(binding.closeButton, uiConfig)
    }

    private fun bootstrap() {
        val sessionRef = getSessionRef()
        if(sessionRef == null){
            dismissSafely()
            return
        }
        logger.scope("bootstrap()").debug("ref status: ${sessionRef.status}")
        updateStatusUi()
    }

    /**
     * Runs on every tick. isActive shows the progress panel and isComplete shows the complete
     * panel; otherwise both are hidden. A STARTED ref that is neither active nor complete first
     * shows progress, then ends with both panels GONE.
     */
    private fun updateStatusUi() {
        val ref = getSessionRef() ?: return
        if(getSessionRef()?.status == VerifindTrackingStatus.STARTED){
            showVerificationInProgress()
        }
        if(ref.isActive()) {
            showVerificationInProgress()
        }else if(ref.isComplete()) {
            binding.verificationInProgressPanel.visibility = View.GONE
            binding.verificationCompletePanel.visibility = View.VISIBLE
        }else{
            binding.verificationInProgressPanel.visibility = View.GONE
            binding.verificationCompletePanel.visibility = View.GONE
        }
    }

    /**
     * dismiss can throw, for example after the host's state has been saved. The error is logged
     * locally and sent to the backend instead of crashing.
     */
    private fun dismissSafely() {
        try {
            dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
            Logg.error("Error dismissing verifind status fragment", e)
            seldeFenActivity?.backend?.logException(e, "Error dismissing verifind status fragment")
        }
    }

    override fun getTheme(): Int {
        return R.style.FullDialogTheme
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        sessionManager = VerifindSessionManager(context)
    }

    /**
     * The binding wraps the same inflated view that is returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_verifind4d, container, false).also{ binding = FragmentVerifind4dBinding.bind(it)}

    override fun onStart() {
        super.onStart()
        startUpdater()
        // Countdown-exhausted broadcasts are not subscribed here. The fragment detects the end of
        // the countdown by polling. The same receiver is registered once per action on the
        // activity and is not exported, so only broadcasts from this app reach it.
        if(Conf.verifind4dEnabled()){
            listOf(
                "com.seldefen.sdk.verifind4d.ACTION_TRACKING_STARTED",
                "com.seldefen.sdk.verifind4d.ACTION_TRACKING_STOPPED",
                "com.seldefen.sdk.verifind4d.ACTION_TRACKING_TERMINATED",
                "com.seldefen.sdk.verifind4d.ACTION_TRACKING_COMPLETED"
            ).forEach { action ->
                seldeFenActivity?.let{
                    ContextCompat.registerReceiver(
                        it,
                        trackingStateReceiver,
                        IntentFilter(action),
                        ContextCompat.RECEIVER_NOT_EXPORTED
                    )
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        verifindLogcat.logger().debug("[Verifind4dStatusFragment] stopUpdater()")
        // Removing the pending tick ends the polling loop. onStart restarts it.
        updateRunnable?.let { handler.removeCallbacks(it) }
        // Uses the same condition as the registration in onStart, so the two calls stay paired.
        if(Conf.verifind4dEnabled()) {
            seldeFenActivity?.unregisterReceiver(trackingStateReceiver)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        verifindLogcat.logger().debug("[Verifind4dStatusFragment: onViewCreated]")
        super.onViewCreated(view, savedInstanceState)
        if(getSessionRef() == null) {
            dismissSafely()
            return
        }
        // The dialog cannot be cancelled, so the close button is the way out, except in dev labs
        // tracking mode.
        dialog?.setCancelable(false)
        val devModeOn = DevMode.Verifind.isDevLabsTrackingMode()
        if(devModeOn){
            dialog?.setCancelable(true)
        }
        arguments?.apply {
            isAfterVerifindSubmit =
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU){
                    getSerializable(EXTRA_IS_AFTER_VERIFIND_SUBMIT) as? Boolean ?: false
                }else{
                    getSerializable(EXTRA_IS_AFTER_VERIFIND_SUBMIT, Boolean::class.javaObjectType) ?: false
                }
        }
        binding.closeButton.setOnClickListener{
            performCloseAction(it)
        }
        bootstrap()
    }

    fun show(fm: FragmentManager) = show(fm, "Verifind4dStatusFragment")

    /**
     * Asks the manager on every call, so callers always see the latest state. Null means there is
     * no session.
     */
    private fun getSessionRef() = sessionManager.getSessionRef()

    /**
     * Created with the fragment, so it exists before onStart registers it. Started shows progress,
     * completed shows the complete panel, and terminated dismisses. The other callbacks do
     * nothing.
     */
    private val trackingStateReceiver = TrackingStateReceiver(callbacks = object : TrackingStateReceiver.Callbacks {
        override fun onReceivedState() {
        }

        override fun onSessionStarted() {
            showVerificationInProgress()
        }

        override fun onSessionStopped() {
        }

        override fun onSessionCountdownExhausted() {
        }

        override fun onSessionCompleted() {
            binding.verificationCompletePanel.visibility = View.VISIBLE
            binding.verificationInProgressPanel.visibility = View.GONE
        }

        override fun onSessionTerminated() {
            dismissSafely()
        }


    })

    /**
     * Also hides the spinner and shows the GPS notice, which reverses the layout that
     * handleCountdownEnd sets.
     */
    private fun showVerificationInProgress() {
        binding.tvVerificationInProgressHeaderText.visibility = View.VISIBLE
        binding.tvGpsNotice.visibility = View.VISIBLE
        binding.statusProgressIndicator.visibility = View.GONE
        binding.verificationInProgressPanel.visibility = View.VISIBLE
        binding.verificationCompletePanel.visibility = View.GONE
    }

    private fun startUpdater() {
        verifindLogcat.logger().debug("[Verifind4dStatusFragment:startUpdater()]")
        // Clearing any earlier Runnable first keeps two loops from running at once. The first tick
        // is posted right away.
        stopUpdater()
        updateRunnable = Runnable {
            onCountdownTick()
        }
        handler.post(updateRunnable!!)
    }

    private fun stopUpdater() {
        verifindLogcat.logger().debug("[Verifind4dStatusFragment] stopUpdater()")
        updateRunnable?.let { handler.removeCallbacks(it) }
    }

    /**
     * If the manager reports 90 seconds, the label goes into the GPS notice and the next tick is
     * posted 1000 ms later. At exactly 0 the countdown end runs and nothing is reposted. Negative
     * values keep polling.
     */
    private fun onCountdownTick() {
        remainingSeconds = sessionManager.getRemainingSeconds()
        timeRemainingLabel = sessionManager.getTimeRemainingLabel()
        updateStatusUi()
        binding.tvGpsNotice.text = getString(R.string.verifind_4d_msg_keep_gps_on, timeRemainingLabel)
        if (remainingSeconds == 0L) {
            handleCountdownEnd()
        } else {
            updateRunnable?.let { handler.postDelayed(it, updateIntervalMs) }
        }
    }

    /**
     * Shows the spinner in place of the GPS notice and informs the manager. The stopUpdater call
     * finds nothing pending, because this tick did not repost.
     */
    private fun handleCountdownEnd() {
        verifindLogcat.logger().debug("[Verifind4dStatusFragment] handleCountdownEnd() +++ COUNTDOWN EXHAUSTED +++")
        binding.tvVerificationInProgressHeaderText.visibility = View.VISIBLE
        binding.statusProgressIndicator.visibility = View.VISIBLE
        binding.tvGpsNotice.visibility = View.GONE
        sessionManager.onCountdownExhausted()
        stopUpdater()
    }

    companion object {
        /**
         * Argument key that onViewCreated reads to set isAfterVerifindSubmit.
         */
        const val EXTRA_IS_AFTER_VERIFIND_SUBMIT = "is_after_verifind_submit"
        const val VERIFIND_4D_SESSION_REF_KEY = "VERIFIND_4D_SESSION_REF_KEY"
    }

}
