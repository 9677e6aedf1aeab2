// Stand-in for Play services location's LocationRequest (com.google.android.gms.location), whose
// served client needs the Play services app, absent here. Only the members the SeldeFen SDK uses:
// the Builder, and the older create() with its setters/getters (priority, interval, fastest
// interval, max wait time). The stand-in FusedLocationProviderClient uses the interval and the
// fastest interval; the other values are kept as given.
package com.google.android.gms.location;

public final class LocationRequest {

    /** The older name of {@link Priority#PRIORITY_HIGH_ACCURACY}. */
    @Deprecated
    public static final int PRIORITY_HIGH_ACCURACY = Priority.PRIORITY_HIGH_ACCURACY;

    private static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
    private static final long DEFAULT_INTERVAL_MILLIS = 3_600_000L;

    private int priority;
    private long intervalMillis;
    private long minUpdateIntervalMillis;
    private long maxUpdateDelayMillis;
    private int granularity;
    private boolean waitForAccurateLocation;

    private LocationRequest(int priority, long intervalMillis) {
        this.priority = priority;
        this.intervalMillis = intervalMillis;
        this.minUpdateIntervalMillis = intervalMillis;
    }

    /** A request with a balanced priority and an hourly interval, to be changed with the setters. */
    @Deprecated
    public static LocationRequest create() {
        return new LocationRequest(PRIORITY_BALANCED_POWER_ACCURACY, DEFAULT_INTERVAL_MILLIS);
    }

    @Deprecated
    public int getPriority() {
        return priority;
    }

    @Deprecated
    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    @Deprecated
    public long getInterval() {
        return intervalMillis;
    }

    /** Also lowers the fastest interval if it was above the new interval. */
    @Deprecated
    public LocationRequest setInterval(long millis) {
        if (millis < 0) throw new IllegalArgumentException("interval must be >= 0");
        this.intervalMillis = millis;
        if (minUpdateIntervalMillis > millis) minUpdateIntervalMillis = millis;
        return this;
    }

    @Deprecated
    public long getFastestInterval() {
        return minUpdateIntervalMillis;
    }

    @Deprecated
    public LocationRequest setFastestInterval(long millis) {
        if (millis < 0) throw new IllegalArgumentException("fastest interval must be >= 0");
        this.minUpdateIntervalMillis = millis;
        return this;
    }

    @Deprecated
    public long getMaxWaitTime() {
        return maxUpdateDelayMillis;
    }

    @Deprecated
    public LocationRequest setMaxWaitTime(long millis) {
        if (millis < 0) throw new IllegalArgumentException("max wait time must be >= 0");
        this.maxUpdateDelayMillis = millis;
        return this;
    }

    /** The smallest time between two deliveries: the fastest interval, never above the interval. */
    long minUpdateIntervalMillis() {
        return Math.min(minUpdateIntervalMillis, intervalMillis);
    }

    @Override
    public String toString() {
        return "LocationRequest{priority=" + priority + ", interval=" + intervalMillis + "ms, fastest="
                + minUpdateIntervalMillis + "ms, maxWait=" + maxUpdateDelayMillis + "ms, granularity="
                + granularity + ", waitForAccurateLocation=" + waitForAccurateLocation + "}";
    }

    public static final class Builder {
        private final int priority;
        private final long intervalMillis;
        private int granularity = Granularity.GRANULARITY_PERMISSION_LEVEL;
        private boolean waitForAccurateLocation;

        public Builder(int priority, long intervalMillis) {
            if (intervalMillis < 0) throw new IllegalArgumentException("interval must be >= 0");
            this.priority = priority;
            this.intervalMillis = intervalMillis;
        }

        public Builder setGranularity(int granularity) {
            this.granularity = granularity;
            return this;
        }

        public Builder setWaitForAccurateLocation(boolean waitForAccurateLocation) {
            this.waitForAccurateLocation = waitForAccurateLocation;
            return this;
        }

        public LocationRequest build() {
            LocationRequest request = new LocationRequest(priority, intervalMillis);
            request.granularity = granularity;
            request.waitForAccurateLocation = waitForAccurateLocation;
            return request;
        }
    }
}
