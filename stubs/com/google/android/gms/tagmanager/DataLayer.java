// Stand-in for Google Tag Manager (com.google.android.gms.tagmanager): the data layer, which keeps what is
// pushed to it; nothing is sent anywhere.
package com.google.android.gms.tagmanager;

import java.util.HashMap;
import java.util.Map;

public class DataLayer {

	public static final String EVENT_KEY = "event";

	private final Map<String, Object> model = new HashMap<String, Object>();

	DataLayer() {
	}

	public synchronized void pushEvent(String eventName, Map<String, Object> update) {
		model.putAll(update);
		model.put(EVENT_KEY, eventName);
	}

	/** The value last pushed under the key (the last event's name under EVENT_KEY), or null. */
	public synchronized Object get(String key) {
		return model.get(key);
	}

	public static Map<String, Object> mapOf(Object... objects) {
		if (objects.length % 2 != 0) {
			throw new IllegalArgumentException("expected key-value pairs");
		}
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < objects.length; i += 2) {
			map.put((String) objects[i], objects[i + 1]);
		}
		return map;
	}
}
