/*
 * Carries an error's developer message, user-facing message, optional exception, context and
 * subject, plus whether it is shown as an alert or a toast.
 */
package com.seldefen.sdk.ui

internal data class ErrorMsg(
    var message: String = "",
    var userMessage: String = "",
    var exception: Exception? = null,
    var messageBehaviour: MessageBehaviour = MessageBehaviour.ALERT,
    var context: String? = null,
    var subject: String? = null
) {
    /**
     * cause is the developer message, apiError the user message and sendReportFor the subject.
     */
    constructor(cause: String, apiError: String, messageBehaviour: MessageBehaviour, sendReportFor: String?) :
            this(message = cause, userMessage = apiError, messageBehaviour = messageBehaviour, subject = sendReportFor)

    /**
     * This runs after either constructor, so an empty user message falls back to the developer
     * message; for example, ErrorMsg(message = "Timeout") ends with userMessage "Timeout".
     */
    init {
        if (userMessage.isEmpty())
            userMessage = message
    }

    fun isAlertBehaviour(): Boolean {
        return messageBehaviour == MessageBehaviour.ALERT
    }

    fun isToastBehaviour(): Boolean {
        return messageBehaviour == MessageBehaviour.TOAST
    }
}
