package com.jaldatix.storyboard1;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.provider.Settings;

import com.ee.jaldatix.core.Core;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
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
        // the device's id, which Robolectric leaves unset
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device1");
        return kiosk;
    }

    /**
     * Builds an activity as the host starts it. AppCompat wraps the activity's resources in a
     * Resources made with the system class loader, which under Robolectric cannot make the
     * framework's drawables of class name (a ProgressBar's): the wrapper gets the app's loader.
     */
    public static <T extends Activity> ActivityController<T> build(Class<T> activityClass, Intent intent) throws Exception
    {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent);
        Field classLoader = Resources.class.getDeclaredField("mClassLoader");
        classLoader.setAccessible(true);
        classLoader.set(controller.get().getResources(), activityClass.getClassLoader());
        return controller;
    }

    /** Runs the services the app has started, as the host would. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() throws Exception
    {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
        {
            Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
        }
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
            runStartedServices();
            if (Boolean.TRUE.equals(condition.call()))
            {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
