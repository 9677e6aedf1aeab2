package com.seldefen.sdk.modules.verifind4d.ui

import androidx.recyclerview.widget.DiffUtil
import com.seldefen.sdk.data.models.verifind4d.LocationData

/**
 * A row is the same spot check when it was captured at the same time and place.
 */
class SpotCheckDifCallback : DiffUtil.ItemCallback<LocationData>() {

    override fun areItemsTheSame(oldItem: LocationData, newItem: LocationData): Boolean =
        oldItem.capturedAt == newItem.capturedAt &&
            oldItem.latitude == newItem.latitude &&
            oldItem.longitude == newItem.longitude

    override fun areContentsTheSame(oldItem: LocationData, newItem: LocationData): Boolean =
        oldItem == newItem && oldItem.capturedAtUtcIso == newItem.capturedAtUtcIso
}
