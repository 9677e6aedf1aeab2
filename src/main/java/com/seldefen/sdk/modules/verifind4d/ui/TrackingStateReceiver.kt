/*
 * Turns tracking-state broadcasts into calls on the Callbacks object given at construction.
 * onReceive drops a null intent or a null action. For every other broadcast it calls
 * onReceivedState first, then matches the action against five fixed strings and calls the matching
 * session method.
 */
package com.seldefen.sdk.modules.verifind4d.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Whoever registers this receiver chooses which actions reach it.
 */
class TrackingStateReceiver(private val callbacks: Callbacks): BroadcastReceiver() {

    interface Callbacks {
        fun onSessionStarted()
        fun onSessionStopped()
        fun onSessionCountdownExhausted()
        fun onSessionCompleted()
        fun onSessionTerminated()
        fun onReceivedState()
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) return
        if (intent.action == null) return
        callbacks.onReceivedState()
        // An action that matches none of the strings below triggers only onReceivedState.
        when(intent.action) {
            "com.seldefen.sdk.verifind4d.ACTION_TRACKING_STARTED" -> callbacks.onSessionStarted()
            "com.seldefen.sdk.verifind4d.ACTION_TRACKING_STOPPED" -> callbacks.onSessionStopped()
            "com.seldefen.sdk.verifind4d.ACTION_COUNTDOWN_EXHAUSTED" -> callbacks.onSessionCountdownExhausted()
            "com.seldefen.sdk.verifind4d.ACTION_TRACKING_COMPLETED" -> callbacks.onSessionCompleted()
            "com.seldefen.sdk.verifind4d.ACTION_TRACKING_TERMINATED" -> callbacks.onSessionTerminated()
        }
    }

}
