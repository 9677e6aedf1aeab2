/*
 * Shows a full-screen permission notice and runs the request, check and rationale flow for the
 * permissions a subclass declares. In onCreate it either dismisses at once, when all permissions
 * are already held, or registers a PermissionTask whose callbacks lead to handleGranted,
 * handleRejected and handleDenied. The CTA button starts that task. Each onResume re-checks the
 * grant, unless a rejection is still being handled. A rejection raises a flag that only the
 * rationale dialog's buttons clear. Outcomes reach an optional PermissionStateListener, and
 * cancellation reaches callbackOnCancel.
 */
package com.seldefen.sdk.ui.permissions.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.seldefen.sdk.R
import com.seldefen.sdk.core.Themer
import com.seldefen.sdk.core.logging.Logg
import com.seldefen.sdk.core.permissions.PermissionTask
import com.seldefen.sdk.core.util.openAppSettings
import com.seldefen.sdk.databinding.FragmentBasePermissionBinding
import com.seldefen.sdk.ui.SeldeFenActivity
import com.seldefen.sdk.ui.dialog.ErrorDialog
import com.seldefen.sdk.ui.dialog.SeldeFenBaseDialogFragment

abstract class BasePermissionFragment : SeldeFenBaseDialogFragment() {

    /**
     * Set in onViewCreated, and applyTheme reads it, so theming must come after the view is
     * created.
     */
    private lateinit var binding: FragmentBasePermissionBinding

    private var stateListener: PermissionStateListener? = null
    /**
     * Stays null when onCreate finds every permission already granted, so on that path the CTA
     * click does nothing.
     */
    private var permissionTask: PermissionTask? = null
    /**
     * Invoked by both onCancel and cancelDialog. Any exception it throws is caught and logged
     * there.
     */
    var callbackOnCancel: (() -> Unit)? = null
    /**
     * True from a rejection until the user taps a button in the rationale dialog. While it is
     * true, onResume skips dueDiligence, so resuming cannot open a second rationale dialog over
     * the first.
     */
    private var handlingRejection: Boolean = false

    abstract val permissions: List<String>

    abstract val rationaleDialogText: String

    abstract val rejectionDialogText: String

    abstract val noticeText: String

    abstract val noticeTitle: String

    /**
     * A null value leaves the image that the layout already shows.
     */
    abstract val illustrationResource: Int?

