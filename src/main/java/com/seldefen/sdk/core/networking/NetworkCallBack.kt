/*
 * Callback for a network call: subclasses implement onFailure and onSuccess.
 */
package com.seldefen.sdk.core.networking

abstract class NetworkCallBack<T> {
    fun onLoading(isLoading: Boolean = true) {}
    abstract fun onFailure(exception: Exception)
    abstract fun onSuccess(data: T)
}
