/*
 * When invoked, posts a PostResponseRunnable carrying the stored callback and exception to the UI
 * thread.
 */
package com.seldefen.sdk.core.networking

@Suppress("MemberVisibilityCanBePrivate")
class PostResponseAction(
    private val callback: (Result<Any>) -> Unit,
    private val exception: ApiException
): () -> Unit {
    override fun invoke() {
        postToUiThread(PostResponseRunnable(callback, exception))
    }
}
