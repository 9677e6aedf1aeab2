package com.seldefen.sdk.vendor.instruction.adapter

/**
 * passImage and failImage are drawable resource ids passed to setImageResource.
 */
data class PageData(val title: String, val desc: String,val passImage: Int, val failImage: Int)
