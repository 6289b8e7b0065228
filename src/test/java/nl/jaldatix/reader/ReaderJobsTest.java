/*
 * Downloads edition 101 from a local kiosk server through the store activity before each test,
 * then drives the reader activity, its page overlays and modules, the overview and article
 * dialogs, the article detail screen and pinpoints under Robolectric. Setup starts the kiosk,
 * builds the store, waits for the magazine list, deletes the edition folder and waits until the
 * fresh download is registered. Helpers open the reader at a page, walk the view tree to find
 * views by class, by module id or by button label, and let posted work run with a fixed wait.
 * writeMediaPage rewrites index.xml and must run before the reader opens, because the reader
 * parses the edition when it is created.
 */
package nl.jaldatix.reader;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.artifex.mupdfdemo.MuPDFCore;
import com.artifex.mupdfdemo.MuPDFReaderView;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.activities.ArticleDetailActivity;
import com.ee.jaldatix.core.activities.PreviewActivity;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.ArticleDTO;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.DownloadService;
import com.ee.jaldatix.core.utility.FileUtility;
import com.jaldatix.storyboard1.AppTestSupport;
import com.jaldatix.storyboard1.R;
import com.jaldatix.storyboard1.StoryBoard1Activity;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kiosk.KioskServer;
import nl.jaldatix.reader.interfaces.LazyLoadImage;
import nl.jaldatix.reader.magazine.Edition;
import nl.jaldatix.reader.magazine.Image;
import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.magazine.ViewAnimation;
import nl.jaldatix.reader.modules.PDFArticle;
import nl.jaldatix.reader.modules.PDFAudioPlayer;
import nl.jaldatix.reader.modules.PDFImage;
import nl.jaldatix.reader.modules.PDFLink;
import nl.jaldatix.reader.modules.PDFSlideWeb;
import nl.jaldatix.reader.modules.PDFText;
import nl.jaldatix.reader.modules.PDFThreeSixtyOld;
import nl.jaldatix.reader.modules.PDFVideoPlayer;
import nl.jaldatix.reader.objects.Pinpoint;
import nl.jaldatix.reader.views.CoverFlow;
import nl.jaldatix.reader.views.OverlayView;
import nl.jaldatix.reader.views.OverviewDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reader's jobs on edition 101 as the app downloads it from the kiosk stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderJobsTest {
	/**
	 * Started anew for each test; its baseUrl is part of the expected redirect and preview URLs.
	 */
	private KioskServer kiosk;
	private Application app;
	/**
	 * Reader intents started through openMagazine are read back from this activity's next started
	 * activity.
	 */
	private StoryBoard1Activity store;
	/**
	 * Ends in a slash, so file names are appended to it directly.
	 */
	private String folder;

	@Before
	public void download() throws Exception {
		// The kiosk runs before the store is built, so the store's magazine list can be fetched
		// from it.
		kiosk = AppTestSupport.startKiosk();
		app = RuntimeEnvironment.getApplication();
		store = AppTestSupport.build(StoryBoard1Activity.class, null).setup().get();
		// The magazine list arrives asynchronously, so the loop below must not read the map before
		// it exists.
		AppTestSupport.waitUntil(() -> FileUtility.getMagazineHashmap(app) != null);
		MagazineDetailDto magazine = null;
		for (List<MagazineDetailDto> list : FileUtility.getMagazineHashmap(app).values()) {
			for (MagazineDetailDto m : list) {
				// Keeps the last entry with id 101 across every list; stays null if none matches.
				magazine = m.id == 101 ? m : magazine;
			}
		}
		folder = CoreConstant.MAGAZINE_FOLDER + "101/";
		// Removing the folder forces a full download, so index.xml edits from one test never reach
		// the next.
		FileUtils.deleteQuietly(new File(folder));
		Magazine.startDownloadingMagazineContent(store, magazine, CoreConstant.MAGAZINE_FOLDER);
		// The download is taken as finished only when version.txt exists and no download id is
		// current, which is -1.
		AppTestSupport.waitUntil(() -> new File(folder, "version.txt").exists() && DownloadService.curDownloadId == -1);
		// Registration of the downloaded magazine can trail the files, so a second wait is needed.
		AppTestSupport.waitUntil(() -> FileUtility.getDownloadedMagazineById(app, "101") != null);
	}

	@After
	public void reset() {
		// overviewMapsSpreadsAndCover sets this static flag; resetting it keeps later tests out of
		// spread mode.
		CoreConstant.showSpreadByDefault = false;
	}

	/** Opens magazine 101 the way the store's read button does, at page (0-based). */
	private MuPDFActivity open(String page) throws Exception {
		CommonUtility.openMagazine(store, 101, CoreConstant.MAGAZINE_FOLDER, page);
		// The started intent is not launched by Robolectric itself, so the reader is built from it
		// here and set up through its lifecycle.
		MuPDFActivity reader = AppTestSupport.build(MuPDFActivity.class, shadowOf(store).getNextStartedActivity()).setup().get();
		// Gives the overlay time to lay out the page and load its modules before the caller looks
		// for them.
		idle();
		return reader;
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> List<T> all(View view, Class<T> type, List<T> found) {
		// Pre-order, depth-first: a parent is added before its children, so find returns the
		// outermost match first.
		if (type.isInstance(view)) {
			found.add((T) view);
		}
		// The instanceof test in the loop condition makes a leaf view run zero iterations.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all(((ViewGroup) view).getChildAt(i), type, found);
		}
		return found;
	}

	private static <T extends View> T find(View root, Class<T> type) {
		List<T> found = all(root, type, new ArrayList<T>());
		// Null when nothing in the tree matches.
		return found.isEmpty() ? null : found.get(0);
	}

	private static <T extends View> T find(MuPDFActivity reader, Class<T> type) {
		return find(reader.getWindow().getDecorView(), type);
	}

	/** The view the shown page's overlay holds for module id. */
	private static View module(MuPDFActivity reader, int id) {
		// Without an overlay, find gives null, type.isInstance(null) is false and the walk yields
		// an empty list, so the method returns null.
		for (View v : all(find(reader, OverlayView.class), View.class, new ArrayList<View>())) {
			if (v.getTag() instanceof Module && ((Module) v.getTag()).ID == id) {
				return v;
			}
		}
		return null;
	}

	private static void click(MuPDFActivity reader, String text) throws Exception {
		// Every button with this exact label is clicked, not just the first one.
		for (Button b : all(reader.getWindow().getDecorView(), Button.class, new ArrayList<Button>())) {
			if (text.equals(b.getText().toString())) {
				b.performClick();
			}
		}
		idle();
	}

	private static void idle() throws Exception {
		// The condition never holds, so the wait can end only at its 300 limit, during which
		// posted and background work proceeds.
		AppTestSupport.waitUntil(() -> false, 300);
	}

	private static void doubleTap(View view) {
		// Two ACTION_DOWN events at view point (5,5) in quick succession and with no ACTION_UP,
		// which is what the modules' double-tap handling is given.
		for (int i = 0; i < 2; i++) {
			long now = SystemClock.uptimeMillis();
			view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		}
	}

	private static String rect(View v) {
		// Bounds relative to the parent as left,top,right,bottom, so several modules can be
		// compared in one string assert.
		return v.getLeft() + "," + v.getTop() + "," + v.getRight() + "," + v.getBottom();
	}

	/**
	 * Gives the last page (no modules in edition 101) the modules the sample lacks: audio 21, video
	 * 22 (hidden until started), 360 on the slide's downloaded images (modules/3/), and links
	 * 24-27: redirect, maps, player toggle, start animation of 22.
	 */
	private void writeMediaPage() throws Exception {
		// Edits the downloaded copy, which download() recreates before every test.
		File index = new File(folder, "index.xml");
		String images = "<Images><Image><Location>x/slide1.png</Location><Description>a</Description></Image>"
				+ "<Image><Location>x/slide2.png</Location><Description>b</Description></Image></Images>";
		// Type 13 is audio, 10 video, 11 the 360 and 7 a link, as the later instanceof checks
		// show; Top steps 40, 200, 360, 520, 640, 760, 880 keep the modules from overlapping.
		String modules = module(21, 13, folder + "lied.mp3", 40, "", 0) + module(22, 10, folder + "film.mp4", 200, "", -1)
				+ module(3, 11, "", 360, images, 0) + module(24, 7, "/Action/Redirect/" + kiosk.baseUrl() + "content/News/1.html", 520, "", 0)
				+ module(25, 7, "/Action/Maps/52.37,4.89,Amsterdam", 640, "", 0) + module(26, 7, "/Action/Player/Toggle", 760, "", 0)
				+ module(27, 7, "/Action/StartAnimation/22", 880, "", 0);
		// String.replace swaps every empty Modules element in the file, not only the first.
		FileUtils.writeStringToFile(index, FileUtils.readFileToString(index, "UTF-8")
				.replace("<Modules></Modules>", "<Modules>" + modules + "</Modules>"), "UTF-8");
		// ShadowMediaPlayer plays only sources it has media info for; this one lasts 60000 ms and
		// prepares with no delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(folder + "lied.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	/**
	 * Left 100, Width 200 and Height 100 are fixed; images go inside the module before its
	 * Animation, and start -1 marks a module hidden until started.
	 */
	private static String module(int id, int type, String content, int top, String images, int start) {
		return "<Module><ID>" + id + "</ID><Title>m</Title><Content>" + content + "</Content><ModuleType>" + type
				+ "</ModuleType><Top>" + top + "</Top><Left>100</Left><Width>200</Width><Height>100</Height>"
				+ "<IsFullScreen>false</IsFullScreen><IsDescription>false</IsDescription>" + images
				+ "<Animation><StartInterval>" + start + "</StartInterval><Duration>0</Duration>"
				+ "<AnimationType>kCATransitionFade</AnimationType><Position>kCATransitionFromNone</Position></Animation></Module>";
	}

	// Job 9: opens at the page asked, with that page's modules laid over it; a swipe turns the page
	@Test
	public void readerOpensAtThePageWithItsModulesAndTurns() throws Exception {
		MuPDFActivity reader = open("1");
		MuPDFReaderView view = find(reader, MuPDFReaderView.class);
		// Page "1" maps to view index 1 in single mode, the page carrying the slide module.
		assertEquals(1, view.getDisplayedViewIndex());
		assertNotNull(find(reader, PDFSlideWeb.class));

		// swipe to the right: the page before
		long t = SystemClock.uptimeMillis();
		// Down at x 20, move to 120, up at 250 within 40 ms is a rightward swipe, so the reader
		// goes back one page.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 120, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 250, 200, 0));
		idle();
		assertEquals(0, view.getDisplayedViewIndex());
		assertNull(find(reader, PDFSlideWeb.class));
		assertNotNull(find(reader, PDFText.class));
		// the text module's page is loaded whole, the colours (#) of its style rule too
		assertTrue(shadowOf(find(reader, PDFText.class)).getLastLoadDataWithBaseURL().data.endsWith("<p>Het lentenummer van het voorbeeldblad.</p></div></body></html>"));
		// link 2: design (40,900)-(340,980) on a 768x1024 page, fitted by height into the 320x409 overlay
		OverlayView overlay = find(reader, OverlayView.class);
		assertEquals("320,409", overlay.getWidth() + "," + overlay.getHeight());
		PDFLink link = find(reader, PDFLink.class);
		// Scale 409/1024 is about 0.3994, page width 768 becomes about 306.8, centred with an
		// offset near 6.6; x 40 gives 22, x 340 gives 142, y 900 gives 359, y 980 gives 391.
		assertEquals("22,359,142,391", rect(link));
		assertEquals(1f, link.getAlpha(), 0);
	}

	// Job 9: audio, video and 360 modules laid over their page; turning away cleans them up
	@Test
	public void overlayLaysOutAudioVideoAndThreeSixty() throws Exception {
		writeMediaPage();
		// the 360's third image is missing from its cache, which gives no bitmap as on a device
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		File index = new File(folder, "index.xml");
		// Adds a third image pointing at a file the download never provided.
		FileUtils.writeStringToFile(index, FileUtils.readFileToString(index, "UTF-8").replace("<Description>b</Description></Image>",
				"<Description>b</Description></Image><Image><Location>x/gone.png</Location><Description>c</Description></Image>"), "UTF-8");
		// View index 3 is the last page, where the written modules sit.
		MuPDFActivity reader = open("3");
		// design x 100-300 fitted as link 2 above; y 40-140, 200-300 and 360-460 scaled by 409/1024
		assertEquals("46,15,126,55 46,79,126,119 46,143,126,183", rect(module(reader, 21)) + " " + rect(module(reader, 22)) + " " + rect(module(reader, 3)));
		assertTrue(module(reader, 21) instanceof PDFAudioPlayer);
		PDFVideoPlayer video = (PDFVideoPlayer) module(reader, 22);
		assertEquals(folder + "film.mp4", shadowOf(video).getVideoPath());
		PDFThreeSixtyOld threeSixty = (PDFThreeSixtyOld) module(reader, 3);
		AppTestSupport.waitUntil(() -> threeSixty.getDrawable() != null);
		// The first slide decodes at 64 pixels wide;
		// thumbnailDecodesSmallAndImageModuleLaysOutItsRow gets 16 from the same file at sample
		// size 4.
		assertEquals(64, ((BitmapDrawable) threeSixty.getDrawable()).getBitmap().getWidth());
		// initialised again, the 360 stops its first turning timer
		Field timer = PDFThreeSixtyOld.class.getDeclaredField("mTimer");
		timer.setAccessible(true);
		Timer first = (Timer) timer.get(threeSixty);
		threeSixty.initModule((Module) threeSixty.getTag(), reader, find(reader, OverlayView.class));
		AppTestSupport.waitUntil(() -> timer.get(threeSixty) != first);
		// Timer.schedule throws IllegalStateException on a cancelled Timer, which proves the first
		// timer was cancelled.
		assertThrows(IllegalStateException.class, () -> first.schedule(new TimerTask() {
			public void run() {
			}
		}, 0));

		// Turning away from the last page must release its modules.
		find(reader, MuPDFReaderView.class).setDisplayedViewIndex(2);
		// the turning timer (first frame after 500 ms, then each second) shows no image once cleaned up
		assertFalse(AppTestSupport.waitUntil(() -> ((BitmapDrawable) threeSixty.getDrawable()).getBitmap() != null, 1600));
		assertNull(find(reader, PDFVideoPlayer.class));
		assertNotNull(find(reader, PDFArticle.class));

		find(reader, MuPDFReaderView.class).setDisplayedViewIndex(3);
		// Coming back builds a new 360 view, and its bitmap must not be one recycled by the
		// cleanup of the old view.
		AppTestSupport.waitUntil(() -> module(reader, 3) != threeSixty && module(reader, 3) instanceof PDFThreeSixtyOld
				&& !((BitmapDrawable) ((PDFThreeSixtyOld) module(reader, 3)).getDrawable()).getBitmap().isRecycled());
	}

	// Job 10: a double tap on a link module acts on its Content
	@Test
	public void linkModulesGoToPageRedirectMapPlayAndAnimate() throws Exception {
		writeMediaPage();
		MuPDFActivity reader = open("0");
		MuPDFReaderView view = find(reader, MuPDFReaderView.class);
		// The link on page 0 goes to a page, so the reader now shows view 1.
		doubleTap(find(reader, PDFLink.class));
		assertEquals(1, view.getDisplayedViewIndex());

		view.setDisplayedViewIndex(3);
		idle();
		doubleTap(module(reader, 24));
		// A redirect link opens an alert dialog whose WebView loads the Content URL.
		WebView popup = find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), WebView.class);
		assertEquals(kiosk.baseUrl() + "content/News/1.html", shadowOf(popup).getLastLoadedUrl());

		doubleTap(module(reader, 25));
		Intent map = shadowOf(reader).getNextStartedActivity();
		// Maps content lat,lon,label becomes a geo URI with the coordinates as both centre and
		// query, the label in brackets and zoom 4.
		assertEquals("geo:52.37,4.89?q=52.37,4.89(Amsterdam)&z=4", map.getDataString());

		PDFAudioPlayer audio = (PDFAudioPlayer) module(reader, 21);
		doubleTap(module(reader, 26));
		// Link 26's Player/Toggle starts the audio module found on the same overlay.
		assertTrue(audio.getMediaPlayer().isPlaying());
		// stopped and played again, the player plays on (a player keeps to its states as on a device)
		shadowOf(audio.getMediaPlayer()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		OverlayView overlay = find(reader, OverlayView.class);
		// Stop then play must put the player back into a playable state, which EMULATE would
		// otherwise report as an invalid-state error.
		overlay.playMediaPlayer(false);
		overlay.playMediaPlayer(true);
		assertTrue(audio.getMediaPlayer().isPlaying());

		View video = module(reader, 22);
		// StartInterval -1 leaves the video fully transparent until an animation starts it.
		assertEquals(0f, video.getAlpha(), 0);
		// hidden as a module that waits to be started, then started: it shows
		ViewAnimation.createAnimation((Module) video.getTag(), video, false, overlay);
		// Link 27 starts the animation of module 22; with Duration 0 the fade ends almost at once.
		doubleTap(module(reader, 27));
		AppTestSupport.waitUntil(() -> video.getAlpha() == 1f);
		// A finished start animation is removed from the view.
		assertNull(video.getAnimation());
	}

	// Job 11: the overview shows the page thumbnails; picking one turns to it
	@Test
	public void overviewPicksAPage() throws Exception {
		MuPDFActivity reader = open("0");
		click(reader, "Overzicht");
		Dialog dialog = ShadowDialog.getLatestDialog();
		CoverFlow flow = (CoverFlow) dialog.findViewById(R.id.overview_scroller);
		// Edition 101 has four pages, so the flow has four items in single mode.
		assertEquals(4, flow.getCount());
		assertEquals(0, flow.getSelectedItemPosition());
		assertEquals("Pagina 1", ((TextView) dialog.findViewById(R.id.overview_page_title)).getText().toString());
		// page 1's thumbnail (48x64) replaces the placeholder
		AppTestSupport.waitUntil(() -> ((BitmapDrawable) ((ImageView) flow.getChildAt(0)).getDrawable()).getBitmap().getWidth() == 48);

		// In single mode a flow position equals a view index.
		flow.performItemClick(flow.getChildAt(2), 2, 2);
		assertEquals(2, find(reader, MuPDFReaderView.class).getDisplayedViewIndex());
		assertNotNull(find(reader, PDFArticle.class));
	}

	// Job 11: turned while the overview is open, the reader closes the overview, which lost its state
	@Test
	public void overviewClosesWhenTheReaderTurns() throws Exception {
		CommonUtility.openMagazine(store, 101, CoreConstant.MAGAZINE_FOLDER, "0");
		// The controller is kept so the configuration change can be driven on the same activity.
		ActivityController<MuPDFActivity> controller = AppTestSupport.build(MuPDFActivity.class, shadowOf(store).getNextStartedActivity()).setup();
		click(controller.get(), "Overzicht");
		// Switching to landscape and recreating the activity drops the dialog fragment instead of
		// restoring it.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		idle();
		assertNull(controller.get().getFragmentManager().findFragmentByTag("overview"));
	}

	// Job 11 rule: in spreads the cover is view 0 and position 0; view i shows pages 2i-1 and 2i
	@Test
	@Config(qualifiers = "land")
	public void overviewMapsSpreadsAndCover() throws Exception {
		CoreConstant.showSpreadByDefault = true;
		MuPDFActivity reader = open("0");
		MuPDFReaderView view = find(reader, MuPDFReaderView.class);
		click(reader, "Overzicht");
		CoverFlow flow = (CoverFlow) ShadowDialog.getLatestDialog().findViewById(R.id.overview_scroller);
		assertEquals(0, flow.getSelectedItemPosition());
		// Position 3 is 0-based page 3, which view 2 holds together with page 4.
		flow.performItemClick(null, 3, 3);
		assertEquals(2, view.getDisplayedViewIndex());

		// View 1 holds pages 1 and 2, 0-based.
		view.setDisplayedViewIndex(1);
		idle();
		// the spread holds page 2's slide and page 3's article on the right half
		OverlayView overlay = find(reader, OverlayView.class);
		assertNotNull(find(reader, PDFSlideWeb.class));
		// Right-page modules are shifted by half the spread width.
		assertTrue(find(reader, PDFArticle.class).getLeft() >= overlay.getWidth() / 2);
		// page 3's modules on an overlay of their own stay on it
		OverlayView single = new OverlayView(reader);
		// A SINGLE-mode core on page 2 lays the same page's modules out without the shift.
		single.setPage(2, new MuPDFCore(reader.getIntent().getData().getPath(), folder, overlay.getCore().getMagazineEdition(), MuPDFCore.DISPLAY_MODE.SINGLE));
		single.layout(0, 0, 320, 409);
		// 320 is the single overlay's width, laid out one line above.
		assertTrue(find(single, PDFArticle.class).getRight() <= 320);
		click(reader, "Overzicht");
		flow = (CoverFlow) ShadowDialog.getLatestDialog().findViewById(R.id.overview_scroller);
		// View 1 starts at page 1, so the flow selects position 1.
		assertEquals(1, flow.getSelectedItemPosition());
		// The cover at position 0 maps back to view 0.
		flow.performItemClick(null, 0, 0);
		assertEquals(0, view.getDisplayedViewIndex());

		// every view's position maps back to it, the cover's (0) too
		OverviewDialog overview = OverviewDialog.newInstance(null, 0, view, MuPDFCore.DISPLAY_MODE.MULTI);
		// Both mapping methods are private, hence reflection.
		Method toPosition = OverviewDialog.class.getDeclaredMethod("correctIndex2Page", int.class);
		Method toIndex = OverviewDialog.class.getDeclaredMethod("correctPage2Index", int.class);
		toPosition.setAccessible(true);
		toIndex.setAccessible(true);
		// Four pages give three views in spread mode: cover, pages 1-2 and pages 3-4.
		for (int i = 0; i < 3; i++) {
			assertEquals(i, toIndex.invoke(overview, toPosition.invoke(overview, i)));
		}
	}

	// Job 12: the article dialog shows the page's article; share sends its text
	@Test
	public void articleDialogShowsAndSharesThePagesArticle() throws Exception {
		MuPDFActivity reader = open("2");
		click(reader, "Artikelen");
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ViewPager pager = (ViewPager) dialog.findViewById(R.id.article_pager);
		// Page 2 carries one article module, so the pager has one page.
		assertEquals(1, pager.getAdapter().getCount());
		WebView page = (WebView) pager.getChildAt(0);
		// The article HTML is handed to the WebView Base64-encoded, so it is decoded before
		// matching.
		String html = new String(Base64.decode(shadowOf(page).getLastLoadData().data, Base64.DEFAULT), "UTF-8");
		assertTrue(html.contains("<h3>Tuesday 5 March 2024 - Iris de Vries</h3><h1>Lente in de stad</h1>"));

		dialog.findViewById(R.id.article_go_share).performClick();
		Intent share = shadowOf(reader).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The shared text is the title, a colon and a blank line, then the paragraphs separated by
		// blank lines.
		assertEquals("Lente in de stad: \n\nDe eerste warme dagen trekken iedereen naar buiten.\n\nIn de parken bloeien de krokussen.",
				share.getStringExtra(Intent.EXTRA_TEXT).trim());
	}

	private ArticleDetailActivity openArticle501() throws Exception {
		MuPDFActivity reader = open("2");
		doubleTap(find(reader, PDFArticle.class));
		idle();
		// The detail screen is started through the application context, so its intent is read from
		// the app, not the reader.
		Intent detail = shadowOf(app).getNextStartedActivity();
		// Fails early if the double tap started something other than the detail screen.
		assertEquals(ArticleDetailActivity.class.getName(), detail.getComponent().getClassName());
		ArticleDetailActivity activity = AppTestSupport.build(ArticleDetailActivity.class, detail).setup().get();
		idle();
		return activity;
	}

	private static String text(ArticleDetailActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// Job 13: a double tap on the article hotspot opens the article detail screen
	@Test
	public void articleHotspotOpensTheArticleDetail() throws Exception {
		ArticleDetailActivity detail = openArticle501();
		// The title is shown in upper case.
		assertEquals("LENTE IN DE STAD", text(detail, R.id.title_tv));
		assertEquals("Iris de Vries", text(detail, R.id.person_tv));
		// The date is reformatted with a two-digit day and the full month name.
		assertEquals("05 March 2024", text(detail, R.id.date_tv));
		WebView body = (WebView) detail.findViewById(R.id.detail_wv);
		assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.startsWith("<b>De parken lopen weer vol</b><br/><p>De eerste"));
		// search is for tablets only (below)
		assertFalse(detail.findViewById(R.id.search_btn).hasOnClickListeners());

		detail.findViewById(R.id.preview_iv).performClick();
		Intent preview = shadowOf(detail).getNextStartedActivity();
		// The preview takes the article image's URL on the kiosk.
		assertEquals(kiosk.baseUrl() + "content/Magazines/101/article.png", preview.getStringArrayListExtra("image_url_list").get(0));
		PreviewActivity previewActivity = AppTestSupport.build(PreviewActivity.class, preview).setup().get();
		assertEquals(1, ((ViewPager) previewActivity.findViewById(R.id.article_vp)).getAdapter().getCount());

		detail.findViewById(R.id.favourite_btn).performClick();
		// The favourite is stored under article id 501.
		assertNotNull(FileUtility.getFavArticle(app, 501));

		detail.findViewById(R.id.share_btn).performClick();
		// Share goes through a chooser, so the real send intent is the chooser's EXTRA_INTENT.
		Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Lente in de stad", share.getStringExtra(Intent.EXTRA_SUBJECT));

		int normal = body.getSettings().getDefaultFontSize();
		detail.findViewById(R.id.resize_btn).performClick();
		// The resize button raises the WebView's default font size.
		assertTrue(body.getSettings().getDefaultFontSize() > normal);

		detail.findViewById(R.id.sound_btn).performClick();
		AppTestSupport.waitUntil(() -> shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText() != null);
		// The spoken text runs the title straight into the body with no separator.
		assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText().startsWith("Lente in de stadDe parken"));
	}

	// Job 13 rule: an article without a body text still opens and shares
	@Test
	public void articleWithoutABodyOpensAndShares() throws Exception {
		ArticleDTO article = (ArticleDTO) openArticle501().getIntent().getSerializableExtra("clicked_article");
		// Drops every field of type 2 from the article before building a new detail screen with
		// it.
		article.contentList.removeIf(field -> field.isType == 2);
		// A new intent carries the changed article, so the first screen's extra plays no part.
		ArticleDetailActivity detail = AppTestSupport.build(ArticleDetailActivity.class, new Intent(app, ArticleDetailActivity.class).putExtra("clicked_article", article)).setup().get();
		assertEquals("LENTE IN DE STAD", text(detail, R.id.title_tv));
		detail.findViewById(R.id.share_btn).performClick();
		Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Lente in de stad", share.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	// Job 13 rule: only a tablet searches the article text
	@Test
	@Config(qualifiers = "large")
	public void tabletSearchesTheArticleText() throws Exception {
		ArticleDetailActivity detail = openArticle501();
		detail.findViewById(R.id.search_btn).performClick();
		// On a large screen the search button opens a popup with a text field.
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		EditText field = (EditText) popup.getContentView().findViewById(R.id.popup_et);
		field.setText("krokussen");
		// The search action runs on the typed word; the test passes as long as it does not throw.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	// Job 14: the pinpoint button bookmarks the page in CacheBase and the pinpoint list; again removes it
	@Test
	public void pinpointBookmarksThePage() throws Exception {
		// Makes sure the reader shows the Pinpoint button, which HIDEPINPOINTS would remove.
		Core.getInstance().getCoreSetup().hidePinPoints(false);
		MuPDFActivity reader = open("2");
		click(reader, "Pinpoint");
		ArrayList<Pinpoint> pinpoints = new ArrayList<Pinpoint>();
		CacheBase.getPinpoints(reader, 101, pinpoints);
		assertEquals(1, pinpoints.size());
		// The stored page is 0-based, the page the reader was opened at.
		assertEquals(Integer.valueOf(2), pinpoints.get(0).Page);
		List<MagazineDetailDto> list = FileUtility.getPinpointMagazinesList(app);
		assertEquals(1, list.size());
		// The pinpoint broadcast also adds the magazine to the pinpoint list with its page.
		assertEquals(2, list.get(0).pageNumber);

		click(reader, "Pinpoint");
		// A second click on the same page clears the pinpoint from both stores.
		assertFalse(CacheBase.hasPinpoint(reader, 101, 2));
		assertTrue(FileUtility.getPinpointMagazines(app).isEmpty());

		// CacheBase keeps settings too, a later value replacing the earlier one
		CacheBase.getInstance(reader).setSetting("lastPage", "1");
		CacheBase.getInstance(reader).setSetting("lastPage", "2");
		assertEquals("2", CacheBase.getInstance(reader).getSetting("lastPage"));
	}

	// Job 9 rule: a magazine that is not downloaded gives the reader's error
	@Test
	public void missingEditionGivesTheError() throws Exception {
		// Edition 102 is never downloaded, so parsing fails.
		CommonUtility.openMagazine(store, 102, CoreConstant.MAGAZINE_FOLDER, "0");
		MuPDFActivity reader = AppTestSupport.build(MuPDFActivity.class, shadowOf(store).getNextStartedActivity()).setup().get();
		assertEquals(app.getString(R.string.reader_error_filenotfound), ShadowToast.getTextOfLatestToast());
		// The reader reports the parse error and finishes in onCreate.
		assertTrue(reader.isFinishing());

		// an overlay whose core holds no edition activates its page, with no modules
		MuPDFActivity shown = open("0");
		OverlayView overlay = new OverlayView(shown);
		// A null edition still gives a core for the PDF path.
		overlay.setPage(0, new MuPDFCore(shown.getIntent().getData().getPath(), folder, null, MuPDFCore.DISPLAY_MODE.SINGLE));
		overlay.activatePage();
		// activatePage adds no module views when the edition is missing.
		assertEquals(0, overlay.getChildCount());
	}

	// Reader parts the viewer does not host: a thumbnail decodes at the sample size asked, and the
	// image module lays out its row of images
	@Test
	public void thumbnailDecodesSmallAndImageModuleLaysOutItsRow() throws Exception {
		ImageView thumb = new ImageView(app);
		// Sample size 4 divides each side of the 64-pixel slide by four.
		new LazyLoadImage().setImageBitmap(app, thumb, folder + "modules/3/slide1.png", 4, null);
		AppTestSupport.waitUntil(() -> thumb.getDrawable() != null);
		// 64 / 4 = 16.
		assertEquals(16, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());

		PDFImage image = new PDFImage(app);
		Module module = new Module();
		module.Images.add(new Image());
		// One empty Image is enough for the module to build its row; no overlay is passed.
		image.initModule(module, app, null);
		image.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		image.layout(0, 0, 200, 100);
		// The row's child fills the module's full 100-pixel height.
		assertEquals(100, image.getChildAt(0).getHeight());
	}

	// An edition with no thumbnail or publisher reads back from its string
	@Test
	public void editionRoundTripsThroughItsString() throws Exception {
		Edition edition = new Edition();
		edition.ID = 101;
		edition.Title = "Voorbeeldblad Lente";
		edition.Description = "Het lentenummer";
		edition.Thumbnail = "";
		edition.Publisher = "";
		Edition read = new Edition();
		// toString and fromString must bring the empty Thumbnail and Publisher back as empty
		// strings, not null.
		read.fromString(edition.toString());
		assertEquals("", read.Thumbnail);
		assertEquals("", read.Publisher);
	}
}
