/*
 * Shows a full-screen dialog of instruction pages in a ViewPager2 fed by InstructionAdapter. On
 * every page change the page number, title, description and arrow images are refreshed from the
 * pages list. The back key, back button, close button and start-capture button each call one of
 * the constructor's lambdas with the current dialog. Prev and next arrows move one page and stop
 * at either end.
 */
package com.seldefen.sdk.vendor.instruction

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.viewpager2.widget.ViewPager2
import com.seldefen.sdk.R
import com.seldefen.sdk.core.cache.SdkSettingsPref
import com.seldefen.sdk.databinding.FragmentLivenessInstructionBinding
import com.seldefen.sdk.vendor.instruction.adapter.InstructionAdapter
import com.seldefen.sdk.vendor.instruction.adapter.pages

/**
 * Each action lambda receives the hosting dialog, which may be null, so the caller decides how to
 * dismiss it. An instance the system recreates (through the no-arg constructor) has no actions of
 * its caller: each of them just closes it, and its settings are read from its context.
 */
internal class LivenessInstructionFragment(

    settingsPref: SdkSettingsPref? = null,
    val onLoaded: (() -> Unit)? = null,
    val onBackClick: (Dialog?) -> Unit = { it?.dismiss() },
    val onCloseClick: (Dialog?) -> Unit = { it?.dismiss() },
    val onStartCapture: (Dialog?) -> Unit = { it?.dismiss() },

    ) : DialogFragment(R.layout.fragment_liveness_instruction) {

    // Set in onViewCreated; reading it earlier throws because it is lateinit.
    lateinit var binding: FragmentLivenessInstructionBinding
    // Lazy so requireContext runs on first use, which is in onViewCreated after the fragment is
    // attached.
    val sdkSettingsPref by lazy { settingsPref ?: SdkSettingsPref(requireContext()) }
    val uiConfig by lazy { sdkSettingsPref.getUiConfig() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run in onCreate, before the dialog is built, for the full-screen no-title theme to
        // take effect.
        setStyle(
            DialogFragment.STYLE_NORMAL,
            android.R.style.Theme_Black_NoTitleBar_Fullscreen
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentLivenessInstructionBinding.bind(view)

        if (sdkSettingsPref.isWhiteLabeled()) {
            // INVISIBLE rather than GONE keeps the layout space of the hidden text.
            binding.inclPoweredBySeldeFen.seldefenSubstrPoweredBy.visibility = View.INVISIBLE
        }

        binding.viewPager.adapter = InstructionAdapter(this)
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            @SuppressLint("SetTextI18n")
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // For example position 0 shows "1" with the disabled back arrow, and position
                // pages.lastIndex shows the disabled next arrow.
                val page = pages[position]
                binding.positionText.text = "${position + 1}"
                binding.title.text = page.title

                binding.desc.text = page.desc
                binding.pageBack.setImageResource(
                    if (position == 0) R.drawable.arrow_left_disable_bg
                    else R.drawable.arrow_left_bg
                )
                binding.pageNext.setImageResource(
                    if (position == pages.lastIndex) R.drawable.arrow_right_disable_bg
                    else R.drawable.arrow_right_bg
                )
            }
        })

        // Called after the adapter and page callback are set, but before the click listeners below
        // are attached.
        if (isAdded) onLoaded?.invoke()

        dialog?.setOnKeyListener(::onKey)
        binding.backButton.setOnClickListener(::onBackClicked)
        binding.closeBtn.setOnClickListener(::onCloseClicked)
        binding.pageBack.setOnClickListener { onPrevClicked(binding, it) }
        binding.pageNext.setOnClickListener { onNextClicked(binding, it) }
        binding.startCaptureBtn.setOnClickListener { onStartCaptureClicked(binding, it) }
    }

    // hardware back press handling - we capture the event here and enable our designed
    // processing
    private fun onKey(dialogInterface: DialogInterface?, keyCode: Int, event: KeyEvent): Boolean {
        // return true if you wants to handle yourself i.e. to not do anything
        // return false if you want to exit

        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            // Only the key-up of back triggers, so one press calls onBackClick once; returning
            // true consumes it so the dialog does not also run its own back handling.
            onBackClick(dialog)
            return true
        }

        // Other keys, and the key-down of back, are left to the dialog's default handling.
        return false
    }

    private fun onBackClicked(v: View?) {
        onBackClick(dialog)
    }

    private fun onCloseClicked(v: View?) {
        onCloseClick(dialog)
    }

    private fun onPrevClicked(binding: FragmentLivenessInstructionBinding, v: View) {
        // At page 0 the result -1 fails takeIf and the elvis returns, leaving the current page
        // unchanged.
        binding.viewPager.currentItem = (binding.viewPager.currentItem - 1)
            .takeIf {
                it >= 0
            } ?: return
    }

    private fun onNextClicked(binding: FragmentLivenessInstructionBinding, v: View) {
        // On the last page the index pages.size fails takeIf, so the page stays put.
        binding.viewPager.currentItem = (binding.viewPager.currentItem + 1)
            .takeIf {
                it < pages.size
            } ?: return
    }

    private fun onStartCaptureClicked(binding: FragmentLivenessInstructionBinding, v: View) {
        // The button stays disabled and the indicator visible; nothing here undoes them, so
        // further taps do nothing while this view lives.
        binding.startCaptureBtn.isEnabled = false
        binding.buttonProgressIndicator.visibility = View.VISIBLE

        onStartCapture(dialog)
    }

}
