/*
 * Sends app usage events (storyboard opens, screens, button taps, magazines and magazine pages) to
 * the Google Tag Manager data layer as an event name plus one key/value pair, but only once a
 * container ID has been set.
 */
package nl.jaldatix.tagmanager;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

public class TagManagerUtil {
	/**
	 * An empty value turns off every push. It must not be null, because isTagManagerEnabled calls
	 * isEmpty on it.
	 */
	public static String TagManagerContainerID = "";
	public static Boolean logTags = false; 
	public static Boolean TagSuccess = false;
	
	public static Boolean isTagManagerEnabled() {
		return !TagManagerContainerID.isEmpty();	
	}
	
	private TagManagerUtil() {}
	
	public static void pushStoryBoard(Context context, String sbName) {
		pushData(context, "openApp", "storyboardName", sbName);
	}
	public static void pushScreen(Context context, String screenName, String screenTitle) {
		pushData(context, screenName, "screenName", screenTitle);
	}
	public static void pushButton(Context context, String buttonName, String value) {
		pushData(context, buttonName, "buttonDescription", value);
	}
	public static void pushMagazine(Context context, String magazinetitle) {
		pushData(context, "readMagazine", "screenName", magazinetitle);
	}
	
	public static void pushMagazinePage(Context context, String magazinetitle, int pageIndex) {
		// pageIndex is zero-based, so index 0 of "Spring" is sent as "Spring page:1".
		pushData(context, "magazinePage", "screenName", magazinetitle + " page:" + (pageIndex + 1));
	}
	
	private static void pushData(Context context, String type, String key, String value) {
		Boolean isTagManagerEnabled = isTagManagerEnabled();
		// The log line is written even when Tag Manager is off, and it shows whether the event
		// would be sent.
		if (logTags) Log.d("TAGMANAGER", "TAGMANAGER ? " + isTagManagerEnabled + " (" + type + "): " + key + " = " + value);
		if (isTagManagerEnabled) {
			TagManager tagManager = TagManager.getInstance(context);
			DataLayer dataLayer = tagManager.getDataLayer();
			// type becomes the event name, and key/value is the only variable pushed with it.
			dataLayer.pushEvent(type, DataLayer.mapOf(key, value));
		}
	}
	
	
}
