package com.jaldatix.storyboard1;

import android.os.Looper;

import com.ee.jaldatix.core.Core;

import java.io.IOException;
import java.util.concurrent.Callable;

import kiosk.KioskServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the kiosk stand-in once per sandbox, points the app at it, and runs the main looper
 * while the app's background tasks finish.
 */
public final class AppTestSupport
{
    private static KioskServer kiosk;

    private AppTestSupport()
    {
    }

    /** The running kiosk stand-in; a fresh Core, as at the app's first start. */
    public static KioskServer startKiosk() throws IOException
    {
        if (kiosk == null)
        {
            kiosk = KioskServer.start();
            kiosk.pointApp();
        }
        Core.newInstance();
        return kiosk;
    }

    /** Idles the main looper until the condition holds, or fails after ten seconds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception
    {
        if (!waitUntil(condition, 10000))
        {
            fail("condition not met in time");
        }
    }

    /** Idles the main looper until the condition holds or the time is up; tells which. */
    public static boolean waitUntil(Callable<Boolean> condition, long millis) throws Exception
    {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end)
        {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call()))
            {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
