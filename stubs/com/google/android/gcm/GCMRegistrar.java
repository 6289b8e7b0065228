// Stand-in for the Google Cloud Messaging client library (com.google.android.gcm). It plays the push
// service on this machine: it gives each sender and device a registration id and delivers the service's
// broadcasts (registration answers, messages) to the app's own package.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public final class GCMRegistrar {

    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_UNREGISTERED = "unregistered";
    static final String EXTRA_ERROR = "error";

    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";
    private static final String PROPERTY_ON_SERVER = "onServer";

    private GCMRegistrar() {
    }

    /**
     * Checks the API level only; the library's checkDevice also throws when the Google Services
     * Framework package is missing.
     */
    public static void checkDevice(Context context) {
        if (Build.VERSION.SDK_INT < 8) {
            throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
        }
    }

    public static String getRegistrationId(Context context) {
        // Unlike the library, the stored id is not cleared when the app's version changes.
        return getPreferences(context).getString(PROPERTY_REG_ID, "");
    }

    public static void register(Context context, String... senderIds) {
        boolean valid = senderIds.length > 0;
        for (String senderId : senderIds) {
            valid &= !TextUtils.isEmpty(senderId);
        }
        if (!valid) {
            deliver(context, new Intent(ACTION_REGISTRATION).putExtra(EXTRA_ERROR, "INVALID_SENDER"));
            return;
        }
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String key = TextUtils.join(",", senderIds) + "/" + context.getPackageName() + "/" + device;
        // A name-based UUID of senders, package and device id; the library's id comes from the
        // push service.
        String regId = UUID.nameUUIDFromBytes(key.getBytes()).toString();
        getPreferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
        deliver(context, new Intent(ACTION_REGISTRATION).putExtra(EXTRA_REGISTRATION_ID, regId));
    }

    public static void unregister(Context context) {
        String regId = getRegistrationId(context);
        getPreferences(context).edit().remove(PROPERTY_REG_ID).commit();
        deliver(context, new Intent(ACTION_REGISTRATION)
                .putExtra(EXTRA_UNREGISTERED, context.getPackageName())
                .putExtra(EXTRA_REGISTRATION_ID, regId));
    }

    public static boolean isRegisteredOnServer(Context context) {
        // Unlike the library, this flag never expires.
        return getPreferences(context).getBoolean(PROPERTY_ON_SERVER, false);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        getPreferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
    }

    /**
     * Sends a message to the app as the push service would: its data become the extras of a RECEIVE
     * broadcast. Only a registered app gets messages; returns whether it was sent.
     */
    public static boolean sendMessage(Context context, Bundle data) {
        if (getRegistrationId(context).isEmpty()) {
            return false;
        }
        deliver(context, new Intent(ACTION_RECEIVE).putExtras(data));
        return true;
    }

    private static void deliver(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        intent.addCategory(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
