/*
 * Gson reads a device string and its subscription list from "Device" and "Subscriptions".
 */
package com.ee.jaldatix.core.dto.payment;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeviceSubscriptionDto {

	@SerializedName("Device")
	public String device;

	@SerializedName("Subscriptions")
	public List<SubscriptionDto> subscriptions;

}
