/*
 * Function callback that does no work itself. When invoked it builds a
 * FlushCacheDeferredFailureRunnable from the same ref, store, log, queue and action and passes it
 * to postToUiThread. The ref is read only when that runnable runs.
 */
package com.seldefen.sdk.core.backend.actions

import com.seldefen.sdk.core.backend.data.BackendCacheStore
import com.seldefen.sdk.core.backend.data.CacheableLog
import com.seldefen.sdk.core.logging.Logcat
import com.seldefen.sdk.core.networking.postToUiThread
import kotlin.jvm.internal.Ref

internal class FlushCacheDeferredCallback(
    private val ref: Ref.ObjectRef<Any?>,
    private val logger: Logcat.Logger,
    private val store: BackendCacheStore<*>,
    private val log: CacheableLog,
    private val queue: ArrayDeque<*>,
    private val action: BaseBackendCacheableLogAction<*>
) : () -> Unit {
    override fun invoke() {
        postToUiThread(
            FlushCacheDeferredFailureRunnable(
                ref,
                logger,
                store,
                log,
                queue,
                action
            )
        )
    }
}
