// Stand-in for Play services location's LocationServices (com.google.android.gms.location), whose
// served client needs the Play services app, absent here. Hands out the stand-in
// FusedLocationProviderClient, which works over the platform LocationManager.
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {

    private LocationServices() {}

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
