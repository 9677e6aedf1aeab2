/*
 * Success outcome with an optional message and optional ResultData, both defaulting to null.
 */
package com.seldefen.sdk.core.models

data class SuccessResult(val message: String? = null, val data: ResultData? = null) : SeldeFenResult
