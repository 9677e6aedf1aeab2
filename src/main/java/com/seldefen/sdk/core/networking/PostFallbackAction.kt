/*
 * When invoked, posts a PostFallbackRunnable carrying the stored callback and exception to the UI
 * thread.
 */
package com.seldefen.sdk.core.networking

@Suppress("MemberVisibilityCanBePrivate")
class PostFallbackAction(
    private val callback: (Result<Any>) -> Unit,
    private val exception: ApiException
): () -> Unit {
    override fun invoke() {
        postToUiThread(PostFallbackRunnable(callback, exception))
    }
}
