/*
 * Marks a tracking variant that runs as a service; subclasses pass their own codename, otherwise
 * IMPL_1_SVC is used.
 */
package com.seldefen.sdk.modules.verifind4d

open class Impl1Svc (codename: String = CODENAME) : VerifindImpl(codename){

    /**
     * Primary Foreground Service with custom tick
     */
    override var description: String = "Primary Foreground Service with custom tick"

    companion object {
        const val CODENAME = "IMPL_1_SVC"
    }

    /**
     * Every subclass shown inherits true here without overriding it.
     */
    override fun usesService(): Boolean = true
}
