package com.seldefen.sdk.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.seldefen.sdk.core.util.hasNetwork
import com.seldefen.sdk.databinding.DialogInternetAlertBinding

/**
 * The no-network state: "No internet connection..." with Retry (closes once a network is back) and
 * Cancel (closes it and stays on the page). SeldeFenBaseFragment shows it when ConnectionLiveData
 * reports the network lost and closes it when the network is back.
 */
class InternetAlertDialog : SeldeFenBaseDialogFragment() {

    companion object {
        private const val TAG = "InternetAlertDialog"

        /** At most one alert per screen, whichever page reports the change. */
        fun update(fragmentManager: FragmentManager, isNetworkAvailable: Boolean) {
            val shown = fragmentManager.findFragmentByTag(TAG) as InternetAlertDialog?
            if (isNetworkAvailable) {
                shown?.dismissAllowingStateLoss()
            } else if (shown == null && !fragmentManager.isStateSaved) {
                InternetAlertDialog().showNow(fragmentManager, TAG)
            }
        }
    }

    private lateinit var binding: DialogInternetAlertBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogInternetAlertBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.tvConfirm.setOnClickListener {
            if (requireContext().hasNetwork) dismiss()
        }
        binding.tvCancel.setOnClickListener { dismiss() }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun applyTheme() {
        binding.tvConfirm.setTextColor(sdkSettingsPref.uiConfig.primaryColor)
    }
}
