/*
 * Persists app settings in several SharedPreferences files: a category list, a list of unchecked
 * notifications, a navigation list, a first-time flag and login data. Each list is stored as a
 * count under a base key, plus one string per index under that base key with the index appended.
 * The matching getter reads the count and rebuilds the list in order. Every method reopens its
 * file from the given Context, so the methods can be called in any order. All login data shares
 * one file, which clearCredentails wipes whole.
 */
package com.ee.jaldatix.core.utility;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class SharedPreferenceManager {

	/**
	 * Reassigned with a freshly opened instance by each list method, so no value from an earlier
	 * call is relied on; settingsSectionPrefs serves both the "settingSectionPrefs" and the
	 * "setNavigationListPref" file.
	 */
	static SharedPreferences settingsSectionPrefs;
	static SharedPreferences settingNotificationPrefs;
	static SharedPreferences isFirstTimePref;
	static SharedPreferences loginPreferences;
	/**
	 * Name of the file that holds only the isFirstTime flag.
	 */
	static final String PREFS_NAME = "MyPrefsFile";

	public static void setSettingsPref(Context context,
			ArrayList<String> sectionPrefList) {
		try {
			settingsSectionPrefs = context.getSharedPreferences(
					"settingSectionPrefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = settingsSectionPrefs.edit();
			// For example, ["a","b"] writes categoryList=2, categoryList0="a" and
			// categoryList1="b". A later, shorter list leaves the old higher-index keys in the
			// file, but the new count stops the getter from reading them.
			prefsEditor.putInt("categoryList", sectionPrefList.size());
			for (int i = 0; i < sectionPrefList.size(); i++) {

				prefsEditor.putString("categoryList" + i, sectionPrefList
						.get(i).toString());
			}
			// A null element makes toString throw before this line, and the catch swallows it, so
			// that call saves nothing.
			prefsEditor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static ArrayList<String> getSettingsPref(Context context) {
		ArrayList<String> getCategoryList = new ArrayList<String>();

		try {
			settingsSectionPrefs = context.getSharedPreferences(
					"settingSectionPrefs", Context.MODE_PRIVATE);
			if (settingsSectionPrefs != null) {
				// The count defaults to 0, so a file that was never written yields an empty list;
				// a missing index key would come back as a null element.
				int size = settingsSectionPrefs.getInt("categoryList", 0);
				for (int i = 0; i < size; i++) {
					getCategoryList.add(settingsSectionPrefs.getString(
							"categoryList" + i, null));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return getCategoryList;
	}

	public static void setNotificationPref(Context context,
			ArrayList<String> notificationPrefList) {
		try {
			settingNotificationPrefs = context.getSharedPreferences(
					"settingNotificationPrefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = settingNotificationPrefs
					.edit();
			// The count key and the per-item keys share the base name "uncheckedNotificationList",
			// in the same layout as the category list.
			prefsEditor.putInt("uncheckedNotificationList",
					notificationPrefList.size());
			for (int i = 0; i < notificationPrefList.size(); i++) {

				prefsEditor.putString("uncheckedNotificationList" + i,
						notificationPrefList.get(i).toString());
			}
			prefsEditor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static ArrayList<String> getNotificationPref(Context context) {
		ArrayList<String> getCategoryList = new ArrayList<String>();
		try {
			settingNotificationPrefs = context.getSharedPreferences(
					"settingNotificationPrefs", Context.MODE_PRIVATE);
			int size = settingNotificationPrefs.getInt(
					"uncheckedNotificationList", 0);
			for (int i = 0; i < size; i++) {
				getCategoryList.add(settingNotificationPrefs.getString(
						"uncheckedNotificationList" + i, null));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getCategoryList;
	}

	/**
	 * Uses the same key names as setSettingsPref but a separate file, so the navigation list and
	 * the category list never overwrite each other.
	 */
	public static void setNavigationListPref(Context context,
			ArrayList<String> sectionPrefList) {
		try {
			settingsSectionPrefs = context.getSharedPreferences(
					"setNavigationListPref", Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = settingsSectionPrefs.edit();
			prefsEditor.putInt("categoryList", sectionPrefList.size());
			for (int i = 0; i < sectionPrefList.size(); i++) {

				prefsEditor.putString("categoryList" + i, sectionPrefList
						.get(i).toString());
			}
			prefsEditor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static ArrayList<String> getNavigationListPref(Context context) {
		ArrayList<String> getCategoryList = new ArrayList<String>();
		try {
			settingsSectionPrefs = context.getSharedPreferences(
					"setNavigationListPref", Context.MODE_PRIVATE);
			int size = settingsSectionPrefs.getInt("categoryList", 0);
			for (int i = 0; i < size; i++) {
				getCategoryList.add(settingsSectionPrefs.getString(
						"categoryList" + i, null));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return getCategoryList;
	}
	
	
	/**
	 * The stored flag is only ever set to true, so this returns false before setIsFirstTime has
	 * run and true after it.
	 */
	public static boolean getIsFirstTime(Context context){
		boolean isFirstView=false;
			SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			if (settings!=null) {
				isFirstView=settings.getBoolean("isFirstTime", false);
			}
			return isFirstView;
	}
	
	
	public static void setIsFirstTime(Context context){
			SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("isFirstTime", true);
			editor.commit();
	}

	/**
	 * Writes both values and sets the loggedIn flag in a single commit; loggedIn() reads that flag
	 * back.
	 */
	public static void storeCredentials(Context mContext, String mEmail,
			String mPassword) {
		// Access SharedPreferences
		SharedPreferences sp = mContext.getSharedPreferences("myPrefs",
				Context.MODE_PRIVATE);

		SharedPreferences.Editor prefsEditor = sp.edit();

		prefsEditor.putString("USERNAME", mEmail);
		prefsEditor.putString("PASSWORD", mPassword);
		prefsEditor.putBoolean("loggedIn", true);
		prefsEditor.commit();
	}
	/**
	 * Kept in the same "myPrefs" file as the credentials, so clearCredentails removes the ID too.
	 */
	public static void storeUserID(Context mContext, long userid) {
		// Access SharedPreferences
		SharedPreferences sp = mContext.getSharedPreferences("myPrefs",
				Context.MODE_PRIVATE);

		SharedPreferences.Editor prefsEditor = sp.edit();
		prefsEditor.putLong("USERID", userid);
		prefsEditor.commit();
	}
	public static long getUserID(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("myPrefs",
				Context.MODE_PRIVATE);
		// Returns 0 when no ID has been stored.
		return sp.getLong("USERID", 0);
	}

	public static String[] getCredentails(Context mContext) {
		// Access SharedPreferences
		SharedPreferences sp = mContext.getSharedPreferences("myPrefs",
				Context.MODE_PRIVATE);

		// Get values
		String name = sp.getString("USERNAME", "");
		String pw = sp.getString("PASSWORD", "");
		// Element 0 is the stored email and element 1 the password; each is an empty string if
		// absent.
		String[] sValues = { name, pw };
		return sValues;
	}

	public static boolean loggedIn(Context mContext) {
		// Access SharedPreferences
		SharedPreferences sp = mContext.getSharedPreferences("myPrefs",
				Context.MODE_PRIVATE);

		// Get values
		return sp.getBoolean("loggedIn", false);
	}

	public static void clearCredentails(Context mContext) {
		// Access SharedPreferences
		SharedPreferences sp = mContext.getSharedPreferences("myPrefs",
				Context.MODE_PRIVATE);
		// clear() drops every key in "myPrefs", including USERID and loggedIn, so loggedIn()
		// returns false and getUserID returns 0 afterwards.
		sp.edit().clear().commit();

	}

}
