/*
 * Wraps the system LocationManager to report whether the GPS and network providers are on and to
 * format a last known position. The constructor registers a listener for GPS updates, which toasts
 * and logs each fix, and takes a one-time snapshot of both provider flags. canGPS, canNetwork,
 * locationAllowed and getLongLat all read that snapshot until stopListening clears it.
 */
package com.ee.jaldatix.core.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

/**
 * This class get user current lat log
 */
public class LocationTool {

    private static LocationTool _Instance = null;
    private Context mContext;
    private Boolean allowGPS = false;

    private Boolean allowNetwork = false;
    private LocationManager locationManager = null;
    private epubLocation locationListener = null;

    /**
     * Listener registered with the GPS provider; it only shows fixes to the user and writes them
     * to the log, and it stores nothing that the outer class reads.
     */
    private class epubLocation implements LocationListener {
        private Context mContext;

        public void setContext(Context ctx) {
            mContext = ctx;
        }
		/* (non-Javadoc)
         * @see android.location.LocationListener#onLocationChanged(android.location.Location)
		 */

        @Override
        public void onLocationChanged(Location location) {
            Toast.makeText(mContext, "onLocationChanged " + location.getLatitude()
                    + " Lng: " + location.getLongitude(), Toast.LENGTH_LONG).show();
            Log.d("EPUBLOCATION", "Location changed : Lat: " + location.getLatitude()
                    + " Lng: " + location.getLongitude());
        }

		/* (non-Javadoc)
         * @see android.location.LocationListener#onProviderDisabled(java.lang.String)
		 */

        @Override
        public void onProviderDisabled(String provider) {
            Log.e("EPUBLOCATION", "Disabled provider " + provider);
        }

		/* (non-Javadoc)
         * @see android.location.LocationListener#onProviderEnabled(java.lang.String)
		 */

        @Override
        public void onProviderEnabled(String provider) {
            Log.e("EPUBLOCATION", "Enabled provider " + provider);
        }

		/* (non-Javadoc)
         * @see android.location.LocationListener#onStatusChanged(java.lang.String, int, android.os.Bundle)
		 */

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    }

    public LocationTool(Context ctx) {
        this.mContext = ctx;
        // If the service lookup returns null, no listener is registered and both flags stay false,
        // so getLongLat falls back to its placeholder location.
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            locationListener = new epubLocation();
            locationListener.setContext(mContext);
            // Asks for GPS fixes at most every 5000 ms and only after 10 m of movement; the
            // network provider is checked below but is not subscribed to.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000L, 10.0F, locationListener);
            // Both flags are read only once, here, so a provider the user turns on or off later is
            // not reflected until a new instance is built.
            allowGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            allowNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }

    }

    public Boolean canGPS() {
        return allowGPS;
    }

    public Boolean canNetwork() {
        return allowNetwork;
    }

    /**
     * True only when both providers were enabled at construction; if just one of them is on, the
     * result is false.
     */
    public Boolean locationAllowed() {
        if (canGPS() && canNetwork())
            return true;
        else
            return false;
    }

    /**
     * The manager reference is dropped, so this instance cannot listen again; both providers then
     * count as off.
     */
    public void stopListening() {
        locationManager.removeUpdates(locationListener);
        locationManager = null;
        allowGPS = allowNetwork = false;
    }

    public String getLongLat() {
        // Placeholder kept when neither flag is set; its coordinates are 0, so the result is then
        // 0.000000x0.000000 rather than null.
        Location loc = new Location("empty");
        if (canGPS())
            loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        else if (canNetwork())
            loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        // Null here comes from getLastKnownLocation when the chosen provider has no cached fix.
        // Longitude comes first: longitude 77.5 and latitude 12.9 give 77.500000x12.900000 in a
        // locale that uses a dot for decimals.
        if (loc != null)
            return String.format("%fx%f", loc.getLongitude(), loc.getLatitude());
        else
            return null;
    }

}
