/*
 * Suspending lambda that blocks its calling thread for one second.
 */
package com.seldefen.sdk.modules.verifind4d.impl2_worker.worker

import kotlinx.coroutines.CoroutineScope

val sleepLambda: suspend CoroutineScope.() -> Unit = {
  Thread.sleep(1000)
}
