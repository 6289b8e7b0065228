/*
 * Checks push registration end to end under Robolectric. register drives PushController against
 * the kiosk server from AppTestSupport and idles the main looper until GCMRegistrar marks the
 * device registered on the server, then reads the kiosk's newest registration. The first test then
 * sends a message through GCMRegistrar and finds the app's broadcast among the intents Robolectric
 * recorded. The second test swaps the default CookieHandler for one whose first lookup throws, and
 * checks that the registration still arrives. The handler saved in setUp is put back after every
 * test.
 */
package com.ee.jaldatix.core.pushnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.google.android.gcm.GCMRegistrar;
import com.jaldatix.storyboard1.AppTestSupport;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URI;
import java.util.List;
import java.util.Map;

import kiosk.KioskServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 24: push registration through the push stand-in to the kiosk, and a pushed message as the app's broadcast. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    /**
     * Held by AppTestSupport across tests, so its registrations list keeps entries from earlier
     * tests.
     */
    private KioskServer kiosk;
    private Application app;
    private CookieHandler cookies;

    @Before
    public void setUp() throws Exception {
        kiosk = AppTestSupport.startKiosk();
        app = RuntimeEnvironment.getApplication();
        // May be null; setting null back in restoreCookies is still valid, and it keeps the
        // failing CookieManager from reaching later tests.
        cookies = CookieHandler.getDefault();
    }

    @After
    public void restoreCookies() {
        CookieHandler.setDefault(cookies);
    }

    /** Registers as CoreChildActivity does; waits until the kiosk has the registration id. */
    private Map<String, String> register(String senderId) throws Exception {
        PushController push = new PushController(app);
        push.setSenderID(senderId);
        // The test expects the kiosk to record App "1" and Device "device1", the ANDROID_ID that
        // startKiosk writes.
        push.setServerURL(CoreApiConstants.getDeviceRegistrationUrl(app, 1, CommonUtility.getDeviceInfo()));
        push.setAppID("1");
        push.registerWithServer();
        // Registration runs in the background; waitUntil idles the looper and runs started
        // services until the flag is set, and fails after ten seconds.
        AppTestSupport.waitUntil(() -> GCMRegistrar.isRegisteredOnServer(app));
        List<Map<String, String>> registrations = kiosk.registrations();
        // The last entry is this test's, because older registrations stay in the list.
        return registrations.get(registrations.size() - 1);
    }

    @Test
    public void registrationReachesTheKioskAndAMessageComesOutAsBroadcast() throws Exception {
        Map<String, String> registration = register("4711");

        String regId = GCMRegistrar.getRegistrationId(app);
        assertTrue(!regId.isEmpty());
        assertEquals(regId, registration.get("RegID"));
        assertEquals("device1", registration.get("Device"));
        assertEquals("1", registration.get("App"));

        Bundle data = new Bundle();
        data.putString(PushController.EXTRA_MESSAGE, "Nieuw nummer");
        // The Bundle is delivered as a pushed message; the broadcast it causes is only seen once
        // the looper has run, hence the wait below.
        assertTrue(GCMRegistrar.sendMessage(app, data));
        AppTestSupport.waitUntil(() -> received() != null);
        Intent broadcast = received();
        assertEquals("Nieuw nummer", broadcast.getStringExtra(PushController.EXTRA_MESSAGE));
        assertEquals("1", broadcast.getStringExtra(PushController.EXTRA_APPID));
        assertEquals(PushController.RECEIVE_SUCCESS, broadcast.getIntExtra(PushController.EXTRA_TYPE, 0));
    }

    @Test
    public void aFailedServerRegistrationIsRetried() throws Exception {
        // the first request fails before it leaves the device; the retry a second later gets through
        CookieHandler.setDefault(new CookieManager() {
            // Per-instance flag: only the first get throws and every later call goes to
            // CookieManager, so exactly one request fails.
            private boolean failed;

            @Override
            public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) throws IOException {
                if (!failed) {
                    failed = true;
                    throw new IOException("network down");
                }
                return super.get(uri, headers);
            }
        });

        String sentId = register("4712").get("RegID");
        // The id that reached the kiosk after the retry matches the one the device holds.
        assertEquals(GCMRegistrar.getRegistrationId(app), sentId);
    }

    /**
     * Returns the first recorded broadcast with the app's push action, or null when there is none
     * yet; the first test polls it until it is non-null.
     */
    private Intent received() {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (PushController.INTENT_ACTION.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }
}
