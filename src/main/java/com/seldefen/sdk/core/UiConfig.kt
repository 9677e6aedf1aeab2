package com.seldefen.sdk.core

import android.graphics.Color

import java.io.Serializable

/**
 * Serializable so it can travel in an Intent or Bundle. Any colour left out keeps its default.
 */
data class UiConfig(
    val primaryColor: Int = Color.parseColor("#3374EF"),
    val secondaryColor: Int = Color.parseColor("#2B43A3"),
    val backgroundColor: Int = Color.parseColor("#ffffff"),
    val disablePrimaryColor: Int = Color.parseColor("#CCCCCC")
) : Serializable
