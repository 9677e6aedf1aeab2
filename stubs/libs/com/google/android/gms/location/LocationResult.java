// Stand-in for Play services location's LocationResult (com.google.android.gms.location), whose
// served client needs the Play services app, absent here. A batch of locations, oldest first; the
// stand-in FusedLocationProviderClient puts one into the Intent it sends to a PendingIntent, and
// extractResult reads it back.
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LocationResult {

    static final String EXTRA_LOCATIONS = "com.google.android.gms.location.standin.EXTRA_LOCATIONS";

    private final List<Location> locations;

    private LocationResult(List<Location> locations) {
        this.locations = Collections.unmodifiableList(new ArrayList<>(locations));
    }

    public static LocationResult create(List<Location> locations) {
        return new LocationResult(locations);
    }

    /** The result carried by the Intent, or null if it carries none. */
    public static LocationResult extractResult(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_LOCATIONS)) return null;
        @SuppressWarnings("deprecation")
        ArrayList<Location> list = intent.getParcelableArrayListExtra(EXTRA_LOCATIONS);
        return list == null ? null : new LocationResult(list);
    }

    /** All locations of the batch, oldest first. */
    public List<Location> getLocations() {
        return locations;
    }

    /** The newest location, or null for an empty batch. */
    public Location getLastLocation() {
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }

    void putInto(Intent intent) {
        intent.putParcelableArrayListExtra(EXTRA_LOCATIONS, new ArrayList<>(locations));
    }

    @Override
    public String toString() {
        return "LocationResult" + locations;
    }
}
