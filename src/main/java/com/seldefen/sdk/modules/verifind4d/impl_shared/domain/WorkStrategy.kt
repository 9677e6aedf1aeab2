package com.seldefen.sdk.modules.verifind4d.impl_shared.domain

/**
 * How the Impl-2 location work is scheduled (Deps.workStrategy): one expedited worker that runs
 * until cancelled, or periodic work (not enqueued yet by TrackingManager).
 */
internal enum class WorkStrategy {
    OneTimeExpeditedDelayed,
    PeriodicDelayed
}
