// Stand-in for Google Maps' OnMapReadyCallback (com.google.android.gms.maps, play-services-maps,
// can't be had here).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
