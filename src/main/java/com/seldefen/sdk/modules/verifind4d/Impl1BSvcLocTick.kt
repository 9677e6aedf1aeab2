package com.seldefen.sdk.modules.verifind4d

/**
 * Passes its own codename up; usesService() stays true, inherited from Impl1Svc.
 */
class Impl1BSvcLocTick : Impl1Svc("IMPL_1B_SVC_LOC_TICK") {

    /**
     * Primary Foreground Service with location provider event as base tick
     */
    override var description: String = "Primary Foreground Service with location provider event as base tick"
}
