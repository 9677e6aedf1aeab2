package com.seldefen.sdk.modules.verifind4d

/**
 * Still a service variant: usesService() is inherited from Impl1Svc and returns true.
 */
class Impl1DWrkMgrTick : Impl1Svc("IMPL_1D_WRKMGR_TICK"){

    /**
     * Primary Foreground Service with Periodic WorkManager as base tick
     */
    override var description: String = "Primary Foreground Service with Periodic WorkManager as base tick"
}
