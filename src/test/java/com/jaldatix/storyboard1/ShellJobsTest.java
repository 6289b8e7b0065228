/*
 * Drives StoryBoard1Activity and the core child activities under Robolectric to check navigation:
 * tabs reach their screens through the layout router, Back pops routed screens before a screen's
 * own pages, core activities choose a screen from an intent tag, and the drawer, options menu and
 * tablet header toggle and route. appSetup wraps the app's router so that each tag is appended to
 * routed before being passed on, which lets tests assert the exact order of routing. waitFor and
 * settled poll the main looper, because fragment transactions and drawer slides finish later than
 * the calls that start them. Static fields the screens change are reset after each test.
 */
package com.jaldatix.storyboard1;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.activities.ArticleCoreActivity;
import com.ee.jaldatix.core.activities.GeneralCoreActivity;
import com.ee.jaldatix.core.activities.MagazineCoreActivity;
import com.ee.jaldatix.core.activities.MyMagazineCoreActivity;
import com.ee.jaldatix.core.activities.SubscriptionCoreActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.fragments.ContactFragment;
import com.ee.jaldatix.core.fragments.HelpFragment;
import com.ee.jaldatix.core.fragments.HelpViewPagerFragment;
import com.ee.jaldatix.core.fragments.NewsFragment;
import com.ee.jaldatix.core.fragments.RssFragment;
import com.ee.jaldatix.core.fragments.SettingFragment;
import com.ee.jaldatix.core.interfaces.LayoutUpdateListner;
import com.ee.jaldatix.core.manager.navigation.NavAdapter;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.jaldatix.storyboard1.fragments.MagazineFragment;
import com.jaldatix.storyboard1.fragments.MembercodeFragment;
import com.jaldatix.storyboard1.fragments.SubscribeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 2-4: tabs and the layout router, the core screens started with an intent, the header and
 * the drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest
{
    /**
     * Tags in the order the router got them; popFragmentAndBackListenersGoBackInOrder also records
     * here which back listener ran.
     */
    private final List<String> routed = new ArrayList<>();

    @Before
    public void setUp() throws Exception
    {
        // Each test gets a fresh Core, so a setup edited by appSetup in one test does not carry
        // into the next.
        AppTestSupport.startKiosk();
    }

    @After
    public void tearDown()
    {
        // Statics outlive the test; left set, the next activity could start on another tab, think
        // it came from the drawer, or show old news text.
        CoreChildActivity.lastSelectedTab = 0;
        CoreConstant.isFromNavigation = false;
        NewsFragment.htmlText = "";
    }

    /** The app's setup, made by its launcher; with tabs off the core screens use the drawer layout. */
    private CoreSetup appSetup(boolean tabs) throws Exception
    {
        // Only create() is run: creating the launcher activity is what builds the CoreSetup that
        // is edited below.
        AppTestSupport.build(StoryBoard1Activity.class, null).create();
        CoreSetup setup = Core.getInstance().getCoreSetup();
        setup.setNavigationOptionsTab(tabs);
        // the app's router, noting each tag it is sent
        final LayoutUpdateListner router = setup.getLayoutUpdateListner();
        // Records the tag first and then calls the original router, so the screens still appear as
        // without the wrapper.
        setup.setLayoutUpdateListner((activity, containerID, tag) -> {
            routed.add(tag);
            router.onLayoutUpdateListner(activity, containerID, tag);
        });
        return setup;
    }

    private static Fragment shown(CoreChildActivity activity, int container)
    {
        // The fragment now in the container, or null when none was added.
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    private static <T extends Fragment> T waitFor(final CoreChildActivity activity, final int container, final Class<T> screen) throws Exception
    {
        // Both checks are needed: the right class may already be attached while it is still hidden
        // during a transaction.
        AppTestSupport.waitUntil(() -> screen.isInstance(shown(activity, container)) && shown(activity, container).isVisible());
        return screen.cast(shown(activity, container));
    }

    @Test
    public void everyTabReachesItsScreenAndBackPopsTheRoutedScreens() throws Exception
    {
        StoryBoard1Activity app = AppTestSupport.build(StoryBoard1Activity.class, null).setup().get();
        List<Class<? extends Fragment>> screens = Arrays.asList(MagazineFragment.class, SubscribeFragment.class, MembercodeFragment.class,
                NewsFragment.class, RssFragment.class, HelpFragment.class, HelpViewPagerFragment.class, ContactFragment.class, SettingFragment.class);
        String[] tags = app.getResources().getStringArray(R.array.tab_title_tags);
        // The magazine screen is tab 0's screen and the first back stack entry; waiting here keeps
        // the later switches from racing it.
        waitFor(app, android.R.id.tabcontent, MagazineFragment.class);
        for (int tab = 1; tab < screens.size(); tab++)
        {
            app.switchTab(tab);
            // Each tab's fragment is added under the tag at the same index of tab_title_tags.
            assertEquals(tags[tab], waitFor(app, android.R.id.tabcontent, screens.get(tab)).getTag());
        }
        FragmentManager fm = app.getSupportFragmentManager();
        // One entry per screen: the magazine screen at start plus the eight switched to.
        assertEquals(9, fm.getBackStackEntryCount());

        // each Back pops one routed screen and shows the one before; popped screens leave null entries in getFragments
        for (int entries = 8; entries > 1; entries--)
        {
            // Pass by pass: count 9 becomes 8 and screens.get(7), the contact screen, shows; the
            // loop ends after count 2 with the magazine screen's successor gone.
            app.onBackPressed();
            assertEquals(entries, fm.getBackStackEntryCount());
            waitFor(app, android.R.id.tabcontent, screens.get(entries - 1));
            assertTrue(fm.getFragments().contains(null));
        }
        // at the one entry left Back closes the app
        app.onBackPressed();
        // This Back took the count from 2 to 1; the stack does not drop below one entry.
        assertEquals(1, fm.getBackStackEntryCount());
        app.onBackPressed();
        assertTrue(app.isFinishing());
    }

    @Test
    public void backPopsAScreensOwnPagesFirst() throws Exception
    {
        StoryBoard1Activity app = AppTestSupport.build(StoryBoard1Activity.class, null).setup().get();
        // Tab 4 holds the RSS screen in the order the first test lists.
        app.switchTab(4);
        RssFragment rss = waitFor(app, android.R.id.tabcontent, RssFragment.class);
        ViewGroup categories = (ViewGroup) rss.getView().findViewById(R.id.rssnews_catcontainer);
        categories.getChildAt(1).findViewById(R.id.openCategory).performClick();
        // Opening a category replaces the category list with that one category's page.
        assertEquals(1, ((ViewGroup) rss.getView().findViewById(R.id.rssnews_catcontainer)).getChildCount());

        app.onBackPressed();
        // The activity's Back is taken by the RSS screen's child fragment manager while it has
        // entries.
        AppTestSupport.waitUntil(() -> rss.getChildFragmentManager().getBackStackEntryCount() == 0);
        assertEquals(2, ((ViewGroup) rss.getView().findViewById(R.id.rssnews_catcontainer)).getChildCount());
        // Still the magazine entry and the RSS entry: Back did not pop the RSS screen itself.
        assertEquals(2, app.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(rss.isVisible());
    }

    // issue 21: popFragment pops the last screen; Back runs the back listener added last, whatever its name
    @Test
    public void popFragmentAndBackListenersGoBackInOrder() throws Exception
    {
        StoryBoard1Activity app = AppTestSupport.build(StoryBoard1Activity.class, null).setup().get();
        FragmentManager fm = app.getSupportFragmentManager();
        int entries = fm.getBackStackEntryCount();
        app.setFragmentLayout(new Fragment());
        // Commits run later on their own; executing them here makes the counts below current.
        fm.executePendingTransactions();
        app.popFragment();
        fm.executePendingTransactions();
        // popFragment removed exactly the screen just added.
        assertEquals(entries, fm.getBackStackEntryCount());

        app.addToBackStack("zeta", () -> routed.add("zeta"));
        app.addToBackStack("alpha", () -> routed.add("alpha"));
        app.onBackPressed();
        // appSetup is not called in this test, so routed fills only from the listeners; "zeta"
        // being absent shows only the last added listener ran.
        assertEquals(Arrays.asList("alpha"), routed);
    }

    @Test
    public void coreScreensShowTheScreenTheirTagNames() throws Exception
    {
        appSetup(false);
        // With no tag extra each core activity routes its own default tag, as the list of routed
        // tags below shows for all six.
        GeneralCoreActivity general = (GeneralCoreActivity) show(GeneralCoreActivity.class, null, SettingFragment.class);
        show(SubscriptionCoreActivity.class, null, SubscribeFragment.class);
        show(ArticleCoreActivity.class, "contact", ContactFragment.class);
        show(MagazineCoreActivity.class, "help", HelpFragment.class);
        // "article_0" and "my_favourites": no screen in this app, the content stays empty
        show(ArticleCoreActivity.class, null, null);
        show(MyMagazineCoreActivity.class, null, null);
        assertEquals(Arrays.asList("settings", "subscriber", "contact", "help", "article_0", "my_favourites"), routed);

        // at its one entry Back closes the screen
        general.onBackPressed();
        // general was built first and still has only its own screen, so Back finishes it.
        assertTrue(general.isFinishing());
    }

    /**
     * Builds the activity with an optional CONTENT_TAG extra and checks that the content container
     * is visible. With no expected screen it idles for 300 ms and then requires the container to
     * be empty; otherwise it waits for that screen.
     */
    private CoreChildActivity show(Class<? extends CoreChildActivity> screen, String tag, Class<? extends Fragment> expected) throws Exception
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (tag != null)
        {
            intent.putExtra("CONTENT_TAG", tag);
        }
        CoreChildActivity activity = AppTestSupport.build(screen, intent).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.core_container_fl).getVisibility());
        if (expected == null)
        {
            // The condition never holds, so this only runs the looper and started services for the
            // whole 300 ms.
            AppTestSupport.waitUntil(() -> false, 300);
            assertNull(shown(activity, R.id.core_container_fl));
        }
        else
        {
            waitFor(activity, R.id.core_container_fl, expected);
        }
        return activity;
    }

    @Test
    public void drawerRowsToggleAndOptionsMenu() throws Exception
    {
        // the drawer's rows: the kiosk's variable stores, one of them hidden in the settings
        Store.startLoadingStores(CoreApiConstants.getVariableStoresURL("demo"), stores -> { });
        // Loading the stores fills the navigation options in the background; two entries mean both
        // stores arrived.
        AppTestSupport.waitUntil(() -> Core.getInstance().getNavController().getNavigationOptions().size() == 2);
        SharedPreferenceManager.setSettingsPref(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList("Gratis bladen")));
        StoryBoard1Activity app = AppTestSupport.build(StoryBoard1Activity.class, null).setup().get();
        waitFor(app, android.R.id.tabcontent, MagazineFragment.class);

        ListView rows = (ListView) app.findViewById(R.id.left_drawer_list);
        NavAdapter adapter = (NavAdapter) rows.getAdapter();
        assertEquals(2, adapter.getCount());
        // A null convertView makes the adapter inflate a fresh row.
        View row = adapter.getView(0, null, rows);
        assertEquals("Alle bladen", ((TextView) row.findViewById(R.id.menu_item_tv)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.menu_item_tv).getVisibility());
        assertEquals(View.GONE, adapter.getView(1, null, rows).findViewById(R.id.menu_item_tv).getVisibility());

        View root = app.getWindow().getDecorView();
        DrawerLayout drawer = (DrawerLayout) app.findViewById(R.id.drawer_layout);
        View holder = app.findViewById(R.id.left_drawer);
        // The drawer button only starts the slide; settled runs it to the end.
        app.findViewById(R.id.action_drawer_show).performClick();
        assertTrue(settled(root, () -> drawer.isDrawerOpen(holder)));

        // a row sends its tag "magazine" + store ID to the router, into the tab content
        rows.performItemClick(row, 0, 0);
        assertEquals("magazine1", waitFor(app, android.R.id.tabcontent, MagazineFragment.class).getTag());
        // Clicking a row also makes that row's item the selected navigation item.
        assertSame(adapter.getItem(0), Core.getInstance().getNavController().getSeletedItem());
        // Choosing a row also closes the drawer.
        assertTrue(settled(root, () -> !drawer.isDrawerVisible(holder)));

        // options menu: Home toggles the drawer, other items fall through
        assertTrue(app.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(settled(root, () -> drawer.isDrawerOpen(holder)));
        // false: the settings item is not handled here and would go on to other handlers.
        assertFalse(app.onOptionsItemSelected(new RoboMenuItem(R.id.action_bar_settings)));
    }

    /** Runs the drawer's slide: Robolectric draws no frames, so its scroller is drawn here. */
    private static boolean settled(View root, Callable<Boolean> condition) throws Exception
    {
        // The bitmap matches the decor view's size; drawing into it is what moves the scroller a
        // step.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // At most 50 frames of 20 ms, one second of looper time; the loop stops at the first frame
        // where the condition holds.
        for (int frame = 0; frame < 50 && !condition.call(); frame++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            root.draw(canvas);
        }
        return condition.call();
    }

    @Test
    @Config(qualifiers = "large")
    public void tabletHeaderRoutesSegmentsAndIcons() throws Exception
    {
        // appSetup(false) builds a first launcher activity; the edits below only reach the
        // activity built after them.
        CoreSetup setup = appSetup(false);
        setup.setMultiLanguageSupport(true);
        setup.setSegmentedMenuVisible(true);
        StoryBoard1Activity app = AppTestSupport.build(StoryBoard1Activity.class, null).setup().get();
        // With tabs off, screens go into the core container and not into the tab content.
        waitFor(app, R.id.core_container_fl, MagazineFragment.class);
        RadioButton magazines = (RadioButton) app.findViewById(R.id.magazine_btn);
        assertTrue(magazines.isChecked());
        // The segment at index 1 of menuItems is the one checked at start.
        assertEquals(CoreConstant.menuItems[1], magazines.getText().toString());

        app.findViewById(R.id.subscriber_btn).performClick();
        waitFor(app, R.id.core_container_fl, SubscribeFragment.class);
        app.findViewById(R.id.article_btn).performClick();
        app.findViewById(R.id.action_bar_language).performClick();
        app.findViewById(R.id.action_bar_settings).performClick();
        waitFor(app, R.id.core_container_fl, SettingFragment.class);
        // "magazine_fragment" comes from the start; the article and language clicks are not waited
        // on, because only the tags they route are checked.
        assertEquals(Arrays.asList("magazine_fragment", "subscriber", "article_0", "language", "settings"), routed);
    }

    @Test
    @Config(qualifiers = "large")
    public void tabletSettingsIconSelectsTheSettingsTabWithTabsOn() throws Exception
    {
        // No appSetup here, so the launcher's own setup is used and screens land in the tab
        // content.
        StoryBoard1Activity app = AppTestSupport.build(StoryBoard1Activity.class, null).setup().get();
        waitFor(app, android.R.id.tabcontent, MagazineFragment.class);
        app.findViewById(R.id.action_bar_settings).performClick();
        SettingFragment settings = waitFor(app, android.R.id.tabcontent, SettingFragment.class);
        // With tabs on, the settings icon switches to the tab whose tag is "settings" instead of
        // routing into a header container.
        assertEquals(Arrays.asList(app.getResources().getStringArray(R.array.tab_title_tags)).indexOf("settings"), app.getCurrentTab());
        assertTrue(settings.getView().isShown());
    }

    @Test
    public void articleSearchHandsItsUrlToTheRouter() throws Exception
    {
        CoreSetup setup = appSetup(true);
        ArticleCoreActivity articles = AppTestSupport.build(ArticleCoreActivity.class, null).setup().get();
        SearchView search = (SearchView) articles.findViewById(R.id.ab_search_view);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.setQuery("lente", true);
        // The expected URL uses the sort parameter at index 1 and the submitted query.
        String url = CoreApiConstants.getArticleSearchUrl("demo", setup.getArticleSortParam()[1], "lente");
        // Opening the article screen routes "article_0"; the search then routes its URL after the
        // "article_Search=" prefix.
        assertEquals(Arrays.asList("article_0", "article_Search=" + url), routed);
    }
}
