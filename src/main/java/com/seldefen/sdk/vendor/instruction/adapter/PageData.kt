package com.seldefen.sdk.vendor.instruction.adapter

/**
 * img1 and img2 are drawable resource ids passed to setImageResource.
 */
data class PageData(val title: String, val desc: String,val img1: Int, val img2: Int)
