/*
 * Starts the launcher activity against the kiosk and checks, in turn, the CoreSetup the launcher
 * fills in, the device registration the kiosk receives, and the tab bar with the first store
 * screen. Registrations are counted before the start, because the kiosk keeps those of earlier
 * tests and only the new one is checked. The last loop checks that no tab title is cut off.
 */
package com.jaldatix.storyboard1;

import android.widget.TabWidget;
import android.widget.TextView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.jaldatix.storyboard1.fragments.MagazineFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import kiosk.KioskServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest
{
    private KioskServer kiosk;

    @Before
    public void startKiosk() throws Exception
    {
        kiosk = AppTestSupport.startKiosk();
    }

    @Test
    public void startMakesTheSetupRegistersTheDeviceAndShowsTabsAndStore() throws Exception
    {
        // The kiosk's list already holds earlier tests' registrations; the new one is at this
        // index.
        final int registrationsBefore = kiosk.registrations().size();
        final StoryBoard1Activity activity = AppTestSupport.build(StoryBoard1Activity.class, null).setup().get();

        CoreSetup setup = Core.getInstance().getCoreSetup();
        assertNotNull(setup.getAppContext());
        assertEquals("StoryBoard", setup.getCurrentAppName());
        assertEquals("demo", setup.getVariableStoreMainKey());
        assertEquals("SB1", setup.getStotryboardType());

        AppTestSupport.waitUntil(() -> kiosk.registrations().size() > registrationsBefore);
        Map<String, String> registration = kiosk.registrations().get(registrationsBefore);
        assertEquals("1", registration.get("App"));
        assertEquals("device1", registration.get("Device"));

        TabWidget tabs = (TabWidget) activity.findViewById(android.R.id.tabs);
        assertEquals(activity.getResources().getStringArray(R.array.tab_title_tags).length, tabs.getTabCount());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("magazine_fragment") instanceof MagazineFragment);
        // The store's title is loaded in the background, so it is polled until it appears.
        AppTestSupport.waitUntil(() -> "Voorbeeldblad Lente".equals(((TextView) activity.findViewById(R.id.title_tv)).getText().toString()));
        for (int i = 0; i < tabs.getTabCount(); i++)
        {
            // on a phone too each tab is as wide as its whole title (the bar scrolls sideways)
            TextView title = (TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title);
            // A title that fits has a width of at least its measured text width.
            assertTrue(title.getWidth() >= title.getPaint().measureText(title.getText().toString()));
        }
    }
}
