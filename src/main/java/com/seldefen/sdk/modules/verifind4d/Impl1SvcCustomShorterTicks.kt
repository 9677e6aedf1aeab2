package com.seldefen.sdk.modules.verifind4d

/**
 * Open with its own CODENAME default; inside this class the companion's CODENAME shadows
 * Impl1Svc's, so defaults do not mix.
 */
open class Impl1SvcCustomShorterTicks (codename: String = CODENAME): Impl1Svc(codename)
    {

        /**
         * Primary Foreground Service with custom tick, but instead of one-minute tick, it uses shorter tick like 20seconds.
         */
        override var description: String = "Primary Foreground Service with custom tick, but instead of one-minute tick, it uses shorter tick like 20seconds."

        companion object {
            const val CODENAME = "IMPL_1_SVC_TICKS_SHORT"
        }
    }
