package com.seldefen.sdk.core.util

/**
 * A corner of the screen, e.g. where Utils.setDebugLabel would place its label.
 */
enum class CornerPosition {
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT
}
