// Stand-in for Play services location's LocationAvailability (com.google.android.gms.location),
// whose served client needs the Play services app, absent here. Whether any location provider is
// on; the stand-in FusedLocationProviderClient sends it to a PendingIntent when a provider is
// switched on or off, and extractLocationAvailability reads it back.
package com.google.android.gms.location;

import android.content.Intent;

public final class LocationAvailability {

    static final String EXTRA_AVAILABLE = "com.google.android.gms.location.standin.EXTRA_LOCATION_AVAILABLE";

    private final boolean available;

    private LocationAvailability(boolean available) {
        this.available = available;
    }

    /** The availability carried by the Intent, or null if it carries none. */
    public static LocationAvailability extractLocationAvailability(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_AVAILABLE)) return null;
        return new LocationAvailability(intent.getBooleanExtra(EXTRA_AVAILABLE, false));
    }

    public boolean isLocationAvailable() {
        return available;
    }

    static void putInto(Intent intent, boolean available) {
        intent.putExtra(EXTRA_AVAILABLE, available);
    }

    @Override
    public String toString() {
        return "LocationAvailability[available=" + available + "]";
    }
}
