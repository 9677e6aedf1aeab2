// Stand-in for Google Maps' UiSettings (com.google.android.gms.maps, play-services-maps, can't be had
// here), with the one setting the SeldeFen SDK changes, kept as state.
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean zoomControlsEnabled;

    UiSettings() {}

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        this.zoomControlsEnabled = enabled;
    }
}
