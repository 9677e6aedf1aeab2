package com.seldefen.sdk.core.models

/**
 * Failure variant of SeldeFenResult. Code falls back to E_GENERAL when omitted.
 */
data class ErrorResult(
    val message: String,
    val code: ErrorCode = ErrorCode.E_GENERAL,
    val data: ResultData? = null
) : SeldeFenResult
