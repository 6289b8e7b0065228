package com.ee.jaldatix.core.pushnotification;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ee.jaldatix.core.utility.CommonUtility;
import com.google.android.gcm.GCMRegistrar;

public class PushController {
    public static final int RECEIVE_SUCCESS = 1;
    public static final int RECEIVE_DELETED = 2;
    public static final int RECEIVE_ERROR = 3;

    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_MESSAGE = "message";

    public static final String INTENT_ACTION = "nl.jaldatix.push.RECEIVED_MESSAGE";
    public static final String EXTRA_APPID = "appid";

    public static final String PREF_APP_ID = "appid";
    public static final String PREF_INTENT_ACTION = "iaction";
    public static final String PREF_SENDER_ID = "senderid";
    public static final String PREF_SERVER_ID = "serverid";

    // LifeCycle Holders
    private Context context = null;

    // Configuration Holders
    private String appID = null;
    private String senderID = null;
    private String serverURL = null;

    private String intentAction = null;

    // Server async task Holder
    AsyncTask<Void, Void, Void> mRegisterTask;

    public PushController(Context mContext) {
        context = mContext;
    }

    public void setAppID(String appId) {
        appID = appId;
    }

    public void setSenderID(String senderId) {
        senderID = senderId;
    }

    public void setServerURL(String serverUrl) {
        serverURL = serverUrl;
    }

    // TODO: Check Parameters (Server URL, AppId etc)
    public void registerWithServer() {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = pref.edit();

        ed.putString(PREF_APP_ID, appID);
        ed.putString(PREF_SENDER_ID, senderID);
        ed.putString(PREF_SERVER_ID, serverURL);
        ed.putString(PREF_INTENT_ACTION, INTENT_ACTION);
        ed.commit();

        // Make sure the device supports GCM
        GCMRegistrar.checkDevice(context);

        // Check if registered already
        final String regId = GCMRegistrar.getRegistrationId(context);
        Log.i("", "PushC: regId = " + regId);

        if (regId.equals("")) {
            GCMRegistrar.register(context, senderID);
        } else if (!GCMRegistrar.isRegisteredOnServer(context)) {
            // Try to register again, but not in the UI thread.
            mRegisterTask = new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    // Register on our server
                    boolean registered =
                            ServerUtilities.register(context, regId, appID, serverURL);
                    // At this point all attempts to register with the app
                    // server failed, so we need to unregister the device
                    // from GCM - the app will try to register again when
                    // it is restarted. Note that GCM will send an
                    // unregistered callback upon completion, but
                    // GCMIntentService.onUnregistered() will ignore it.
                    if (!registered) {
                        GCMRegistrar.unregister(context);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    mRegisterTask = null;
                    CommonUtility.showLog("Push Notificatio Resp:::" + result);
                }

            };
            mRegisterTask.execute(null, null, null);
        }
    }

}
