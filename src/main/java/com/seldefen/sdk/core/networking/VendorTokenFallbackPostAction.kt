/*
 * An action that, when invoked, posts a VendorTokenFallbackRunnable through postToUiThread instead
 * of calling callback.
 */
package com.seldefen.sdk.core.networking

internal class VendorTokenFallbackPostAction(
    private val callback: (Result<Any?>) -> Unit,
    private val error: ApiException
) : () -> Unit {
    override fun invoke() =
        postToUiThread(VendorTokenFallbackRunnable(callback, error))
}
