/*
 * Validates form text and reports the result twice, as the Boolean return value and through an
 * optional callback. The callback receives an error text on failure or an empty string on success,
 * so a caller can clear its error display. Each typed check treats empty input the same way: it
 * returns false, and it passes "Empty field" only when reportErrorForEmptyText is set, otherwise
 * an empty string so that no error is shown. getRules looks up per-field limits in the table from
 * getCodeRules and returns null for unknown keys.
 */
package com.seldefen.sdk.core.util

import android.util.Patterns

object Validator {

    fun dobValidation(
        text: String,
        reportErrorForEmptyText: Boolean = false,
        callback: ((reason: String) -> Unit)? = null
    ): Boolean {
        if (text.isEmpty()) {
            callback?.invoke((if (reportErrorForEmptyText) "Empty field" else "")); return false
        }
        // Stripping hyphens and parsing as Int rejects letters; "01-02-1990" becomes 01021990 and
        // parses, but more digits than an Int can hold also fail here.
        if (text.replace("-", "").toIntOrNull() == null) {
            callback?.invoke("Only numbers & hyphen needed"); return false
        }
        // Only a lower bound is checked, so any length of 10 or more passes; "1-2-3" fails here
        // with length 5.
        if (text.length < 10) {
            callback?.invoke("Characters should be = 10"); return false
        }
        callback?.invoke("")
        return true
    }

    fun emailValidation(
        email: String,
        reportErrorForEmptyText: Boolean = false,
        callback: ((reason: String) -> Unit)? = null
    ): Boolean {
        if (email.isEmpty()) {
            callback?.invoke((if (reportErrorForEmptyText) "Empty field" else "")); return false
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            callback?.invoke("Invalid Email Address"); return false
        }
        callback?.invoke("")
        return true
    }

    fun getRules(key: String): ValidatorAttributes? {
        return getCodeRules()[key]
    }

    fun numberValidation(
        text: String,
        reportErrorForEmptyText: Boolean = false,
        callback: ((reason: String) -> Unit)? = null
    ): Boolean {
        if (text.isEmpty()) {
            callback?.invoke((if (reportErrorForEmptyText) "Empty field" else "")); return false
        }
        callback?.invoke("")
        return true
    }

    fun phoneValidation(
        phone: String,
        reportErrorForEmptyText: Boolean = false,
        callback: ((reason: String) -> Unit)? = null
    ): Boolean {
        if (phone.isEmpty()) {
            callback?.invoke((if (reportErrorForEmptyText) "Empty field" else "")); return false
        }
        if (phone.isEmpty()) {
            callback?.invoke("Empty field"); return false
        }
        // Allows an optional leading plus, then 7 to 14 digits; "+2348012345678" has 13 digits and
        // passes, while spaces or dashes fail.
        if (!Regex("^[+]?[0-9]{7,14}$").matches(phone)) {
            callback?.invoke("Invalid Phone Number"); return false
        }
        callback?.invoke("")
        return true
    }

    fun textValidation(
        text: String,
        reportErrorForEmptyText: Boolean = false,
        callback: ((reason: String) -> Unit)? = null
    ): Boolean {
        if (text.isEmpty()) {
            callback?.invoke((if (reportErrorForEmptyText) "Empty field" else "")); return false
        }
        callback?.invoke("")
        return true
    }

    fun validateByDefaultRule(
        value: String,
        regexRule: String,
        label: String,
        callback: ((reason: String) -> Unit)? = null
    ): Boolean {
        // Leading and trailing spaces are trimmed before matching, and the whole value must match
        // the pattern, not just a part of it.
        val value = value.trim(); return if (!Regex(regexRule).matches(value)) {
            callback?.invoke("Invalid $label"); false
        } else {
            callback?.invoke("")
            true
        }
    }

    fun validateByLength(
        value: String,
        label: String,
        min: Int,
        max: Int,
        callback: ((reason: String) -> Unit)? = null
    ): Boolean {
        // Both bounds are inclusive and apply to the trimmed length; with min 2 and max 5, "  ab "
        // trims to length 2 and passes.
        return if (value.trim().length < min) {
            callback?.invoke("$label should be more than $min"); false
        } else if (value.trim().length > max) {
            callback?.invoke("$label cannot be more than $max"); false
        } else {
            callback?.invoke("")
            true
        }
    }

}
