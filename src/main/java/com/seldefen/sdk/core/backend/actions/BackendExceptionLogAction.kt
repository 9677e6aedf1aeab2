package com.seldefen.sdk.core.backend.actions

import android.content.Context
import com.seldefen.sdk.core.Conf
import com.seldefen.sdk.core.backend.data.BackendCacheStore
import com.seldefen.sdk.core.backend.data.ExceptionLogStore
import com.seldefen.sdk.core.networking.Result
import com.seldefen.sdk.core.util.DateUtil
import com.seldefen.sdk.core.util.hasNetwork
import com.seldefen.sdk.data.models.sdkbackend.ExceptionLog
import com.seldefen.sdk.modules.verifind4d.providers.DeviceDetailsHelper

/**
 * Reports exceptions to the backend's exceptions endpoint, using an ExceptionLogStore as its
 * cache store.
 */
internal class BackendExceptionLogAction(context: Context) : BaseBackendCacheableLogAction<ExceptionLog>(context) {

    private val exceptionLogStore: ExceptionLogStore = ExceptionLogStore(context)
    override val store: BackendCacheStore<ExceptionLog>
        get() = exceptionLogStore

    /**
     * The log is cached first, then POSTed to the exceptions endpoint and dropped from the cache
     * once sent. With no network, or when the POST fails, it stays cached for a later flushCache.
     * Failures are only printed, never thrown to the caller.
     */
    fun logException(ex: Throwable, title: String = "", extras: HashMap<String, Any>? = null) {
        if (Conf.backendDisabled) return

        try {
            val allDeviceInfo = DeviceDetailsHelper(context).getAllDeviceInfo()

            val exceptionLog = ExceptionLog(
                title = title,
                message = ex.message,
                exceptionClass = ex.javaClass.name,
                stackTrace = ex.stackTraceToString(),
                extras = extras,
                deviceFingerprint = clientSession.deviceFingerprint,
                clientId = clientSession.clientId,
                customerReference = clientSession.customerReference,
                deviceOs = allDeviceInfo.operatingSystem,
                integrationMode = clientSession.integrationMode.modeValue,
                capturedAt = DateUtil.toIsoDateTime(),
                capturedAtUtcIso = DateUtil.toIsoUtc()
            )

            store.addLog(exceptionLog)

            if (!context.hasNetwork) return

            api.logException(exceptionLog) { result ->
                if (result is Result.Success) store.removeLog(exceptionLog._id)
            }
        } catch (t: Exception) {
            t.printStackTrace()
        }
    }
}
