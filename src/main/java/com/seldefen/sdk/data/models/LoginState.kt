/*
 * Sealed login outcomes tagged by an Int code, with named code constants and two subclasses
 * carrying account choices or a security question response.
 */
package com.seldefen.sdk.data.models

import androidx.annotation.Keep
import java.io.Serializable

/**
 * The base constructor's code is not stored, so each subclass exposes its own code property.
 */
@Keep
sealed class LoginState(code: Int) : Serializable {
    companion object {
        const val FAILURE = 0
        const val SUCCESS = 99
        const val SELECT_ACCOUNT = 101
        const val SECURITY_QUESTION = 102
    }

    @Keep
    data class Accounts(val code: Int, val accounts: List<AccountDetails>): LoginState(code)

    @Keep
    data class SecurityQuestion(val code: Int, val securityQuestResponse: SecurityQuestionResponse): LoginState(code)
}
