package com.seldefen.sdk.data.models.verifind4d

/**
 * A list of location fixes, as stored in the cache.
 */
class LocationDataList : ArrayList<LocationData>()
