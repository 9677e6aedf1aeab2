// Stand-in for Play services location's FusedLocationProviderClient (com.google.android.gms.location):
// the served client needs the Play services app on the device, which these machines lack. This
// one hands on to the platform android.location.LocationManager (which Robolectric feeds with
// locations): the last location is the newest last-known location of the platform providers, and
// updates come from listeners on every platform provider but the passive one, at most once per
// the request's fastest interval. Tasks come from the served play-services-tasks. Only the members
// the SeldeFen SDK calls. Registrations are per process, keyed by the callback or by the
// PendingIntent (equal PendingIntents share one), and a new request on the same key replaces the
// old one, as with Play services.
package com.google.android.gms.location;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FusedLocationProviderClient {

    private static final Map<Object, Registration> REGISTRATIONS = new HashMap<>();

    private final Context context;
    private final LocationManager locationManager;

    FusedLocationProviderClient(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest last-known location of the platform providers (null if there is none). */
    public Task<Location> getLastLocation() {
        if (!hasLocationPermission()) {
            return Tasks.forException(new SecurityException("Client must have ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission"));
        }
        Location newest = null;
        for (String provider : locationManager.getAllProviders()) {
            Location location;
            try {
                location = locationManager.getLastKnownLocation(provider);
            } catch (SecurityException | IllegalArgumentException e) {
                continue;
            }
            if (location != null && (newest == null || location.getElapsedRealtimeNanos() > newest.getElapsedRealtimeNanos()
                    || (location.getElapsedRealtimeNanos() == newest.getElapsedRealtimeNanos() && location.getTime() > newest.getTime()))) {
                newest = location;
            }
        }
        return Tasks.forResult(newest);
    }

    /**
     * Calls the callback with each new location, on the given looper (the calling thread's when
     * null). Throws SecurityException without a location permission.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        Looper target = looper != null ? looper : Looper.myLooper();
        if (target == null) throw new IllegalStateException("The calling thread has no Looper; pass one");
        register(callback, request, target, new Sink() {
            @Override
            public void onResult(LocationResult result) {
                callback.onLocationResult(result);
            }

            @Override
            public void onAvailability(boolean available) {
            }
        });
        return Tasks.forResult(null);
    }

    /**
     * Sends each new location to the PendingIntent (read it back with LocationResult.extractResult),
     * and a LocationAvailability when a provider is switched on or off. Throws SecurityException
     * without a location permission.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, PendingIntent pendingIntent) {
        register(pendingIntent, request, Looper.getMainLooper(), new Sink() {
            @Override
            public void onResult(LocationResult result) {
                Intent fillIn = new Intent();
                result.putInto(fillIn);
                send(fillIn);
            }

            @Override
            public void onAvailability(boolean available) {
                Intent fillIn = new Intent();
                LocationAvailability.putInto(fillIn, available);
                send(fillIn);
            }

            private void send(Intent fillIn) {
                try {
                    pendingIntent.send(context, 0, fillIn);
                } catch (PendingIntent.CanceledException e) {
                    // a cancelled PendingIntent is dropped
                    unregister(pendingIntent);
                }
            }
        });
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        unregister(callback);
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(PendingIntent pendingIntent) {
        unregister(pendingIntent);
        return Tasks.forResult(null);
    }

    private boolean hasLocationPermission() {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void register(Object key, LocationRequest request, Looper looper, Sink sink) {
        if (!hasLocationPermission()) {
            throw new SecurityException("Client must have ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission to request locations");
        }
        unregister(key);
        Registration registration = new Registration(locationManager);
        SecurityException refused = null;
        for (String provider : locationManager.getAllProviders()) {
            if (LocationManager.PASSIVE_PROVIDER.equals(provider)) continue;
            LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    sink.onResult(LocationResult.create(Collections.singletonList(location)));
                }

                @Override
                public void onLocationChanged(List<Location> locations) {
                    sink.onResult(LocationResult.create(locations));
                }

                @Override
                public void onProviderEnabled(String p) {
                    sink.onAvailability(true);
                }

                @Override
                public void onProviderDisabled(String p) {
                    sink.onAvailability(registration.anyProviderEnabled());
                }
            };
            try {
                locationManager.requestLocationUpdates(provider, request.minUpdateIntervalMillis(), 0f, listener, looper);
                registration.add(provider, listener);
            } catch (SecurityException e) {
                refused = e;
            }
        }
        if (registration.isEmpty() && refused != null) throw refused;
        synchronized (REGISTRATIONS) {
            REGISTRATIONS.put(key, registration);
        }
    }

    private static void unregister(Object key) {
        Registration old;
        synchronized (REGISTRATIONS) {
            old = REGISTRATIONS.remove(key);
        }
        if (old != null) old.cancel();
    }

    private interface Sink {
        void onResult(LocationResult result);

        void onAvailability(boolean available);
    }

    /** The platform listeners of one request. */
    private static final class Registration {
        private final LocationManager locationManager;
        private final List<String> providers = new ArrayList<>();
        private final List<LocationListener> listeners = new ArrayList<>();

        Registration(LocationManager locationManager) {
            this.locationManager = locationManager;
        }

        void add(String provider, LocationListener listener) {
            providers.add(provider);
            listeners.add(listener);
        }

        boolean isEmpty() {
            return listeners.isEmpty();
        }

        boolean anyProviderEnabled() {
            for (String provider : providers) {
                if (locationManager.isProviderEnabled(provider)) return true;
            }
            return false;
        }

        void cancel() {
            for (LocationListener listener : listeners) locationManager.removeUpdates(listener);
            listeners.clear();
        }
    }
}
