// Stand-in for Google Maps' CameraUpdateFactory (com.google.android.gms.maps, play-services-maps,
// can't be had here), with the one factory the SeldeFen SDK calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {}

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        if (cameraPosition == null) throw new NullPointerException("cameraPosition must not be null");
        return new CameraUpdate(cameraPosition);
    }
}
