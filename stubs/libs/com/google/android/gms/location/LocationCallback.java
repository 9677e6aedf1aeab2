// Stand-in for Play services location's LocationCallback (com.google.android.gms.location), whose
// served client needs the Play services app, absent here. Only the method the SeldeFen SDK
// overrides (and calls through super).
package com.google.android.gms.location;

public abstract class LocationCallback {

    public LocationCallback() {}

    public void onLocationResult(LocationResult result) {
    }
}
