package com.seldefen.sdk.modules.verifind.ui.photos

/** A capture screen either shows the live preview (TAKE) or the photo just taken (RETAKE). */
enum class CaptureState { TAKE, RETAKE }
