package com.ee.jaldatix.core.utility;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferenceManagerTest {

    @Test
    public void storedCredentialsKeepTheLoginUntilCleared() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(SharedPreferenceManager.loggedIn(context));

        SharedPreferenceManager.storeCredentials(context, "anna@example.org", "secret");
        assertTrue(SharedPreferenceManager.loggedIn(context));
        assertArrayEquals(new String[] { "anna@example.org", "secret" },
                SharedPreferenceManager.getCredentails(context));

        SharedPreferenceManager.clearCredentails(context);
        assertFalse(SharedPreferenceManager.loggedIn(context));
        assertArrayEquals(new String[] { "", "" }, SharedPreferenceManager.getCredentails(context));
    }
}
