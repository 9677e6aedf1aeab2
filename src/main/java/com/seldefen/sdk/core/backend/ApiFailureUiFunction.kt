/*
 * Passed to pipe.wrap by LoadTermsConditionCallback when reading or handling a response throws;
 * when invoked, it posts Result.Failure with the stored exception through postToUiThread and
 * leaves the loading state untouched.
 */
package com.seldefen.sdk.core.backend

import com.seldefen.sdk.core.networking.ApiException
import com.seldefen.sdk.core.networking.postToUiThread

class ApiFailureUiFunction(
    private val callback: (com.seldefen.sdk.core.networking.Result<Any?>) -> Unit,
    private val e: ApiException
): () -> Unit {
    override fun invoke() {
        postFailure()
    }

    private fun postFailure(){
        postToUiThread( Runnable { (callback(com.seldefen.sdk.core.networking.Result.Failure(e))) } )
    }
}
