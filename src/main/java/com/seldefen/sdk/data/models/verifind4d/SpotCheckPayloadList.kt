package com.seldefen.sdk.data.models.verifind4d

/**
 * This class tracks spot check sensor data.
 */
class SpotCheckPayloadList(
) : ArrayList<SpotCheckPayload>()
