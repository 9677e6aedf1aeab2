/*
 * Sealed outcome type: success carrying nullable data, failure carrying an ApiException, or
 * loading.
 */
package com.seldefen.sdk.core.networking

sealed class Result<out T> {
    data class Success<out T>(val data: T?) : Result<T>()
    data class Failure(val exception: ApiException) : Result<Nothing>()
    data class Loading(val isLoading: Boolean = true) : Result<Nothing>()
}
