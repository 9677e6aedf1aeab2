package com.seldefen.sdk.modules.verifind4d

/**
 * Differs from Impl1Svc only in codename and description; usesService() stays true.
 */
class Impl1CAlarmMgr: Impl1Svc("IMPL_1C_ALRM") {


    /**
     * Primary Foreground Service with Alarm Manager as base tick
     */
    override var description: String = "Primary Foreground Service with Alarm Manager as base tick"
}
