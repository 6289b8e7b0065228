/*
 * Serializable holder for one subscription or product as read by Gson; each SerializedName maps a
 * capitalized JSON key onto its field, and keys missing from the reply leave fields at zero, false
 * or null.
 */
package com.ee.jaldatix.core.dto.payment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SubscriptionDto implements Serializable {

	private static final long serialVersionUID = 1L;
	
	@SerializedName("CategoryAmount")
	public int categoryAmount;

	@SerializedName("Description")
	public String description;

	@SerializedName("ID")
	public long subscriptionId;

	@SerializedName("InAppKey")
	public String inAppKey;

	@SerializedName("InUse")
	public boolean isInUse;
	
	@SerializedName("Options")
	public List<SubscriptionOptionDto> options;

	@SerializedName("Price")
	public float price;

	@SerializedName("Title")
	public String subscriptionTitle;

	@SerializedName("ArticleAmount")
	public int articleAmount;

	@SerializedName("StoreAmount")
	public int storeAmount;
	
	@SerializedName("Length")
	public int length;
	
	@SerializedName("StoreID")
	public long storeId;

}
