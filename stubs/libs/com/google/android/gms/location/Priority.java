// Stand-in for Play services location's Priority (com.google.android.gms.location), whose served
// client needs the Play services app, absent here. Only the constant the SeldeFen SDK uses.
package com.google.android.gms.location;

public @interface Priority {
    int PRIORITY_HIGH_ACCURACY = 100;
}
