package com.seldefen.sdk.modules.verifind4d.impl0.workmanager

const val PERIODIC_WORK_TAG = "LocationExtractionWorker"


// Intervals are in minutes.
// Cannot be smaller than PeriodicWorkRequest.MIN_PERIODIC_INTERVAL_MILLIS: 15 * 60 * 1000L

// Repeat/delay interval for periodic work requests via WorkManager
val repeatInterval: Long
    get() = 60


val flexTimeInterval: Long
    get() = 10

/**
 * Used as both fastestInterval and maxWaitTime for the fused request, so updates arrive no more
 * often than every 60 minutes.
 */
val fastestTimeInterval: Long
    get() = 60
