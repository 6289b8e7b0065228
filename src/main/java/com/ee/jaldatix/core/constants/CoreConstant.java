/*
 * Holds app-wide settings as static fields: intent extra keys, fragment tags, flags, API base URLs
 * and on-device storage paths. It also has helpers that work with that storage, the browser and
 * shared preferences. Most fields are mutable statics, so a value set at runtime is seen by every
 * caller. The storage paths are fixed when the class first loads, and fixFOLDER, createNOMEDIA and
 * the getMagazineFolder methods all build on them.
 */
package com.ee.jaldatix.core.constants;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.R;

import java.io.File;
import java.io.IOException;

public class CoreConstant {

	public static final String ACTION_DOWNLOAD = "download";
	public static final String ACTION_CONTENT = "content";
	public static final String ACTION_SUBSCRIBE = "subscribe";
	public static final String ACTION_START_DOWNLOAD = "start_download";

	public static final String MESSENGER = "messenger";

	public static final String MAGAZINE_OBJECT = "download_object";
	public static final String MAGAZINE_DOWNLOAD_URL = "download_content_url";
	public static final String MAGAZINE_DOWNLOAD_INDEX = "download_index";
	public static final String MAGAZINE_DOWNLOAD_LOCATION = "download_location";
	public static final String MAGAZINE_POSITION = "magazine_position";
	public static final String MAGAZINE_CONTENT = "magazine_content";
	public static final String MAGAZINE_ID = "magazine_id";
	public static final String IS_LAST = "isLast";

	public static final int BILLING_RESPONSE = 101;

	public static String MAIN_STOREKEY = "ABC";

	/**
	 * Computed during class initialisation, so Core.getInstance().getCoreSetup() must already
	 * return a setup with the app name before anything touches this class, or loading the class
	 * fails.
	 */
	public static final String JALDATIX_CORE_DIRECTORY_OLD = Environment.getExternalStorageDirectory() + File.separator
			+ Core.getInstance().getCoreSetup().getCurrentAppName() + File.separator;
	
	// hidden folder named after the hash of the app name
	public static final String JALDATIX_CORE_DIRECTORY = Environment.getExternalStorageDirectory() + File.separator
			+ "." + Core.getInstance().getCoreSetup().getCurrentAppName().hashCode() + File.separator;
	/**
	 * Ends in a slash, so the getMagazineFolder overloads can append an id directly. The parent
	 * folder name comes from String.hashCode of the app name, which can be negative and give a
	 * name such as ".-123/".
	 */
	public static final String MAGAZINE_FOLDER = JALDATIX_CORE_DIRECTORY + "magazines/";

	public static final String MAGAZINE_VERSION_FILE = "version.txt";

	
	public static final String MAGAZINE_MODULE_FOLDER = "modules";

	/* API urls */
	
	public static String API_BASE_MAGAZINE_CONTENT = "http://content.kiosk.example/";
	public static String API_BASE_KIOSK = "http://api.kiosk.example/";
	/**
	 * Built once from API_BASE_KIOSK when the class loads. Assigning a new API_BASE_KIOSK later
	 * updates neither this nor API_BASE_MAGAZINE, so those must be reassigned as well.
	 */
	public static String BaseAuhenticationDomain = CoreConstant.API_BASE_KIOSK + "Articles.ashx";
	public static String API_BASE_MAGAZINE = CoreConstant.API_BASE_KIOSK + "2.0/";
	/**
	 * Depends on API_BASE_MAGAZINE's value at load time and ends with "Store=", ready for a store
	 * key to be appended.
	 */
	public static String API_RSS_NEWS_URL = API_BASE_MAGAZINE + "Store/News.ashx?Store=";

	/* Auth urls */

	public static String ArticlesAPI_RegisterURL = "http://CHANGETHIS-registeraccount";
	public static String ArticlesAPI_ForgotPassURL = "http://CHANGETHIS-forgotpass";
	public static String ArticlesAPI_ResetPassURL = "http://CHANGETHIS-resetpass";

	public static boolean ArticlesAPI_ForgotWeb = false;
	public static boolean ArticlesAPI_RegisterWeb = false;

	public static String[] menuItems = { "Artikelen", "Magazines", "Mijn Elsevier", "Inloggen" };
	public static String[] categories = { "Nederland", "Politiek", "Buitenland", "Economie", "Kennis", "Cultuur",
			"Stijl" };

	public static String[] ArticlesAPI_Sort_Name = { "Laatste", "Oudste", "Titel oplopend", "Titel aflopend" };
	/**
	 * Paired with ArticlesAPI_Sort_Name by index, so both arrays must keep the same length and
	 * order; for example "90" pairs with "Laatste". The codes have the same form as the sort=90
	 * used in the feed URLs.
	 */
	public static String[] ArticlesAPI_Sort_Value = { "90", "09", "az", "za" };
	public static int ArticlesAPI_StartPage = 1;
	public static int ArticlesAPI_Count = 100;
	public static int ArticlesAPI_DefaultCount = 5;

	public static int ArticlesView_TypeNumber_Title = 1;
	public static int ArticlesView_TypeNumber_Description = 2;
	public static int ArticlesView_TypeNumber_Image = 3;
	public static int ArticlesView_TypeNumber_Date = 4;
	public static int ArticlesView_TypeNumber_Subtitle = 5;
	public static int ArticlesView_TypeNumber_Author = 7;
	public static int ArticlesView_TypeNumber_Category = 8;
	public static int ArticlesView_TypeNumber_Copyright = 10;
	public static int ArticlesView_TypeNumber_Pubname = 11;
	public static int ArticlesView_TypeNumber_Video = 15;
	