    override fun getTheme(): Int {
        return R.style.FullDialogTheme
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is not attached here, so the dialog's container attaches it.
        return inflater.inflate(R.layout.fragment_base_permission, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = FragmentBasePermissionBinding.bind(view)

        // do ui setup
        binding.permissionNotice.text = noticeText
        binding.permissionNoticeTitle.text = noticeTitle

        illustrationResource?.let {
            binding.screenIllustration.setImageResource(it)
        }

        // The click does nothing when permissionTask is null.
        binding.ctaButton.setOnClickListener {
            permissionTask?.execute()
        }
        super.onViewCreated(view, savedInstanceState)

        // Runs last, once the notice is on screen.
        seldeFenActivity?.dismissLoading()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let { }

        seldeFenActivity?.let { activity ->
            val allGood = PermissionTask.isGranted(activity, permissions)
            // Returns before any task is registered, so no request can start from this instance.
            if (allGood) {
                dismissDialog()
                return
            }
        }

        // Register a permission task per this frag
        permissionTask =
            PermissionTask(this, permissions)
                .register(
                    onGrantedCallback = {
                        handleGranted()
                    },
                    onRejectedCallback = {
                        handleRejected()
                    },
                    onDeniedCallback = {
                        handleDenied()
                    }
                )
    }

    fun setPermissionStateListener(listener: PermissionStateListener) {
        stateListener = listener
    }

    fun show(fragmentManager: FragmentManager) {
        // The simple class name of the subclass is the tag, so each permission screen gets its own
        // tag.
        this.show(fragmentManager, this::class.java.simpleName)
    }

    override fun applyTheme() {
        val theme = sdkSettingsPref.uiConfig
        Themer.stylePrimaryButton(binding.ctaButton, theme)
        Themer.stylePrimaryText(binding.permissionNoticeTitle, theme)
    }

    override fun onResume() {
        super.onResume()

        Logg.debug("[onResume]")

        // Returning from app settings clears the flag first through the accept action, so this
        // path does re-check. For example, reject, then Go to Settings, then grant, then come
        // back: dueDiligence finds the grant and calls handleGranted.
        if (handlingRejection) {
            Logg.debug("[onResume()] isHandlingRejection. Wait.")
            return
        } else {
            Logg.debug("[onResume()] check dueDiligence()")
            dueDiligence()
        }
    }

    /**
     * Granted leads to handleGranted. Not granted with a rationale leads to the dialog. Not
     * granted and no rationale changes nothing, and the notice stays up for the CTA.
     */
    private fun dueDiligence() {
        if (seldeFenActivity == null) return
        seldeFenActivity?.let {
            val allGood = PermissionTask.isGranted(it, permissions)
            if (allGood) {
                Logg.debug("-> [dueDiligence()] ALL GRANTED")
                handleGranted()
            } else {
                Logg.debug("-> [dueDiligence()] NOT ALL GRANTED")

                val showRationale =
                    PermissionTask.shouldShowRationaleUI(it, permissions)
                Logg.debug("-> [dueDiligence()] showRationale: $showRationale")
                if (showRationale) {
                    showRationaleDialog()
                }
            }
        }
    }

    private fun handleGranted() {
        val scn = this@BasePermissionFragment::class.java.simpleName
        Logg.debug("--> ($scn) permission GRANTED")
        // dismiss the dialog
        dismissDialog()
        // Cleared once used: the onResume that follows the permission prompt finds the grant too.
        stateListener?.onGranted()
        stateListener = null
    }

    private fun handleDenied() {
        val scn = this@BasePermissionFragment::class.java.simpleName
        Logg.debug("--> ($scn) permission DENIED")

        // onDenied is a default no-op in the listener, so this only has an effect for listeners
        // that override it.
        stateListener?.onDenied()
    }

    private fun handleRejected() {
        // Set before the dialog opens, so the onResume that follows the system prompt waits
        // instead of re-checking.
        handlingRejection = true

        Logg.debug("[handlePermissionRejected()]")

        seldeFenActivity?.let {
            val showRationale =
                PermissionTask.shouldShowRationaleUI(it, permissions)
            Logg.debug("-> (handlePermissionRejected()) showRationale: $showRationale")
            // The dialog opens on every rejection. The computed showRationale value only goes to
            // the log.
            showRationaleDialog()
        }
        // The listener is notified after the dialog is requested, and it may be notified again on
        // later rejections, because it is not cleared here.
        stateListener?.onRejected()
    }

    private fun showRationaleDialog() {
        // The dialog is shown through the activity's fragment manager, not this fragment's, and it
        // shows nothing when seldeFenActivity is null.
        seldeFenActivity?.let { activity ->
            ErrorDialog.Builder()
                .title("Permissions")
                .body(rationaleDialogText)
                .acceptButtonText("Go to Settings")
                .otherButtonText("Cancel")
                .fragmentManager(activity.supportFragmentManager)
                .onAcceptAction {
                    // The flag is cleared before settings opens, so the onResume on return runs
                    // dueDiligence.
                    handlingRejection = false
                    openAppSettings(activity)
                }
                .onOtherAction {
                    handlingRejection = false
                    cancelDialog()
                }
                .build()
                .show()
        }
    }

    /**
     * Catching callback errors ensures super.onCancel still runs.
     */
    override fun onCancel(dialog: DialogInterface) {
        try {
            callbackOnCancel?.invoke()
        } catch (e: Exception) {
            e.printStackTrace()
            Logg.error("Error executing cancel callback", e)
            seldeFenActivity?.backend?.logException(e)
        }

        super.onCancel(dialog)
    }

    /**
     * Only onGranted and onRejected must be implemented, because onDenied has an empty default.
     */
    interface PermissionStateListener {
        fun onGranted()
        fun onDenied() {}
        fun onRejected()
    }

    /**
     * Dialog.dismiss does not fire onCancel, so the callback is invoked here directly, once.
     * Because it sits in the same try as the dismiss, a throwing callback skips the dismiss and
     * the error is only logged.
     */
    protected fun cancelDialog() {
        try {
            callbackOnCancel?.invoke()
            dialog?.dismiss()
        } catch (e: Exception) {
            val scn = this@BasePermissionFragment::class.java.simpleName
            Logg.error("Error cancelling $scn", e)
            seldeFenActivity?.backend?.logException(
                e, title = "Error cancelling permission dialog for $scn"
            )
        }
    }

    /**
     * Unlike cancelDialog, this does not invoke callbackOnCancel, so dismissing after a grant is
     * not reported as a cancel.
     */
    protected fun dismissDialog() {
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            val scn = this@BasePermissionFragment::class.java.simpleName
            Logg.error("Error dismissing $scn", e)
            seldeFenActivity?.backend?.logException(
                e, title = "Error dismissing permission dialog for $scn"
            )
        }
    }
}
