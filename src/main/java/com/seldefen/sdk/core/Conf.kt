package com.seldefen.sdk.core

import com.seldefen.sdk.data.models.Sources
import com.seldefen.sdk.modules.verifind4d.Impl1BSvcLocTick
import com.seldefen.sdk.modules.verifind4d.Impl1CAlarmMgr
import com.seldefen.sdk.modules.verifind4d.Impl1DWrkMgrTick
import com.seldefen.sdk.modules.verifind4d.Impl1Svc
import com.seldefen.sdk.modules.verifind4d.Impl1SvcCustomShorterTicks
import com.seldefen.sdk.modules.verifind4d.Impl2WorkMgr
import com.seldefen.sdk.modules.verifind4d.VerifindImpl
import com.seldefen.sdk.modules.verifind4d.impl1_service.loop.TrackingIntervalMinutes

/**
 * SDK settings. The base URLs come from the system properties "seldefen.baseUrl" and
 * "seldefen.backendBaseUrl" (no trailing slash), read when Conf is first touched; set them, or
 * these vars, before the first request.
 */
object Conf {
    private const val DEFAULT_BASE_URL = "http://localhost:8080"

    /** Main API base URL. */
    @Volatile
    var seldeFenBaseUrl: String = System.getProperty("seldefen.baseUrl", DEFAULT_BASE_URL)

    /** SDK telemetry backend base URL. BackendApi reads it once, on first use. */
    @Volatile
    var backendBaseUrl: String = System.getProperty("seldefen.backendBaseUrl", DEFAULT_BASE_URL)

    /** When set, the telemetry calls (except the cache flush) are skipped. */
    @Volatile
    var backendDisabled: Boolean = false

    var isDebug: Boolean = false

    var isProductionEnvironment: Boolean = true

    var preventDebugLogsInReleaseVariant: Boolean = true

    /** Show the developer message of an error instead of the user message. */
    var showDevMessage: Boolean = false

    /** The launch source set through SeldeFenButton.s / MelveNex.s, e.g. "react_native_android_sdk". */
    @Volatile
    internal var source: String = ""

    /**
     * The sdkVariant reported to the backend: the Sources value matching the launch source
     * (by value or name, ignoring case), else android_sdk.
     */
    fun retrieveSource(): String {
        return Sources.entries.firstOrNull {
            it.value.equals(source, true) || it.name.equals(source, true)
        }?.value ?: Sources.ANDROID_SDK.value
    }

    /** Verifind 4D is on when the current release carries the feature. */
    fun verifind4dEnabled(): Boolean = RC.release26.hasFeatures(FEATURE_VERIFIND_4D)

    object Verifind {
        const val SPOT_CHECK_INTERVAL_MINUTES: Int = TrackingIntervalMinutes.MINUTES_15

        var preventTrackingLogs: Boolean = false

        var allowFileLogs: Boolean = false

        /** The tracking implementation in use. */
        @Volatile
        var impl: VerifindImpl = Impl2WorkMgr()

        fun implUsesService(): Boolean = impl.usesService()

        fun isImpl1Service(): Boolean = impl.codename == Impl1Svc.CODENAME

        fun isImpl1WithCustomShorterTicks(): Boolean = impl is Impl1SvcCustomShorterTicks

        fun isImpl1WithLocationTick(): Boolean = impl is Impl1BSvcLocTick

        fun isImpl1WithAlarmTick(): Boolean = impl is Impl1CAlarmMgr

        fun isImpl1dWorkManagerTick(): Boolean = impl is Impl1DWrkMgrTick

        fun isImpl2WorkManager(): Boolean = impl is Impl2WorkMgr
    }
}
