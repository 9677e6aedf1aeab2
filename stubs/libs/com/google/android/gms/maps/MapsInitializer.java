// Stand-in for Google Maps' MapsInitializer (com.google.android.gms.maps, play-services-maps, can't
// be had here). The stand-in map needs no setting up, so initialize does nothing.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {}

    public static void initialize(Context context) {
    }
}
