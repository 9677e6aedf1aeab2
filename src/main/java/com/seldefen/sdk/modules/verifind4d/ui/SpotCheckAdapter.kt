/*
 * Shows captured LocationData entries in a RecyclerView, one row each. ListAdapter keeps the list
 * and compares old and new lists with the given callback. onCreateViewHolder inflates a row
 * binding, and onBindViewHolder passes the item at that position to VH.bind, which fills the row's
 * text.
 */
package com.seldefen.sdk.modules.verifind4d.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.seldefen.sdk.data.models.verifind4d.LocationData
import com.seldefen.sdk.databinding.ItemSpotcheckBinding

class SpotCheckAdapter: ListAdapter<LocationData, SpotCheckAdapter.VH>(SpotCheckDifCallback()) {

    override fun onBindViewHolder(holder: VH, position: Int) {
        val data = getItem(position)
        holder.bind(data)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemSpotcheckBinding.inflate(inflater, parent, false)
        return VH(binding)
    }

    inner class VH(private val binding: ItemSpotcheckBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(locationData: LocationData){
            // The coordinates are joined by a comma with no space, so lat 1.5 and lng 2.25 show as
            // "LatLng: 1.5,2.25".
            binding.locationTv.text = "LatLng: ${locationData.lat},${locationData.lng}"
            binding.date.text = "Date: ${locationData.capturedAt}"
            binding.serviceAddedBy.text = "Service: $"
        }

    }

}
