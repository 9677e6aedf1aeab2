/*
 * Reads the device details once, through DeviceDetailsHelper on the application context, and
 * returns that same snapshot every time it is asked. Starting and stopping listening have no
 * effect.
 */
package com.seldefen.sdk.modules.verifind4d.providers.deviceinfo

import android.content.Context
import com.seldefen.sdk.data.models.verifind4d.DeviceInfoData
import com.seldefen.sdk.modules.verifind4d.providers.DeviceDetailsHelper
import com.seldefen.sdk.modules.verifind4d.providers.TrackingDataProvider

class DeviceInfoDataProvider(context: Context) : TrackingDataProvider() {
    /**
     * Read only at construction, so later device changes never appear in getDeviceInfoData.
     */
    private val deviceInfo = DeviceDetailsHelper(context.applicationContext).getAllDeviceInfo()

    override fun startListening() {
        // No-op
    }

    override fun stopListening() {
        // No-op
    }

    fun getDeviceInfoData(): DeviceInfoData {
        return deviceInfo
    }
}
