// Stand-in for Google Maps' CameraUpdate (com.google.android.gms.maps, play-services-maps, can't be
// had here): a camera move made by CameraUpdateFactory; opaque to its callers.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
