package com.seldefen.sdk.modules.verifind4d.impl1_service.loop;

public abstract class LoopFlags {

    /**
     * One static flag shared process-wide; setRunning simply overwrites it.
     */
    public static boolean running;

    public static void setRunning(boolean value) {
        LoopFlags.running = value;
    }

}
