package com.seldefen.sdk.modules.verifind4d

class Impl2WorkMgr : VerifindImpl("IMPL_2_WRKMGR") {
    /**
     * Primary Periodic WorkManager with Foreground Service
     */
    override var description: String = "Primary Periodic WorkManager with Foreground Service"

    /**
     * Unlike the Impl1Svc family, this variant reports no service despite its description.
     */
    override fun usesService(): Boolean = false
}
