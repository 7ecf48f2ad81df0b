/*
 * Tracks the device's position through the fused location provider and adds up the distance walked
 * between successive fixes while a running flag is set. The singleton from instance() needs
 * setContext first: it builds and connects the Google API client and seeds the last known position
 * from the cached GPS fix. When the client connects, startLocationUpdates registers a listener
 * that keeps lastLocation current and feeds distance. restartPath, startActivity and stopActivity
 * only change the shared distance and running fields, which the listener reads on each fix.
 */
package com.norrenex.juegohabitos.androidplugins;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class GPSPlugin {
	private Context context;
	private Location lastLocation = null;
	private LocationManager locationManager;
	private String PROVIDER = LocationManager.GPS_PROVIDER;
	private static GPSPlugin instance;
	/**
	 * Metres, since Location.distanceTo returns metres; the sum is kept across stop and start and
	 * is zeroed only by restartPath or the setter.
	 */
	private float distance = 0;
	/**
	 * Gates only the adding of distance; lastLocation is still updated while false, so movement
	 * during a pause is not counted after resuming.
	 */
	private boolean running = false;

	private GoogleApiClient mGoogleApiClient;

	private GPSPlugin() {
		instance = this;
	}

	public static GPSPlugin instance() {
		// Singleton
		if (instance == null) {
			instance = new GPSPlugin();
		}

		return instance;
	}

	public void setContext(final Context context) {
		this.context = context;
		mGoogleApiClient = new GoogleApiClient.Builder(context)
				.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
					@Override
					public void onConnected(Bundle bundle) {
						Toast.makeText(context, "Connected to google play services", Toast.LENGTH_LONG).show();
						// Updates are requested only here, because FusedLocationApi needs a
						// connected client.
						startLocationUpdates();
					}

					@Override
					public void onConnectionSuspended(int i) {
						Toast.makeText(context, "Connection suspended", Toast.LENGTH_LONG).show();
						// Reconnecting makes onConnected run again, which requests location
						// updates anew.
						mGoogleApiClient.connect();
					}
				})
				.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
					@Override
					public void onConnectionFailed(ConnectionResult connectionResult) {
						Toast.makeText(context, "Connection failed", Toast.LENGTH_LONG).show();
					}
				})
				.addApi(LocationServices.API)
				.build();
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);


		// Gives getLocation a value before the fused client connects; it stays null when the
		// device has no cached GPS fix.
		lastLocation = locationManager.getLastKnownLocation(PROVIDER);
		mGoogleApiClient.connect();
		Toast.makeText(context, "Last Location" + (lastLocation == null ? "Location null" : (lastLocation.toString())), Toast.LENGTH_LONG).show();
	}

	public void stopLocationService() {
		// setContext must have run, or mGoogleApiClient is still null.
		if (mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
	}

	private void startLocationUpdates() {
		// Replaces the cached GPS fix with the fused one, which can itself be null.
		lastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
		LocationRequest mLocationRequest = new LocationRequest();
		mLocationRequest.setInterval(1000);
		mLocationRequest.setFastestInterval(2000);
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				// No previous fix yet: nothing to measure from
				if (running && lastLocation != null) {
					// For example, two fixes 30 m apart add 30 to distance.
					distance += lastLocation.distanceTo(location);
				}
				lastLocation = location;
			}
		});
		Toast.makeText(context, "Last Location" + (lastLocation == null ? "Location null" : (lastLocation.toString())), Toast.LENGTH_LONG).show();
	}

	public Location getLocation() {
		return lastLocation;
	}


	public float getCurrentDistance() {
		return distance;
	}

	/**
	 * Lets a caller put back a saved total, which later fixes keep adding to.
	 */
	public void setCurrentDistance(float distance) {
		this.distance = distance;
	}

	/**
	 * Starts a new path at zero, already running, measured from the last fused fix, or from the
	 * cached GPS fix while there is none.
	 */
	public void restartPath() {
		distance = 0;
		running = true;
		if (lastLocation == null) {
			lastLocation = locationManager.getLastKnownLocation(PROVIDER);
		}
	}

	public void stopActivity() {
		// Keeps distance, so startActivity resumes adding to it, unlike restartPath, which zeroes
		// it.
		running = false;
	}

	public void startActivity() {
		running = true;
	}
}
