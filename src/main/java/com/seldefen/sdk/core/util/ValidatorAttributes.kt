/*
 * Holds per-field validation limits; maxLength is 0 when not given.
 */
package com.seldefen.sdk.core.util

data class ValidatorAttributes(val maxLength: Int = 0)
