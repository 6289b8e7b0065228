// Stand-in for Google Play in-app billing's helper (IabHelper and its classes): a purchase, read from the
// store's purchase data (JSON).
package com.ee.jaldatix.core.dto.payment.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

	private final String orderId;
	private final String developerPayload;

	public Purchase(String jsonPurchaseInfo) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		orderId = o.optString("orderId");
		developerPayload = o.optString("developerPayload");
	}

	public String getOrderId() {
		return orderId;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}
}
