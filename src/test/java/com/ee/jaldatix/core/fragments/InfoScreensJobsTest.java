/*
 * Runs the main activity under Robolectric against the local kiosk server and checks the news,
 * RSS, help, contact and settings tabs. open() switches tabs through the activity and waits until
 * the fragment in the tab content container has the expected class and a view. turn() recreates
 * the activity as a rotation would. NewsFragment.htmlText and CoreChildActivity.lastSelectedTab
 * are static, so setUp and tearDown reset them to keep one test's page or tab from carrying into
 * the next. Replies from the server arrive asynchronously, so every assertion on loaded content
 * first waits with AppTestSupport.waitUntil.
 */
package com.ee.jaldatix.core.fragments;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Switch;
import android.widget.TextView;

import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.R;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.jaldatix.storyboard1.AppTestSupport;
import com.jaldatix.storyboard1.StoryBoard1Activity;
import com.jaldatix.storyboard1.fragments.MagazineFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 19-23: the information tabs of the app against the kiosk stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensJobsTest
{
    private ActivityController<StoryBoard1Activity> controller;
    private StoryBoard1Activity app;
    /**
     * Base URL of the kiosk server, used to build the links the news feed is expected to contain.
     */
    private String base;

    @Before
    public void setUp() throws Exception
    {
        base = AppTestSupport.startKiosk().baseUrl();
        // Cleared before the activity is built, since the news screen shows a kept page whenever
        // one is set.
        NewsFragment.htmlText = "";
        // setup() takes the activity through create, start and resume, so its tabs can be switched
        // at once.
        controller = AppTestSupport.build(StoryBoard1Activity.class, null).setup();
        app = controller.get();
    }

    @After
    public void tearDown()
    {
        // Static tab state outlives the activity; it is reset so that the next test's activity
        // starts on tab 0.
        CoreChildActivity.lastSelectedTab = 0;
        NewsFragment.htmlText = "";
    }

    /** Turns the device: the activity is made again from its saved state. */
    private void turn() throws Exception
    {
        // the store's first load is in, so its screen has nothing pending
        AppTestSupport.waitUntil(() -> FileUtility.getMagazineHashmap(app) != null);
        // recreate() destroys the activity and builds a new one from its saved state, so the field
        // must be refetched and the old instance no longer used.
        controller.recreate();
        app = controller.get();
    }

    /** Switches to the tab and waits for the router to show its screen. */
    private <T extends Fragment> T open(int tab, final Class<T> screen) throws Exception
    {
        app.switchTab(tab);
        // isInstance is false for null, so the wait also covers the time before any fragment is
        // attached; the view check waits for the fragment's view to exist.
        AppTestSupport.waitUntil(() -> screen.isInstance(shown()) && shown().getView() != null);
        return screen.cast(shown());
    }

    private Fragment shown()
    {
        // The tab router puts the current screen in the tabcontent container.
        return app.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);
    }

    @Test
    public void newsTabShowsTheStyledFeedAndOpensALinkInWebActivity() throws Exception
    {
        // Tab 3 is the news screen; it loads its HTML with loadDataWithBaseURL once the feed
        // arrives.
        NewsFragment news = open(3, NewsFragment.class);
        final WebView web = (WebView) news.getView().findViewById(R.id.news_webview);
        AppTestSupport.waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        String link = base + "content/News/1.html";
        // The page is wrapped with an inline style, and each item's title becomes a heading link
        // to the item's page.
        assertTrue(html.startsWith("<html><head><style>body { font-family: sans-serif;"));
        assertTrue(html.contains("<h2><a href=\"" + link + "\">Nieuw nummer verschenen</a></h2>"));

        // A true result means the link is not loaded in place; the next started activity is then
        // built to check that it is a WebActivity showing that link.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        WebActivity page = AppTestSupport.build(WebActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // WebActivity's content is a WebView, added as the first child of the content frame.
        WebView pageView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(link, shadowOf(pageView).getLastLoadedUrl());
    }

    @Test
    public void newsPageWithAHashOrPercentSignReachesTheWebViewWhole() throws Exception
    {
        // the page kept from an earlier visit, its style with a hex colour; as data of a URL it would end at the '#'
        NewsFragment.htmlText = "<html><head><style>a { color: #1e88e5; }</style></head><body><p>50% korting</p></body></html>";
        NewsFragment news = open(3, NewsFragment.class);
        WebView web = (WebView) news.getView().findViewById(R.id.news_webview);
        // Asserted right after open with no wait, so the kept page must already be loaded
        // unchanged, hash and percent signs included.
        assertEquals(NewsFragment.htmlText, shadowOf(web).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void newsItemWithOnlyALinkStillShows() throws Exception
    {
        NewsFragment news = open(3, NewsFragment.class);
        final WebView web = (WebView) news.getView().findViewById(R.id.news_webview);
        AppTestSupport.waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String link = base + "content/News/1.html";
        // Calling the listener directly replaces the page; an item with only a link must still get
        // a heading link, with empty text.
        news.OnGetXMLStringListener("<rss><channel><item><link>" + link + "</link></item></channel></rss>");
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h2><a href=\"" + link + "\"></a></h2>"));
    }

    @Test
    public void newsFeedComingInAfterTheScreenTurnedIsDropped() throws Exception
    {
        NewsFragment news = open(3, NewsFragment.class);
        // After this, the fragment held in news belongs to the destroyed activity.
        turn();
        // the feed of the screen before the turn comes in
        news.OnGetXMLStringListener("<rss><channel><item><title>Nieuw nummer verschenen</title></item></channel></rss>");
        // Passes once the new screen's WebView gets its own page; an exception from the stale
        // callback above would fail the test first.
        NewsFragment turned = open(3, NewsFragment.class);
        final WebView web = (WebView) turned.getView().findViewById(R.id.news_webview);
        AppTestSupport.waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
    }

    @Test
    public void newsWithoutAFeedSaysSo() throws Exception
    {
        String feed = CoreConstant.API_RSS_NEWS_URL;
        // Points the feed at a URL the server does not serve; the finally block restores the
        // static value so that later tests get the real feed.
        CoreConstant.API_RSS_NEWS_URL = base + "2.0/Store/Missing.ashx?Store=";
        try
        {
            NewsFragment news = open(3, NewsFragment.class);
            final WebView web = (WebView) news.getView().findViewById(R.id.news_webview);
            AppTestSupport.waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
            assertEquals("<center>Geen nieuws beschikbaar</center>", shadowOf(web).getLastLoadDataWithBaseURL().data);
            // the RSS tab reads the same feed: it shows no categories
            RssFragment rss = open(4, RssFragment.class);
            ViewGroup categories = (ViewGroup) rss.getView().findViewById(R.id.rssnews_catcontainer);
            // With no feed, the container holds one row whose title is the no-categories string.
            assertEquals(rss.getString(R.string.news_no_categories), ((TextView) categories.getChildAt(0).findViewById(R.id.title)).getText().toString());
        }
        finally
        {
            CoreConstant.API_RSS_NEWS_URL = feed;
        }
    }

    @Test
    public void rssTabShowsCategoriesACategoryPageAndAnItem() throws Exception
    {
        RssFragment rss = open(4, RssFragment.class);
        ViewGroup categories = (ViewGroup) rss.getView().findViewById(R.id.rssnews_catcontainer);
        // the sorted categories, each with its items and a "more" button
        assertEquals(2, categories.getChildCount());
        assertEquals("Kiosk", ((TextView) categories.getChildAt(1).findViewById(R.id.title)).getText().toString());
        final ImageView image = (ImageView) ((ViewGroup) categories.getChildAt(1).findViewById(R.id.categoryItems)).getChildAt(0).findViewById(R.id.list_image);
        // Item images load asynchronously, so the test waits for the first image's drawable.
        AppTestSupport.waitUntil(() -> image.getDrawable() != null);

        rss.getView().findViewById(R.id.rssmenutrigger).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup menu lists the categories in the same order, so item 1 is Kiosk.
        MenuItem kiosk = menu.getMenu().getItem(1);
        assertEquals("Kiosk", kiosk.getTitle().toString());
        // Choosing a category rebuilds the container with just that category, showing both of its
        // items and hiding its openCategory button.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(kiosk);
        categories = (ViewGroup) rss.getView().findViewById(R.id.rssnews_catcontainer);
        assertEquals(1, categories.getChildCount());
        assertEquals(View.GONE, categories.getChildAt(0).findViewById(R.id.openCategory).getVisibility());
        LinearLayout items = (LinearLayout) categories.getChildAt(0).findViewById(R.id.categoryItems);
        assertEquals(2, items.getChildCount());

        // Read more on the first item shows it in the articleContent WebView with its title, its
        // date block and its body.
        items.getChildAt(0).findViewById(R.id.readMore).performClick();
        WebView item = (WebView) rss.getView().findViewById(R.id.articleContent);
        String html = shadowOf(item).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<h1>Nieuw nummer verschenen</h1><div class=\"dateclass\">"));
        assertTrue(html.contains("<p>Het lentenummer staat gratis in de kiosk.</p>"));
    }

    @Test
    public void helpTabsShowTheFaqWithDetailDialogAndTheImagePager() throws Exception
    {
        HelpFragment help = open(5, HelpFragment.class);
        final ListView list = (ListView) help.getView().findViewById(R.id.help_lv);
        AppTestSupport.waitUntil(() -> list.getAdapter() != null);
        // The kiosk FAQ has three entries.
        assertEquals(3, list.getAdapter().getCount());

        // Clicking position 2 opens the detail dialog for the third question, added under the tag
        // detail_dialog.
        list.performItemClick(null, 2, 2);
        AppTestSupport.waitUntil(() -> app.getSupportFragmentManager().findFragmentByTag("detail_dialog") != null);
        HelpDetailDialogFragment detail = (HelpDetailDialogFragment) app.getSupportFragmentManager().findFragmentByTag("detail_dialog");
        View dialog = detail.getView();
        assertEquals("Ik ben mijn wachtwoord vergeten.", ((TextView) dialog.findViewById(R.id.dialog_question_tv)).getText().toString());
        assertEquals("Tik bij Account op Wachtwoord vergeten en vul je e-mailadres in.", ((TextView) dialog.findViewById(R.id.dialog_answer_tv)).getText().toString());
        dialog.findViewById(R.id.ok_btn).performClick();
        // The ok button dismisses the dialog.
        assertFalse(detail.getDialog().isShowing());

        // Tab 6 is the image pager: it has two pages, the first showing the help1 drawable, and a
        // visible page indicator.
        HelpViewPagerFragment images = open(6, HelpViewPagerFragment.class);
        ViewPager pager = (ViewPager) images.getView().findViewById(R.id.help_vp);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(R.drawable.help1, shadowOf(((ImageView) pager.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, images.getView().findViewById(R.id.page_indicator).getVisibility());
        pager.setCurrentItem(1);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void helpDetailDialogClosesWhenTheScreenTurns() throws Exception
    {
        HelpFragment help = open(5, HelpFragment.class);
        final ListView list = (ListView) help.getView().findViewById(R.id.help_lv);
        AppTestSupport.waitUntil(() -> list.getAdapter() != null);
        list.performItemClick(null, 2, 2);
        AppTestSupport.waitUntil(() -> app.getSupportFragmentManager().findFragmentByTag("detail_dialog") != null);
        // After recreation the dialog fragment must be gone rather than restored.
        turn();
        AppTestSupport.waitUntil(() -> app.getSupportFragmentManager().findFragmentByTag("detail_dialog") == null);
    }

    @Test
    public void contactTabShowsTheKiosksContactPage() throws Exception
    {
        ContactFragment contact = open(7, ContactFragment.class);
        final WebView web = (WebView) contact.getView().findViewById(R.id.contact_tv);
        AppTestSupport.waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // Only the end of the page is compared, because the contact HTML from the server follows
        // whatever the page puts before it.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.endsWith("<h2>Contact</h2><p>Voorbeelduitgever<br>Stationsplein 1<br>1234 AB Voorbeeldstad</p><p>E-mail: klantenservice@example.com</p>"));
    }

    @Test
    public void helpAndContactWithoutAnAnswerFromTheKioskStopLoading() throws Exception
    {
        // a failed call gives the screens null
        HelpFragment help = open(5, HelpFragment.class);
        // Passing null, as a failed call does, must hide the progress bar instead of leaving it
        // showing.
        help.onSettingFaqLoaded(null);
        assertEquals(View.GONE, help.getView().findViewById(R.id.help_progress_bar).getVisibility());
        ContactFragment contact = open(7, ContactFragment.class);
        contact.onSettingContactLoaded(null);
        assertEquals(View.GONE, contact.getView().findViewById(R.id.contact_progress_bar).getVisibility());
    }

    @Test
    public void settingsTabKeepsItsSwitchesInPreferences() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        SettingFragment settings = open(8, SettingFragment.class);
        assertEquals("Versie 1.0", ((TextView) settings.getView().findViewById(R.id.version_tv)).getText().toString());
        ViewGroup sections = (ViewGroup) settings.getView().findViewById(R.id.section_main_ll);
        ViewGroup notifications = (ViewGroup) settings.getView().findViewById(R.id.notification_main_ll);
        // Each of the two containers has one switch per entry of CoreConstant.categories, tagged
        // section_ or notification_ plus the category name.
        assertEquals(CoreConstant.categories.length, sections.getChildCount());
        assertEquals(CoreConstant.categories.length, notifications.getChildCount());

        ((Switch) sections.findViewWithTag("section_Cultuur")).setChecked(false);
        ((Switch) notifications.findViewWithTag("notification_Politiek")).setChecked(false);
        ((Switch) notifications.findViewWithTag("notification_Kennis")).setChecked(false);
        ((Switch) notifications.findViewWithTag("notification_Kennis")).setChecked(true);
        // The preferences keep the categories that are switched off: Kennis was turned off and
        // back on, so the notification set holds only Politiek and the section set only Cultuur.
        assertEquals("[Cultuur]", SharedPreferenceManager.getSettingsPref(context).toString());
        assertEquals("[Politiek]", SharedPreferenceManager.getNotificationPref(context).toString());

        // a new settings screen shows what was kept
        open(0, MagazineFragment.class);
        settings = open(8, SettingFragment.class);
        assertFalse(((Switch) settings.getView().findViewWithTag("section_Cultuur")).isChecked());
        assertTrue(((Switch) settings.getView().findViewWithTag("section_Politiek")).isChecked());
        assertFalse(((Switch) settings.getView().findViewWithTag("notification_Politiek")).isChecked());
    }

    @Test
    public void offlineTheKioskScreensAlert() throws Exception
    {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see the device as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        // Tabs 4, 5 and 7 pair by index with the RSS, help and contact screens in the array below.
        int[] tabs = { 4, 5, 7 };
        Class<?>[] screens = { RssFragment.class, HelpFragment.class, ContactFragment.class };
        for (int i = 0; i < tabs.length; i++)
        {
            // The reset before each tab makes the latest dialog belong to that tab's screen.
            ShadowAlertDialog.reset();
            // asSubclass turns Class<?> into a Fragment class, so that open's type bound is met.
            Fragment screen = open(tabs[i], screens[i].asSubclass(Fragment.class));
            assertEquals("Geen internet", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
            if (screen instanceof RssFragment)
            {
                // While offline, the RSS screen also shows its no-categories row.
                ViewGroup categories = (ViewGroup) screen.getView().findViewById(R.id.rssnews_catcontainer);
                assertEquals(screen.getString(R.string.news_no_categories), ((TextView) categories.getChildAt(0).findViewById(R.id.title)).getText().toString());
            }
        }
    }
}
