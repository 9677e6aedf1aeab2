package com.seldefen.sdk.core.networking

/**
 * onUploadProgressChanged is final and empty like onLoading, so any percent passed to it is
 * dropped.
 */
abstract class NetworkProgressCallBack<T> : NetworkCallBack<T>() {
    fun onUploadProgressChanged(uploadProgressPercent: Float) {}
}
