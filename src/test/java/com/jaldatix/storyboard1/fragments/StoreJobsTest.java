/*
 * Robolectric tests drive StoryBoard1Activity against a local KioskServer and judge the store
 * mostly by the selected title and the download button's label. Tests build the activity, poll
 * with AppTestSupport.waitUntil until the views settle, then click and check alerts, dialogs,
 * files under CoreConstant.MAGAZINE_FOLDER, notifications and started intents. setUp empties the
 * magazine folder before each test, and tearDown resets the static CoreConstant flags that some
 * tests change. Offline cases clear the active network through the ConnectivityManager shadow
 * before the activity is built.
 */
package com.jaldatix.storyboard1.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.payment.utils.IabHelper;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.views.CircularGallery;
import com.ee.jaldatix.core.views.coverflow.CoverFlow;
import com.jaldatix.storyboard1.AppTestSupport;
import com.jaldatix.storyboard1.R;
import com.jaldatix.storyboard1.StoryBoard1Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kiosk.KioskServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5-8: the phone and tablet store, buying a paid magazine, downloading a free one. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest
{
    /**
     * Fake server started for each test; its downloads() list records download requests so tests
     * can count them or read the last one.
     */
    private KioskServer kiosk;
    /**
     * Folder of magazine 101, the free first magazine "Voorbeeldblad Lente"; download, update and
     * preview checks look for files in it.
     */
    private File magazine101;
    /**
     * Set by start() or by a test before any view helper runs, since title(), button(), select()
     * and store() all read from it.
     */
    private StoryBoard1Activity activity;

    @Before
    public void setUp() throws Exception
    {
        kiosk = AppTestSupport.startKiosk();
        // the magazine folder is fixed when CoreConstant loads, so it outlives a test's storage
        FileUtility.deleteDirectory(new File(CoreConstant.MAGAZINE_FOLDER));
        // Only a path here: the folder exists once a download runs or a test creates it.
        magazine101 = new File(CoreConstant.MAGAZINE_FOLDER + "101");
    }

    @After
    public void tearDown()
    {
        // These statics outlive a test, so flags set by the login and redirect tests must go back
        // to their defaults for the next test.
        CoreConstant.loginRequiredForFreeMagazines = false;
        CoreConstant.appRedirectShowButton = false;
        CoreConstant.appRedirectUrl = "";
    }

    /** Job 5: the store's magazines in the circular gallery, title and action button of the selected one. */
    @Test
    public void phoneStoreShowsTheSelectedMagazineWithItsAction() throws Exception
    {
        start();
        // One step on from the first cover is the paid second magazine, whose button shows its
        // price.
        select(1);
        AppTestSupport.waitUntil(() -> "Voorbeeldblad Zomer".equals(title()) && "Koop € 2,99".equals(label()));
    }

    /** Offline the store shows the list cached by the last online start; only reading is allowed. */
    @Test
    public void offlineStoreShowsTheCachedList() throws Exception
    {
        start();
        // Offline only after an online start, so the list that start stored is what the new
        // activity can show.
        goOffline();
        activity = AppTestSupport.build(StoryBoard1Activity.class, null).setup().get();
        AppTestSupport.waitUntil(() -> "Voorbeeldblad Lente".equals(title()) && "Download".equals(label()));
        // Reading is allowed offline but downloading is not, so the free magazine's Download
        // button raises the no-internet alert.
        button().performClick();
        assertEquals("Geen internet", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    /** Offline with nothing cached, the store says there is no internet. */
    @Test
    public void offlineStoreWithoutCacheSaysSo() throws Exception
    {
        // No online start precedes this, so no list has been stored and the store can only report
        // the missing connection.
        goOffline();
        activity = AppTestSupport.build(StoryBoard1Activity.class, null).setup().get();
        AppTestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Geen internet".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
    }

    /**
     * The endless gallery starts on the first magazine whatever the list's size (issue 10, item 3);
     * magazines the server cannot price keep their list price.
     */
    @Test
    public void galleryStartsOnTheFirstMagazine() throws Exception
    {
        // Each pass stores a fresh list of 3, 4 or 5 magazines and builds a new activity, so the
        // starting cover is checked for each length.
        for (int size = 3; size <= 5; size++)
        {
            List<MagazineDetailDto> list = new ArrayList<>();
            for (int i = 1; i <= size; i++)
            {
                MagazineDetailDto magazine = new MagazineDetailDto();
                magazine.id = 900 + i;
                magazine.title = "Blad " + i;
                // Price "0" makes every magazine free, which is why the label must read Download.
                magazine.price = "0";
                // Every entry reuses magazine 101's cover on the kiosk, so the gallery has a real
                // image to load.
                magazine.thumbnail = kiosk.baseUrl() + "content/Magazines/101/cover_thumb.png";
                list.add(magazine);
            }
            HashMap<String, List<MagazineDetailDto>> cache = new HashMap<>();
            // Stored under the magazines API path for "demo", the key the offline store reads its
            // list from in this test.
            cache.put(CoreApiConstants.getMagazines("demo"), list);
            FileUtility.addMagazine(RuntimeEnvironment.getApplication(), cache);
            goOffline();
            activity = AppTestSupport.build(StoryBoard1Activity.class, null).setup().get();
            AppTestSupport.waitUntil(() -> title().startsWith("Blad "));
            assertEquals("Blad 1", title());
            // Waits for any showing dialog to close, so the label is read after loading has
            // settled rather than mid-way.
            AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
            assertEquals("Download", label());
        }
    }

    /** The button reads version.txt of a downloaded copy: the same Version reads, an older one updates. */
    @Test
    public void downloadedCopyReadsOrUpdatesByVersion() throws Exception
    {
        // Fakes a downloaded copy of 101 at version 1; start("Lees") then confirms that this
        // matches the server's version.
        assertTrue(magazine101.mkdirs());
        new File(magazine101, "index.xml").createNewFile();
        new File(magazine101, "101.pdf").createNewFile();
        write(new File(magazine101, "version.txt"), "1");
        start("Lees");
        // Lowered after start; moving one cover away and back makes the store rebuild the first
        // magazine's button, which now offers an update.
        write(new File(magazine101, "version.txt"), "0");
        select(1);
        select(-1);
        AppTestSupport.waitUntil(() -> "Bijwerken".equals(label()));
        // The update downloads again, so version.txt is rewritten to the server's "1\n" and
        // articles.txt arrives.
        button().performClick();
        AppTestSupport.waitUntil(() -> "Lees".equals(label()));
        assertEquals("1\n", FileUtility.readFromFile(new File(magazine101, "version.txt")));
        assertTrue(new File(magazine101, "articles.txt").length() > 0);
    }

    /** Job 7: buying goes to billing, which answers unpaid here: the app offers a retry. */
    @Test
    public void buyingAPaidMagazineEndsInTheRetryAlert() throws Exception
    {
        start();
        select(1);
        AppTestSupport.waitUntil(() -> "Koop € 2,99".equals(label()));
        // Unlike the next test, no activity is registered for IabHelper.ACTION_PURCHASE here, and
        // the flow ends in the retry alert.
        button().performClick();
        AppTestSupport.waitUntil(() -> "Aankoop mislukt".equals(alertTitle()));
        assertEquals("Probeer het opnieuw.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** A store that answers paid (set up by this test) leads to the download offer. */
    @Test
    public void paidPurchaseOffersTheDownload() throws Exception
    {
        // Registering a fake store activity for the purchase action lets the purchase intent
        // resolve and be recorded as started for result.
        ComponentName store = new ComponentName("com.example.store", "com.example.store.Purchase");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(store, new IntentFilter(IabHelper.ACTION_PURCHASE));
        start();
        select(1);
        AppTestSupport.waitUntil(() -> "Koop € 2,99".equals(label()));
        button().performClick();
        Intent purchase = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The second magazine is bought under product id edition_102.
        assertEquals("edition_102", purchase.getStringExtra(IabHelper.EXTRA_ITEM_ID));
        // Response code 0 is the billing API's OK code; the purchase data names the same product
        // that was requested.
        Intent answer = new Intent().putExtra(IabHelper.RESPONSE_CODE, 0)
                .putExtra(IabHelper.RESPONSE_INAPP_PURCHASE_DATA, "{\"orderId\":\"order-1\",\"productId\":\"edition_102\"}");
        // Hands the answer back to the activity as if the store activity had finished.
        shadowOf(activity).receiveResult(purchase, Activity.RESULT_OK, answer);
        AppTestSupport.waitUntil(() -> "Aankoop gelukt".equals(alertTitle()));
        assertEquals("Het magazine is gekocht.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** With loginRequiredForFreeMagazines a logged-out user meets the login gate before buying or downloading. */
    @Test
    public void loginGateComesBeforeBuyingAndDownloading() throws Exception
    {
        // A new empty CookieManager drops any cookies left by earlier tests, so the user counts as
        // logged out.
        CookieHandler.setDefault(new CookieManager());
        CoreConstant.loginRequiredForFreeMagazines = true;
        start();
        // Counted before any click, so the final check proves that neither gated click started a
        // download.
        int downloads = kiosk.downloads().size();
        // The first magazine is free; with the flag set, its download is gated too.
        button().performClick();
        assertEquals("Inloggen vereist", alertTitle());
        select(1);
        AppTestSupport.waitUntil(() -> "Koop € 2,99".equals(label()));
        button().performClick();
        assertEquals("Inloggen vereist", alertTitle());
        // The condition is never true, so this simply waits out the 300 timeout to give any stray
        // request time to reach the kiosk.
        AppTestSupport.waitUntil(() -> false, 300);
        assertEquals(downloads, kiosk.downloads().size());
    }

    /** Job 8: downloading a free magazine fetches its files, records it, notifies, and the button reads. */
    @Test
    public void downloadingAFreeMagazine() throws Exception
    {
        start();
        button().performClick();
        // The progress dialog is the newest dialog right after the click and must close once the
        // download ends.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        AppTestSupport.waitUntil(() -> "Lees".equals(label()));
        assertFalse(progress.isShowing());
        // Checks files of each kind the kiosk serves: index, PDF, page thumbnails, a nested module
        // slide and the articles.
        for (String file : new String[] { "index.xml", "101.pdf", "page1_thumb.png", "page4_thumb.png", "modules/3/slide2.png", "articles.txt" })
        {
            assertTrue(file, new File(magazine101, file).length() > 0);
        }
        assertEquals("1\n", FileUtility.readFromFile(new File(magazine101, "version.txt")));
        assertTrue(FileUtility.getDownloadedMagazine(activity).containsKey("101"));
        // The last download request the kiosk recorded names magazine 101.
        assertEquals("101", kiosk.downloads().get(kiosk.downloads().size() - 1).get("Magazine"));
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The completion notification is posted with id 0, and its content intent opens the PDF
        // reader.
        Notification notification = shadowOf(notifications).getNotification(0);
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MuPDFActivity.class.getName(), opens.getComponent().getClassName());
        // Now labelled Lees, the button opens the reader with the PDF's file path as data.
        button().performClick();
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(MuPDFActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(CoreConstant.MAGAZINE_FOLDER + "101/101.pdf", reader.getData().toString());
    }

    /** A download the server cannot serve is reported: the progress dialog closes and nothing is recorded (issue 10, item 1). */
    @Test
    public void failedDownloadClosesTheProgressDialog() throws Exception
    {
        start();
        // Id 999 is not served by the kiosk; performAction is called directly because no gallery
        // entry exists for it.
        MagazineDetailDto missing = new MagazineDetailDto();
        missing.id = 999;
        missing.price = "0";
        store().performAction("Download", missing);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        AppTestSupport.waitUntil(() -> !progress.isShowing());
        // Null rather than an empty map: nothing has been recorded since setUp emptied the folder.
        assertNull(FileUtility.getDownloadedMagazine(activity));
        assertEquals("Download", label());
    }

    /** Job 6: the tablet's horizontal list, and its content button showing the page previews in the cover flow. */
    @Test
    @Config(qualifiers = "large")
    public void tabletStoreListsMagazinesAndPreviewsTheirPages() throws Exception
    {
        // The "large" qualifier selects the tablet layout, with a horizontal list and a cover flow
        // in place of the gallery.
        activity = AppTestSupport.build(StoryBoard1Activity.class, null).setup().get();
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.magazine_lv);
        CoverFlow coverflow = (CoverFlow) activity.findViewById(R.id.coverflow);
        // Waits for both list items, a first cover flow adapter, and the second item's price,
        // which arrives after the list.
        AppTestSupport.waitUntil(() -> list.getChildCount() == 2 && coverflow.getAdapter() != null
                && "€ 2,99".equals(((TextView) list.getChildAt(1).findViewById(R.id.download_btn)).getText().toString()));
        assertEquals("Voorbeeldblad Lente", ((TextView) list.getChildAt(0).findViewById(R.id.title_tv)).getText().toString());
        assertEquals("Download", ((TextView) list.getChildAt(0).findViewById(R.id.download_btn)).getText().toString());
        // Kept to detect the content button replacing the adapter with the page previews.
        Object first = coverflow.getAdapter();
        list.getChildAt(0).findViewById(R.id.content_btn).performClick();
        AppTestSupport.waitUntil(() -> coverflow.getAdapter() != first);
        // Magazine 101 has four pages; fetching the previews also stores the page backgrounds in
        // its folder.
        assertEquals(4, coverflow.getAdapter().getCount());
        assertTrue(new File(magazine101, "page4_background.png").exists());
    }

    /** The tablet's subscribe link opens the subscriptions as a dialog; the redirect link shows when set and opens its URL. */
    @Test
    @Config(qualifiers = "large")
    public void tabletSubscribeAndRedirectLinks() throws Exception
    {
        // Set before the activity is built, so the store sees the redirect flag and URL when it
        // sets up its views.
        CoreConstant.appRedirectShowButton = true;
        CoreConstant.appRedirectUrl = "https://example.com/app";
        activity = AppTestSupport.build(StoryBoard1Activity.class, null).setup().get();
        // The condition is never true, so this only waits 500 for the store to finish loading.
        AppTestSupport.waitUntil(() -> false, 500);
        activity.findViewById(R.id.subscribe_tv).performClick();
        // The subscription fragment is shown as a dialog under the tag "detail_dialog" in the
        // store fragment's manager.
        AppTestSupport.waitUntil(() -> store().getFragmentManager().findFragmentByTag("detail_dialog") instanceof SubscriptionFragment);
        assertTrue(((SubscriptionFragment) store().getFragmentManager().findFragmentByTag("detail_dialog")).getDialog().isShowing());
        View redirect = activity.findViewById(R.id.redirect_tv);
        assertEquals(View.VISIBLE, redirect.getVisibility());
        redirect.performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/app", browser.getDataString());
    }

    /** Starts the app and waits for the phone store to show the first magazine with the given label. */
    private void start(String label) throws Exception
    {
        activity = AppTestSupport.build(StoryBoard1Activity.class, null).setup().get();
        // Captures label so each caller chooses the state it waits for, such as Lees for a copy
        // already on disk.
        AppTestSupport.waitUntil(() -> "Voorbeeldblad Lente".equals(title()) && label.equals(label()));
    }

    private void start() throws Exception
    {
        // Download is the first magazine's label when no copy is on disk.
        start("Download");
    }

    private static void goOffline()
    {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the tests make the app see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    private static void write(File file, String text) throws Exception
    {
        // The writer overwrites the file and is closed by try-with-resources before the app reads
        // it.
        try (FileWriter out = new FileWriter(file))
        {
            out.write(text);
        }
    }

    /** Moves the gallery by offset covers. (Robolectric's setSelection(int) reports no view to the listener.) */
    private void select(int offset)
    {
        CircularGallery gallery = (CircularGallery) activity.findViewById(R.id.magazine_gv);
        // The false argument turns off the animation, so the move lands on the new position at
        // once.
        gallery.setSelection(gallery.getSelectedItemPosition() + offset, false);
    }

    private String title()
    {
        return ((TextView) activity.findViewById(R.id.title_tv)).getText().toString();
    }

    private Button button()
    {
        return (Button) activity.findViewById(R.id.download_btn);
    }

    private String label()
    {
        return button().getText().toString();
    }

    private static String alertTitle()
    {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null before any alert exists, so waitUntil conditions can poll this safely.
        return alert == null ? null : String.valueOf(shadowOf(alert).getTitle());
    }

    private MagazineFragment store()
    {
        return find(activity.getSupportFragmentManager());
    }

    /**
     * Depth-first search through the child fragment managers, since the store fragment can sit
     * inside another fragment; null entries are skipped and the first match wins.
     */
    private static MagazineFragment find(FragmentManager manager)
    {
        for (Fragment fragment : manager.getFragments())
        {
            MagazineFragment found = fragment instanceof MagazineFragment ? (MagazineFragment) fragment
                    : fragment == null ? null : find(fragment.getChildFragmentManager());
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }
}
