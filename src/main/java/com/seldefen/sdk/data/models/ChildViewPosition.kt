/*
 * Lists where a child view sits: nowhere, at the start, or at the end.
 */
package com.seldefen.sdk.data.models

enum class ChildViewPosition {
    NONE,
    START,
    END
}
