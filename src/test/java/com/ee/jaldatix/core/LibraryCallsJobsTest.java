/*
 * Drives the core library's loaders, tasks, services and utilities directly against the local
 * kiosk server that setUp starts, and checks the values their listeners hand back. Each listener
 * adds its result to the shared results list. next() waits for the oldest entry and removes it, so
 * each test makes one call, takes its result, and only then makes the next. Null counts as an
 * entry, which lets failing requests be checked with assertNull. Tests that replace the default
 * CookieHandler rely on restoreCookies to put back the one saved in setUp.
 */
package com.ee.jaldatix.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.ArticleDTO;
import com.ee.jaldatix.core.dto.article.ArticleReadDto;
import com.ee.jaldatix.core.dto.article.ArticleRemainingTimeDto;
import com.ee.jaldatix.core.dto.favourite.Favorite;
import com.ee.jaldatix.core.dto.favourite.FavoriteDto;
import com.ee.jaldatix.core.dto.login.LogIn;
import com.ee.jaldatix.core.dto.login.RegisterDTO;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineSearchDto;
import com.ee.jaldatix.core.dto.magazine.MagazineService;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.location.LocationTool;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;
import com.ee.jaldatix.core.task.CheckPdfAsyncTask;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.task.MagazineAsyncTask;
import com.ee.jaldatix.core.utility.DownloadMagazineManager;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.jaldatix.storyboard1.AppTestSupport;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kiosk.KioskServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 26: the core's library calls no screen of this app makes, against the kiosk stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LibraryCallsJobsTest {

    /**
     * Local kiosk server from AppTestSupport; its baseUrl() prefixes the URLs for the paths that
     * the CoreApiConstants helpers do not build.
     */
    private KioskServer kiosk;
    private Application app;
    private CookieHandler cookies;
    /**
     * Results handed over by listeners, oldest first; JUnit makes a new test instance for each
     * test, so every test starts with this list empty.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        kiosk = AppTestSupport.startKiosk();
        app = RuntimeEnvironment.getApplication();
        // Saved so that restoreCookies can put it back after a test installs its own
        // CookieManager; it may be null if no default was set.
        cookies = CookieHandler.getDefault();
    }

    @After
    public void restoreCookies() {
        // Without this, the CookieManager a test installed would stay the process-wide default for
        // the tests that run after it.
        CookieHandler.setDefault(cookies);
    }

    /** The next value a listener handed to results. */
    @SuppressWarnings("unchecked")
    private <T> T next() throws Exception {
        // Waits on emptiness rather than on a non-null head, so a listener that hands over null
        // still counts as a result.
        AppTestSupport.waitUntil(() -> !results.isEmpty());
        // Removing index 0 keeps first-in order; the cast is unchecked because of erasure, so a
        // wrong type shows up as a ClassCastException where the caller assigns or uses the value.
        return (T) results.remove(0);
    }

    @Test
    public void variableStoresComeWithDrawerRows() throws Exception {
        // Missing.ashx is not served, so the listener is handed null and the drawer values stay
        // unset.
        Store.startLoadingStores(kiosk.baseUrl() + "Missing.ashx", results::add);
        assertNull(next());
        assertFalse(Core.getInstance().getCoreSetup().isValuesSetForDrawer());

        Store.startLoadingStores(CoreApiConstants.getVariableStoresURL("demo"), results::add);
        List<StoreDto> stores = next();
        assertEquals(2, stores.size());
        assertEquals("demo-gratis", stores.get(1).storeKey);
        assertEquals("1", stores.get(1).storeItems);
        List<String> tags = new ArrayList<>();
        // Loading the stores also fills the navigation drawer; each row is rendered as its
        // callback tag and its getStringResId value joined by a space, e.g. "magazine2 Gratis
        // bladen".
        for (NavMenuDao row : Core.getInstance().getNavController().getNavigationOptions()) {
            tags.add(row.getNavigationCallbackTag() + " " + row.getStringResId());
        }
        assertTrue(tags.contains("magazine1 Alle bladen"));
        assertTrue(tags.contains("magazine2 Gratis bladen"));
    }

    @Test
    public void articlesListCategorySearchReadAndRemainingTime() throws Exception {
        // The same loader serves the list, category, category-after-id and search URLs; for the
        // first three calls the listener keeps only the list.
        Article.startLoadingArticles(Article.ARTICLE_RESPONSE_TYPE_SERVER, CoreApiConstants.getArticleURL("demo"),
                (type, list) -> results.add(list));
        List<ArticleDTO> all = next();
        assertEquals(3, all.size());
        assertEquals("Nieuwe fietspaden", all.get(0).articleTitle);
        assertEquals(6, all.get(0).contentList.size());

        Article.startLoadingArticles(Article.ARTICLE_RESPONSE_TYPE_SERVER, CoreApiConstants.getCategoryArticleURL("demo", "Nederland"),
                (type, list) -> results.add(list));
        // The explicit type argument is needed because a chained call gives next() no target type,
        // so T would otherwise be inferred as Object.
        assertEquals(601, this.<List<ArticleDTO>>next().get(0).articleId);
        Article.startLoadingArticles(Article.ARTICLE_RESPONSE_TYPE_SERVER, CoreApiConstants.getCategoryArticleByIDURL("demo", "Nederland", 601),
                (type, list) -> results.add(list));
        assertEquals(602, this.<List<ArticleDTO>>next().get(0).articleId);
        // This listener joins the response type, the list size and the first id, so "2 1 603"
        // means search type 2, one hit, article 603.
        Article.startLoadingArticles(Article.ARTICLE_RESPONSE_TYPE_SEARCH, CoreApiConstants.getArticleSearchUrl("demo", "az", "festival"),
                (type, list) -> results.add(type + " " + list.size() + " " + list.get(0).articleId));
        assertEquals("2 1 603", next());

        String device = CoreApiConstants.getDeviceId(app);
        Article.markArticleAsRead(CoreApiConstants.getMarkArticleReadURL("demo", 603, device), results::add);
        ArticleReadDto read = next();
        assertEquals(603, read.articleId);
        assertEquals("1", read.output);
        Article.getArticleRemainingTime(CoreApiConstants.getArticleRemainingTimeURL("demo", device), results::add);
        ArticleRemainingTimeDto time = next();
        // read is at least 1 because article 603 was just marked as read; available must equal
        // total minus read, e.g. 10 in total and 1 read give 9.
        assertTrue(time.read >= 1);
        assertEquals(time.totalMonth - time.read, time.availableMonth);
    }

    @Test
    public void favouritesAndARegisteredAccountThatLogsIn() throws Exception {
        Favorite.addToFavorite(CoreApiConstants.getAddFavorite(101, 2), results::add);
        // The int cast unboxes the Integer handed over; a null result would fail here with a
        // NullPointerException rather than with an assertion.
        assertEquals(1, (int) next());
        Favorite.startLoadingFavorite(CoreApiConstants.getFavorite("2"), results::add);
        List<FavoriteDto> favourites = next();
        assertEquals(101, favourites.get(0).editionId);
        assertEquals(2, favourites.get(0).userId);

        RegisterDTO form = new RegisterDTO();
        form.storeKey = "demo";
        form.email = "cees@example.com";
        form.password = "herfst789";
        // Registering the same form twice: the first call creates the account ("1") and the second
        // is refused as a duplicate ("0").
        LogIn.register(CoreApiConstants.getRegisterURL(form), results::add);
        assertEquals("1", this.<LoginDto>next().output);
        LogIn.register(CoreApiConstants.getRegisterURL(form), results::add);
        assertEquals("0", this.<LoginDto>next().output);

        // the new account logs in, and the session lasts in the cookies until they are dropped
        CookieHandler.setDefault(new CookieManager());
        String device = CoreApiConstants.getDeviceId(app);
        // Logging in under a fresh cookie store puts the session cookie there, so the login check
        // that follows sees it.
        assertEquals("1", call(CoreApiConstants.getLoginURL("demo", device, form.email, form.password)));
        assertEquals("1", call(CoreApiConstants.getIsLoggedinUrl("demo", device)));
        // Swapping in another empty CookieManager drops the session, so the same check now gives
        // "0".
        CookieHandler.setDefault(new CookieManager());
        assertEquals("0", call(CoreApiConstants.getIsLoggedinUrl("demo", device)));
    }

    /** The output of an account call made as the account screens make it. */
    private String call(String url) throws Exception {
        // CommonAsyncTask hands over the raw reply string, which parseLoginData turns into the
        // output field.
        new CommonAsyncTask(url, results::add).execute();
        return LogIn.parseLoginData(this.<String>next()).output;
    }

    @Test
    public void magazineSearchAndSearchById() throws Exception {
        Magazine.searchMagazines(CoreApiConstants.getMagazineSearchUrl(app, "demo", "zomer"), results::add);
        List<MagazineSearchDto> hits = next();
        assertEquals(1, hits.size());
        assertEquals(102, hits.get(0).editionId);
        assertEquals("Alle bladen", hits.get(0).storeName);

        Magazine.searchMagazineById(CoreApiConstants.getMagazineSearchByIdUrl(102), results::add);
        MagazineDetailDto magazine = next();
        assertEquals("Voorbeeldblad Zomer", magazine.title);
        assertEquals("2.99", magazine.price);
        Magazine.searchMagazineById(CoreApiConstants.getMagazineSearchByIdUrl(999), results::add);
        assertNull(next());
    }

    @Test
    public void magazineTaskGivesTheExactReplyOrNull() throws Exception {
        // The key is given separately from the URL, which ends in the bare Store= parameter; the
        // reply for demo parses into two magazines.
        String magazines = kiosk.baseUrl() + "2.0/Store/Generate.ashx?Store=";
        new MagazineAsyncTask(results::add, magazines, "demo").execute();
        assertEquals(2, Magazine.parseMagazineDetailData(this.<String>next()).size());

        String price = kiosk.baseUrl() + "Articles.ashx?Call=price&ID=";
        // tasks made before any runs (as for several stores) each ask for their own key
        MagazineAsyncTask free = new MagazineAsyncTask(results::add, price, "101");
        // Both tasks exist before either one runs, so each reply must depend only on its own key:
        // 101 gives "0" and 102 gives "2.99".
        MagazineAsyncTask paid = new MagazineAsyncTask(results::add, price, "102");
        free.execute();
        assertEquals("0", next());
        paid.execute();
        assertEquals("2.99", next());
        // An unknown id gives null, not an empty string.
        new MagazineAsyncTask(results::add, price, "999").execute();
        assertNull(next());
    }

    // issue 21: the store service answers its handler when the request fails
    @Test
    public void storeServiceRepliesWithoutAListWhenTheRequestFails() throws Exception {
        String missing = kiosk.baseUrl() + "Missing.ashx";
        // The Messenger wraps a main-looper Handler, so the service's reply Bundle lands in
        // results like any listener value; the reply must carry the requested URL back and no
        // magazineList.
        app.startService(new Intent(app, MagazineService.class).putExtra("magazineUrl", missing)
                .putExtra("magazineHandler", new Messenger(new Handler(Looper.getMainLooper(), msg -> results.add(msg.getData())))));
        Bundle reply = next();
        assertEquals(missing, reply.getString("magazineUrl"));
        assertNull(reply.getSerializable("magazineList"));
    }

    // issue 21: reading stored data closes its file
    @Test
    public void readingStoredDataClosesItsFile() throws Exception {
        // Stores an empty map first, so that there is a file for getMagazineHashmap to read.
        FileUtility.addMagazine(app, new HashMap<String, List<MagazineDetailDto>>());
        // /proc/self/fd lists this process's open file descriptors, so its count shows any
        // descriptors left open.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 50; i++) {
            FileUtility.getMagazineHashmap(app);
        }
        // If each read kept its file open, the count would rise by about 50; the margin of 10
        // allows for descriptors opened elsewhere in the meantime.
        assertTrue(new File("/proc/self/fd").list().length < open + 10);
    }

    @Test
    public void pdfSizeMatchesTheDownloadedFile() throws Exception {
        File folder = Files.createTempDirectory("pdf").toFile();
        String pdf = CoreApiConstants.getMagazinePdfUrl(101);
        // CheckPdfAsyncTask hands over the size of the PDF at this URL, which is compared below
        // with the file that downloadToFile saves.
        new CheckPdfAsyncTask(pdf, results::add).execute();
        File file = InternetUtility.downloadToFile(pdf, folder.getPath() + "/101/");
        // The download is saved in the given folder, named after the edition id, as 101/101.pdf.
        assertEquals(new File(folder, "101/101.pdf"), file);
        // Unboxing to int and then widening to long selects assertEquals(long, long); with boxed
        // values, an Integer would never equal the Long from length().
        assertEquals(file.length(), (long) (int) next());
        // The saved bytes must match the server's source file, which is found under the kiosk.data
        // property or else under stubs/kiosk/data.
        assertArrayEquals(Files.readAllBytes(new File(System.getProperty("kiosk.data", "stubs/kiosk/data"), "content/Magazines/101/Resources/101.pdf").toPath()),
                Files.readAllBytes(file.toPath()));

        // 102 has no PDF on the server
        String missing = CoreApiConstants.getMagazinePdfUrl(102);
        new CheckPdfAsyncTask(missing, results::add).execute();
        // Without a PDF the size is 0, and downloadToFile returns null and leaves no file behind.
        assertEquals(0, (int) next());
        assertNull(InternetUtility.downloadToFile(missing, folder.getPath() + "/102/"));
        assertFalse(new File(folder, "102/102.pdf").exists());
    }

    @Test
    public void downloadManagerGetsTheMagazine() throws Exception {
        String pdf = CoreApiConstants.getMagazinePdfUrl(101);
        // Constructing the manager is enough to enqueue the request with the system
        // DownloadManager.
        new DownloadMagazineManager(app, pdf, "magazines");

        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor download = manager.query(new DownloadManager.Query());
        assertTrue(download.moveToFirst());
        // Robolectric's shadow keeps each enqueued Request by its id, which is read here from the
        // first row of the query.
        DownloadManager.Request request = shadowOf(manager).getRequest(download.getLong(download.getColumnIndex(DownloadManager.COLUMN_ID)));
        assertEquals(pdf, shadowOf(request).getUri().toString());
        // The destination is the app's external files directory for the given type, with the file
        // named after the PDF.
        assertEquals(new File(app.getExternalFilesDir("magazines"), "101.pdf").getPath(), shadowOf(request).getDestination().getPath());
    }

    @Test
    public void locationToolReadsTheProviders() throws Exception {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.37);
        fix.setLongitude(4.9);
        // GPS is enabled with a known last location, and the network provider is disabled.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        LocationTool tool = new LocationTool(app);
        assertTrue(tool.canGPS());
        assertFalse(tool.locationAllowed());
        // getLongLat puts the longitude first and the latitude second, each with six decimals,
        // joined by x.
        assertEquals("4.900000x52.370000", tool.getLongLat());
        // A simulated update reaches the tool's listener, which shows a toast with the latitude
        // and the longitude.
        shadowOf(manager).simulateLocation(fix);
        AppTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("onLocationChanged 52.37 Lng: 4.9", ShadowToast.getTextOfLatestToast());
        // stopListening must unregister every listener the tool added.
        tool.stopListening();
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }
}
