/*
 * Stores Verifind-4D session state in preferences as Gson JSON strings, and mirrors two lists into
 * LiveData for observers. The session reference, a notification counter, the logged location list
 * and the spot-check payload list each sit under one key from Keys. Each list write reads the
 * whole stored list, appends to it, serializes it again and saves it. clear() removes every key
 * listed in Keys.allKeys.
 */
package com.seldefen.sdk.modules.verifind4d.cache

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.seldefen.sdk.core.cache.CacheBase
import com.seldefen.sdk.core.util.SingletonHolder
import com.seldefen.sdk.data.models.verifind4d.LocationData
import com.seldefen.sdk.data.models.verifind4d.LocationDataList
import com.seldefen.sdk.data.models.verifind4d.SpotCheckPayload
import com.seldefen.sdk.data.models.verifind4d.SpotCheckPayloadList
import com.seldefen.sdk.data.models.verifind4d.VerifindSessionRef

internal class Verifind4DCache(context: Context) : CacheBase(context) {
    companion object : SingletonHolder<Verifind4DCache, Context>(::Verifind4DCache)

    /**
     * Any key added here must also be added to allKeys, or clear() will leave it in preferences.
     */
    object Keys {
        const val sessionRef = "seldefen.verifind.sessionRef"
        const val spotChecks = "seldefen.verifind.spotChecks"
        const val notificationId = "seldefen.verifind.notificationId"
        const val tickLog = "seldefen.verifind.tickLog"
        const val spotCheckPayloads = "seldefen.verifind.spotCheckPayloads"

        val allKeys = listOf(
            sessionRef,
            spotChecks,
            notificationId,
            tickLog,
            spotCheckPayloads
        )
    }

    /**
     * This is read once, when the cache is constructed. A missing entry makes Gson return null, so
     * observers start with an empty list.
     */
    val spotChecksLiveData: MutableLiveData<List<LocationData?>> =
        MutableLiveData<List<LocationData?>>(
            gson.fromJson(
                prefsCache.getString(Keys.spotChecks),
                LocationDataList::class.java
            ) ?: emptyList<LocationData>()
        )

    /**
     * This starts with no value. saveSpotCheckPayload posts the full list to it.
     */
    val spotCheckPayloadsLiveData = MutableLiveData<ArrayList<SpotCheckPayload>>()

    fun saveReference(verifindSessionRef: VerifindSessionRef) {
        val refJson = gson.toJson(verifindSessionRef)
        prefsCache.saveString(Keys.sessionRef, refJson)
    }

    fun getSessionRef(): VerifindSessionRef? {
        val sessionRefStr = prefsCache.getString(Keys.sessionRef)
        return gson.fromJson(
            sessionRefStr,
            VerifindSessionRef::class.java
        )
    }

    /**
     * Returns the stored counter and saves that value plus one, so a stored 7 returns 7 and leaves
     * 8 for the next call.
     */
    fun getCreateNotificationId(): Int {
        val currentNumber = prefsCache.getInt(Keys.notificationId)

        prefsCache.saveInt(Keys.notificationId, currentNumber + 1)

        return currentNumber
    }

    /**
     * Setting value directly must happen on the main thread, unlike the postValue call used for
     * payloads.
     */
    fun logLocationData(locationData: LocationData) {
        val currentLogList = (gson.fromJson(prefsCache.getString(Keys.spotChecks), LocationDataList::class.java) ?: ArrayList<LocationData>())
        currentLogList.add(locationData)

        val updatedListJsonStr = gson.toJson(currentLogList)
        prefsCache.saveString(Keys.spotChecks, updatedListJsonStr)

        spotChecksLiveData.value = currentLogList
    }

    /**
     * Works like logLocationData, but appends the whole batch with one write and one LiveData
     * update.
     */
    fun logLocationDataList(locationData: List<LocationData>) {
        val currentLogList: ArrayList<LocationData> = (gson.fromJson(prefsCache.getString(Keys.spotChecks), LocationDataList::class.java) ?: ArrayList<LocationData>())
        currentLogList.addAll(locationData)

        val updatedListJsonStr = gson.toJson(currentLogList)
        prefsCache.saveString(Keys.spotChecks, updatedListJsonStr)

        spotChecksLiveData.value = currentLogList
    }

    /**
     * postValue lets this run off the main thread. The same list object is then serialized back
     * under the payloads key.
     */
    fun saveSpotCheckPayload(spotCheckPayload: SpotCheckPayload) {
        val payloads = getSpotCheckPayloads()
        payloads.add(spotCheckPayload)

        spotCheckPayloadsLiveData.postValue(payloads)

        val updatedListJsonStr = gson.toJson(payloads)
        prefsCache.saveString(Keys.spotCheckPayloads, updatedListJsonStr)
    }

    /**
     * A missing, empty or unparseable entry gives a new empty list, so callers get a mutable list
     * they can append to.
     */
    fun getSpotCheckPayloads(): ArrayList<SpotCheckPayload> {
        val storedJson = prefsCache.getString(Keys.spotCheckPayloads) ?: ""
        if (storedJson.isNotEmpty() && storedJson.length > 0) {
            try {
                return gson.fromJson(storedJson, SpotCheckPayloadList::class.java)
            } catch (e: Exception) {
              e.printStackTrace()
            }
        }
        return ArrayList<SpotCheckPayload>()
    }

    fun clearSpotCheckPayloads() {
        prefsCache.delete(Keys.spotCheckPayloads)
    }

    override fun clear() {
        Keys.allKeys.forEach { prefsCache.delete(it) }
    }
}
