/*
 * Pipe callback for unclassified IO failures from HandleIoFailure. It passes the exception to the
 * callback as Result.Failure directly, with no postToUiThread.
 */
package com.seldefen.sdk.core.backend

import com.seldefen.sdk.core.networking.ApiException
import com.seldefen.sdk.core.networking.Result

class ReportGenericFailure(
    private val callback: (Result<*>) -> Unit,
    private val exception: ApiException
): () -> Unit {

    override fun invoke() {
        callback(Result.Failure(exception))
    }
}
