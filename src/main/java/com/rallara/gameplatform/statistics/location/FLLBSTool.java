/*
 * Gives the statistics code the device's last known GPS position as a "lat,lng" string. A single
 * instance is built from RallaRaGA's context, and its constructor requests GPS updates every 1000
 * ms with no minimum distance. getCurrentLocation reads the provider's cached fix, not anything
 * the listener keeps.
 */
package com.rallara.gameplatform.statistics.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.rallara.gameplatform.statistics.RallaRaGA;

public class FLLBSTool {
	
	
	private LocationManager mLocationManager;
	
	private static FLLBSTool mInstance;
	
   /**
    * Every callback is empty and stores nothing; the listener is needed only so that updates can
    * be requested.
    */
   private final LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};
	
	public FLLBSTool(Context context){
		mLocationManager = (LocationManager)
				context.getSystemService(Context.LOCATION_SERVICE);
		// Runs at construction; the request needs location permission granted to the app.
		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0,
					locationListener);
    }

	public static FLLBSTool getInstance(){
		if(mInstance == null){
			// Created lazily on first call with the context from RallaRaGA; there is no locking, so
			// two threads racing here could each build an instance.
			mInstance = new FLLBSTool(RallaRaGA.getContext());
		}
		return mInstance;
	}

	public String getCurrentLocation(){
		String currentLocation = "";
		Location location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		// no fix known yet: return an empty location
		if (location == null) {
			return currentLocation;
		}
		double lat = location.getLatitude();
		double lng = location.getLongitude();
		// For example, latitude 1.5 and longitude -2.25 give "1.5,-2.25".
		currentLocation = new StringBuilder().append(lat).append(",").append(lng).toString();
		return currentLocation;
	}
}
