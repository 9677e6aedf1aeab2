// Stand-in for Play services location's Granularity (com.google.android.gms.location), whose served
// client needs the Play services app, absent here. Only the constant the SeldeFen SDK uses: the
// locations are as fine as the granted permission allows (the platform LocationManager's rule).
package com.google.android.gms.location;

public @interface Granularity {
    int GRANULARITY_PERMISSION_LEVEL = 0;
}
