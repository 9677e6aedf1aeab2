/*
 * An action that, when invoked, posts a VendorTokenServerErrorRunnable through postToUiThread
 * instead of calling callback.
 */
package com.seldefen.sdk.core.networking

internal class VendorTokenServerErrorAction(
    private val callback: (Result<Any?>) -> Unit,
    private val error: ApiException
) : () -> Unit {
    override fun invoke() =
        postToUiThread(VendorTokenServerErrorRunnable(callback, error))
}
