/*
 * Checks that pushStoryBoard leaves the tag manager's data layer untouched while no container ID
 * is set, and that once one is set, starting the store activity pushes an openApp event with the
 * storyboard name.
 */
package nl.jaldatix.tagmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.jaldatix.storyboard1.AppTestSupport;
import com.jaldatix.storyboard1.StoryBoard1Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 25: the app's start event reaches the tag manager's data layer only when a container ID is set. */
@RunWith(RobolectricTestRunner.class)
public class TagManagerJobsTest {

    @After
    public void unsetContainer() {
        // The container ID is a static field, so the empty value is put back for later tests.
        TagManagerUtil.TagManagerContainerID = "";
    }

    @Test
    public void startEventReachesTheDataLayerOnlyWithAContainerId() throws Exception {
        DataLayer dataLayer = TagManager.getInstance(RuntimeEnvironment.getApplication()).getDataLayer();

        TagManagerUtil.pushStoryBoard(RuntimeEnvironment.getApplication(), "storyBoard1");
        // With the empty ID set, nothing may be written to the data layer.
        assertNull(dataLayer.get("storyboardName"));

        TagManagerUtil.TagManagerContainerID = "GTM-TEST";
        // The store needs the kiosk running to start; building it triggers the openApp push.
        AppTestSupport.startKiosk();
        AppTestSupport.build(StoryBoard1Activity.class, null).setup();
        assertEquals("openApp", dataLayer.get(DataLayer.EVENT_KEY));
        assertEquals("storyBoard1", dataLayer.get("storyboardName"));
    }
}
