package com.seldefen.sdk.modules.verifind4d.impl1_service.workmgr_tick

import android.content.Context
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.seldefen.sdk.modules.verifind4d.trackingLog
import com.seldefen.sdk.ui.verifindLogcat

class VerifindTickWorker(
    private val appContext: Context,
    workerParams: WorkerParameters
) : Worker(appContext, workerParams) {

    /**
     * Each run passes the tick to the running WorkRequestTickManager; returning success lets the
     * periodic request run again at its next interval.
     */
    override fun doWork(): Result {
        trackingLog(appContext, TAG, "WorkRequestTick recorded.")
        tickCallback?.invoke()
        return Result.success()
    }

    override fun onStopped() {
        verifindLogcat.logger().channel(TAG).debug("Worker stopped.")
        trackingLog(appContext, TAG)
        super.onStopped()
    }

    companion object {
        const val TAG = "VerifindTickWorker"

        /**
         * Set by WorkRequestTickManager while it runs (process-wide, like AlarmTickReceiver's).
         */
        @Volatile
        var tickCallback: (() -> Unit)? = null

        fun cancel(
            appContext: Context
        ) {
            try {
                // Cancels by unique name and by tag (both TAG), so work enqueued either way is
                // stopped.
                WorkManager.getInstance(appContext).let { workManager ->
                    workManager.cancelUniqueWork(TAG)
                    workManager.cancelAllWorkByTag(TAG)
                }
            } catch (error: Exception) {
                error.printStackTrace()
            }
        }
    }

}
