package com.seldefen.sdk.views.v2

import com.seldefen.sdk.data.models.Option

/**
 * Links a dropdown whose options come from a URL (the receiver) to the dropdown its URL depends
 * on (the provider): every selection on the provider is handed to onProviderChanged, which fetches
 * the receiver's options. A changed provider value clears the receiver's stale choice.
 */
internal class OptionSelectFieldConnector {

    fun connect(
        provider: OptionSelectFieldView,
        receiver: OptionSelectFieldView,
        onProviderChanged: (Option?) -> Unit
    ) {
        var lastValue: String? = provider.getFieldValue().ifEmpty { null }
        provider.setOptionSelectedListener(object : OptionSelectFieldView.OptionSelectedListener {
            override fun onOptionSelected(selected: Option?) {
                if (lastValue != null && selected?.value != lastValue) receiver.clearValue()
                lastValue = selected?.value
                onProviderChanged(selected)
            }
        })
    }
}
