/*
 * Base type for tracking variants: a codename, a service flag and a description.
 */
package com.seldefen.sdk.modules.verifind4d

abstract class VerifindImpl(val codename: String) {
    open var extras: MutableList<String>? = null

    abstract fun usesService(): Boolean

    open var description: String = ""
}
