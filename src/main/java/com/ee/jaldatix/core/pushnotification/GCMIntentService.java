/*
 * Handles GCM callbacks for this app. On registration it reads the app ID and server ID saved
 * under PushController's preference keys and registers the device with the server through
 * ServerUtilities, retrying after failures. On unregistration it tells the server only if
 * GCMRegistrar records the device as registered there. Each incoming message is rebroadcast with
 * PushController.INTENT_ACTION, carrying the message text and the saved app ID.
 */
package com.ee.jaldatix.core.pushnotification;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

public class GCMIntentService extends GCMBaseIntentService {

    private static final String TAG = "GCMIntentService";
    /**
     * With onRegistered making the first attempt and retries starting at 1, the device is tried at
     * most three times: retries 1 and 2 each try again, and 3 stops.
     */
    private static final int MAX_ATTEMPTS = 3;

    @Override
    protected void onRegistered(Context context, String regId) {
        Log.i(TAG, "Device registered: regId = " + regId);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Empty strings are used when these preferences were never saved.
        String appID = pref.getString(PushController.PREF_APP_ID, "");
        String serverID = pref.getString(PushController.PREF_SERVER_ID, "");

        boolean registered = ServerUtilities.register(context, regId, appID, serverID);

        if (!registered) {
            retryRegistering(context, regId, appID, serverID, 1);
        }
    }

    /**
     * Recursive: each failed attempt calls this again with retries plus one. The Thread is only
     * used as a Runnable, and run() is called directly, so each attempt runs on the calling thread
     * after a blocking one-second sleep.
     */
    private void retryRegistering(final Context context, final String regId, final String appID, final String serverID, final int retries) {
        if (retries < MAX_ATTEMPTS) {
            Log.v(TAG, "Registration failed (" + retries + "x), trying again!");
            Runnable delayedThread = new Thread() {
                public void run() {
                    if (!ServerUtilities.register(context, regId, appID, serverID))
                        retryRegistering(context, regId, appID, serverID, retries + 1);
                }
            };

            SystemClock.sleep(1000L);
            delayedThread.run();

        } else {
            Log.v(TAG, "Max Registration failed (" + retries + "x), never trying again!");
        }
    }

    @Override
    protected void onUnregistered(Context context, String regId) {
        Log.i(TAG, "Device unregistered");

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String serverID = pref.getString(PushController.PREF_SERVER_ID, "");

        // The else branch covers the unregister that follows a failed server registration.
        if (GCMRegistrar.isRegisteredOnServer(context)) {
            ServerUtilities.unregister(context, regId, serverID);
        } else {
            // This callback results from the call to unregister made
            // when the registration to the server failed.
            Log.i(TAG, "Ignoring unregister callback");
        }
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        Log.i(TAG, "Received message");
        String msg = "From GCM: new message received!";

        Log.d(TAG, "MESSAGE RECEIVED (" + msg + ") : " + intent.getExtras().toString());

        try {
            // The default text survives only if this throws; a missing extra gives null, and null
            // is broadcast.
            msg = intent.getStringExtra(PushController.EXTRA_MESSAGE);
        } catch (Exception ignored) {
        }

        callIntent(context, PushController.RECEIVE_SUCCESS, msg);
    }

    @Override
    protected void onError(Context context, String errorId) {

    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        super.onDeletedMessages(context, total);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        return super.onRecoverableError(context, errorId);
    }

    /**
     * The type extra is set from the constant, and the app ID is re-read from preferences for
     * every message.
     */
    private void callIntent(Context context, int receiveSuccess, String message) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String appID = pref.getString(PushController.PREF_APP_ID, "");

        Intent i = new Intent();
        i.setAction(PushController.INTENT_ACTION);
        i.putExtra(PushController.EXTRA_TYPE, PushController.RECEIVE_SUCCESS);
        i.putExtra(PushController.EXTRA_MESSAGE, message);
        i.putExtra(PushController.EXTRA_APPID, appID);

        context.sendBroadcast(i);
    }
}
