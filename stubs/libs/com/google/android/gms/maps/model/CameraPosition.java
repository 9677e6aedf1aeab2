// Stand-in for Google Maps' CameraPosition (com.google.android.gms.maps.model, play-services-maps,
// can't be had here): where the map camera points, built with the Builder the SeldeFen SDK uses.
package com.google.android.gms.maps.model;

import java.util.Objects;

/**
 * Holds the camera target, zoom and tilt, built through the Builder. Unlike Maps, this stub has no
 * bearing, and it does not check that tilt lies between 0 and 90.
 */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;
    public final float tilt;

    private CameraPosition(LatLng target, float zoom, float tilt) {
        this.target = Objects.requireNonNull(target, "camera target must not be null");
        this.zoom = zoom;
        this.tilt = tilt;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CameraPosition)) return false;
        CameraPosition other = (CameraPosition) o;
        return target.equals(other.target) && Float.compare(zoom, other.zoom) == 0 && Float.compare(tilt, other.tilt) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(target, zoom, tilt);
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + ", tilt=" + tilt + "}";
    }

    public static final class Builder {
        private LatLng target;
        private float zoom;
        private float tilt;

        public Builder() {}

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder tilt(float tilt) {
            this.tilt = tilt;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(target, zoom, tilt);
        }
    }
}
