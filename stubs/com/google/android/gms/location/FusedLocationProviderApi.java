// Stand-in for Google Play services.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

/** Hands on to the platform's GPS provider, through the client's context. */
public class FusedLocationProviderApi {

    public Location getLastLocation(GoogleApiClient client) {
        return locationManager(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    /** Forwards each GPS fix on the main thread until the client disconnects. */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        LocationManager manager = locationManager(client);
        android.location.LocationListener platformListener = listener::onLocationChanged;
        // The request's fastest interval and priority play no part, and only GPS fixes arrive, not
        // fused ones.
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0, platformListener,
                Looper.getMainLooper());
        client.onDisconnect(() -> manager.removeUpdates(platformListener));
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
