/*
 * When invoked, posts a PostErrorRunnable carrying the stored callback and exception to the UI
 * thread.
 */
package com.seldefen.sdk.core.networking

@Suppress("MemberVisibilityCanBePrivate")
class PostErrorAction(
    private val callback: (Result<Any>) -> Unit,
    private val exception: ApiException
): () -> Unit {
    override fun invoke() {
        postToUiThread(PostErrorRunnable(callback, exception))
    }
}