	public static boolean Magazine_BannerOn = true;
	public static boolean Magazine_ShowBannerLocally = true;
	public static int Magazine_Banner_FilpInterval = 5000;
	public static String Magazine_BannerURL = "http://url.naar.folderzonderslash";

	public static String TAG_MAGAZINE = "magazine";
	public static String TAG_MAGAZINE_FRAGMENT = "magazine_fragment";
	public static String TAG_MAGAZINE_ACTIVITY = "magazine_activity";
	public static String TAG_NEWS = "news";
	public static String TAG_HELP = "help";
	public static String TAG_SUBSCRIBE = "subscribe";
	public static String TAG_MY_MAGAZINE = "my_favorite";
	public static String TAG_MEMBERCODE = "membercode";
	public static String TAG_RSS_NEWS = "rss_news";
	public static String TAG_HELP_IMAGES = "help_images";
	public static String TAG_CONTACT = "contact";
	public static String TAG_SETTINGS = "settings";
	public static String TAG_CURRENT_PACKAGE = "current_package";
	public static String TAG_LANGUAGE_CHANGE = "language";
	// Overlay Screen
	public static boolean isOverlayScreenEnabled = true;
	public static boolean Overlay_ShowLocally = false;
	public static boolean showOverlayForSmallDevice = false;
	public static String OverlayUrl = "";
	public static boolean loginRequiredForFreeMagazines = false;

	// Extra A/B/C
	public static String ArticlesAPI_ExtraA_URL = "";
	public static String ArticlesAPI_ExtraB_URL = "";
	public static String ArticlesAPI_ExtraC_URL = "";
	
	public static boolean isFromNavigation = false;
	public static boolean hideSubscriptionsRestoreButton = false;
		
	public static boolean validateAPIPrices = true;
	
	public static String RSSDefaultCategory = "";
	
	public static int RSSpreviewamount = 3;
	public static int RSSStripNewsCategoryTitle = 0;
	
	public static boolean showSpreadByDefault = false;
	public static boolean showEpublisherLogo = false;
	
	public static boolean LoginScreen_Showsection_subscriptions = true;
	public static boolean LoginScreen_Showsection_addsubscription = true;
	public static boolean LoginScreen_Showsection_accountfunctions_showpasswordbutton = true;
	public static boolean LoginScreen_Showsection_accountcreate = false;
	
	public static boolean MultipleStoreCategories = false;
	
	public static String lastEditionStoreName = "";
	public static String lastEditionStoreName2 = "";
	
	public static boolean showSupportButton = false; 
	public static String supportUrl = "";
	
	public static int magazinePagesPreviewAmount = 10;
	public static String appRedirectUrl = "";
	public static boolean appRedirectShowButton = false;
	
	
	/**
	 * Appends the id to the magazines folder with no separator, so id 42 gives MAGAZINE_FOLDER +
	 * "42". The log line builds the same path from MAGAZINE_FOLDER directly.
	 */
	public static String getMagazineFolder(long magID) {
		Log.d("CORELOG","getMagazineFolder int : " + MAGAZINE_FOLDER + magID);
		return getMagazineFolder() + magID;
	}

	/**
	 * String form of the same lookup, so "42" yields the same path as the long 42.
	 */
	public static String getMagazineFolder(String magID) {
		Log.d("CORELOG","getMagazineFolder str : " + MAGAZINE_FOLDER + magID);
		return getMagazineFolder() + magID;
	}

	public static String getMagazineFolder() {		
		return MAGAZINE_FOLDER;
	}
	
	/**
	 * Renames a folder left at the old path (external storage plus app name) to the hidden hashed
	 * path. Nothing happens when the old folder is absent.
	 */
	public static void fixFOLDER () {
		// move the old app folder to the hidden core directory
		File oldFile = new File(JALDATIX_CORE_DIRECTORY_OLD);
		
		if (oldFile.exists()) {
			File newfile = new File(JALDATIX_CORE_DIRECTORY);
			oldFile.renameTo(newfile);
		}
	}
	
	/**
	 * Places an empty .nomedia file in the core directory so Android's media scanner skips its
	 * content. createNewFile leaves an existing file untouched. If the directory does not exist
	 * yet, the IOException is caught and only printed.
	 */
	public static void createNOMEDIA() {
		try {
			File outputFile = new File(JALDATIX_CORE_DIRECTORY, ".nomedia");
			outputFile.createNewFile();
		} catch(IOException e) { 
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the epublisher_url string resource and passes it to whatever app handles ACTION_VIEW.
	 * If no app handles it, startActivity throws ActivityNotFoundException.
	 */
	public static void openEpublisherUrl(Context ctx) {
		String theurl = ctx.getResources().getString(R.string.epublisher_url);  
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(theurl));
		ctx.startActivity(browserIntent);
	}
	
	/**
	 * Saves the flag under "allowspread" in the default shared preferences, and commit writes it
	 * synchronously. A null allow is unboxed for putBoolean and throws NullPointerException.
	 */
	public static void setAllowSpread(Context ctx, Boolean allow) {
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("allowspread", allow);
		editor.commit();
	}

}
