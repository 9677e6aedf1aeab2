/*
 * Wraps network availability as LiveData. onActive posts the current hasNetwork value and then
 * registers one shared callback, which posts true or false as networks appear or are lost.
 * onInactive unregisters that same callback, so registration lasts only while observed.
 */
package com.seldefen.sdk.core.util

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Build
import androidx.lifecycle.LiveData

/**
 * Emits whether a network is available: the current state when it becomes active, then each
 * change of the default network while it has observers.
 */
class ConnectionLiveData(private val application: Application) : LiveData<Boolean>() {
    private val connectivityManager =
        application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            // postValue rather than setValue, because network callbacks arrive off the main
            // thread.
            postValue(true)
        }

        override fun onLost(network: Network) {
            postValue(false)
        }
    }

    override fun onActive() {
        super.onActive()
        // Posted before registering, so an observer gets a value even if no network event ever
        // fires.
        postValue(application.hasNetwork)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager.registerDefaultNetworkCallback(networkCallback)
        } else {
            // Below API 24 any network matching a default request is watched, so losing one posts
            // false even if another is still up.
            connectivityManager.registerNetworkCallback(NetworkRequest.Builder().build(), networkCallback)
        }
    }

    override fun onInactive() {
        super.onInactive()
        // Matches the registration in onActive, so the callback is never registered twice.
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }
}
