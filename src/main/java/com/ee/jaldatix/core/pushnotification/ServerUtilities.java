/*
 * Sends the push registration id to the kiosk with one GET and records the outcome through
 * GCMRegistrar. register reports a failure by returning false and leaves the registered-on-server
 * flag untouched. unregister sends an empty id and clears the flag whether or not the request
 * succeeded.
 */
package com.ee.jaldatix.core.pushnotification;

import android.content.Context;
import android.util.Log;

import com.ee.jaldatix.core.utility.InternetUtility;
import com.google.android.gcm.GCMRegistrar;

/**
 * Tells the kiosk the device's push registration id. serverUrl is the device's Register.ashx URL;
 * the id goes in its RegID parameter, empty when the device unregisters.
 */
public final class ServerUtilities {

    private static final String TAG = "ServerUtilities";

    /**
     * serverUrl must already hold a query string, since the id is appended after '&'; appID
     * appears only in the log line.
     */
    public static boolean register(Context context, String regId, String appID, String serverUrl) {
        Log.i(TAG, "Registering device (app " + appID + ") with regId = " + regId);
        try {
            InternetUtility.getServerResponse(InternetUtility.getHttpClient(),
                    serverUrl + "&RegID=" + regId);
        } catch (Exception e) {
            Log.e(TAG, "Registration on server failed", e);
            return false;
        }
        // Reached only when the request did not throw, so an error status, which makes
        // getServerResponse throw, leaves the device unmarked.
        GCMRegistrar.setRegisteredOnServer(context, true);
        return true;
    }

    public static void unregister(Context context, String regId, String serverUrl) {
        Log.i(TAG, "Unregistering device, regId = " + regId);
        try {
            InternetUtility.getServerResponse(InternetUtility.getHttpClient(),
                    serverUrl + "&RegID=");
        } catch (Exception e) {
            Log.e(TAG, "Unregistration on server failed", e);
        }
        GCMRegistrar.setRegisteredOnServer(context, false);
    }
}
