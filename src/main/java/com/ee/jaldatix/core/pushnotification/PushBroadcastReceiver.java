/*
 * Points the GCM broadcast receiver at GCMIntentService by its fully qualified class name.
 */
package com.ee.jaldatix.core.pushnotification;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class PushBroadcastReceiver extends GCMBroadcastReceiver {
    @Override
    protected String getGCMIntentServiceClassName(Context context) {
        return "com.ee.jaldatix.core.pushnotification.GCMIntentService";
    }
}
