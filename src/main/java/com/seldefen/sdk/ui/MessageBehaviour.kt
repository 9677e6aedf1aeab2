package com.seldefen.sdk.ui

/**
 * How an error is shown to the user: in an alert dialog or as a toast.
 */
enum class MessageBehaviour {
    ALERT,
    TOAST
}
