package com.seldefen.sdk.core.networking

/**
 * onUploadProgressChanged is empty by default; a subclass overrides it to receive upload progress.
 */
abstract class NetworkProgressCallBack<T> : NetworkCallBack<T>() {
    open fun onUploadProgressChanged(uploadProgressPercent: Float) {}
}
