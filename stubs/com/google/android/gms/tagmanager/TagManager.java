// Stand-in for Google Tag Manager (com.google.android.gms.tagmanager): the one tag manager of the app,
// holding its data layer.
package com.google.android.gms.tagmanager;

import android.content.Context;

public class TagManager {

	private static TagManager instance;

	private final DataLayer dataLayer = new DataLayer();

	private TagManager() {
	}

	public static synchronized TagManager getInstance(Context context) {
		if (instance == null) {
			instance = new TagManager();
		}
		return instance;
	}

	public DataLayer getDataLayer() {
		return dataLayer;
	}
}
