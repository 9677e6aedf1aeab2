// Stand-in for Google Maps' Circle (com.google.android.gms.maps.model, play-services-maps, can't be
// had here): a circle the stand-in GoogleMap keeps as state. The SeldeFen SDK calls no member of it.
package com.google.android.gms.maps.model;

public final class Circle {

    private final LatLng center;
    private final double radius;
    private final float strokeWidth;
    private final int fillColor;

    /** Made by the stand-in GoogleMap.addCircle. */
    public Circle(CircleOptions options) {
        this.center = options.center;
        this.radius = options.radius;
        this.strokeWidth = options.strokeWidth;
        this.fillColor = options.fillColor;
    }

    @Override
    public String toString() {
        return "Circle{center=" + center + ", radius=" + radius + " m, strokeWidth=" + strokeWidth
                + ", fillColor=#" + Integer.toHexString(fillColor) + "}";
    }
}
