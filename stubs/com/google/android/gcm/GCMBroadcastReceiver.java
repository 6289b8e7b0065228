// Stand-in for the Google Cloud Messaging client library (com.google.android.gcm): the receiver of the
// push service's broadcasts, which hands each one to the app's intent service.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        context.startService(new Intent(intent).setClassName(context, getGCMIntentServiceClassName(context)));
    }

    protected String getGCMIntentServiceClassName(Context context) {
        return context.getPackageName() + ".GCMIntentService";
    }
}
