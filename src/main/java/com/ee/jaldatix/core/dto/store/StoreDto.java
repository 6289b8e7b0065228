/*
 * Gson data holder for one store, mapping the JSON keys ID, Title, StoreKey and StoreItems onto
 * public strings; Serializable.
 */
package com.ee.jaldatix.core.dto.store;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StoreDto implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	@SerializedName("ID")
	public String storeId;
	
	@SerializedName("Title")
	public String storeTitle;
	
	@SerializedName("StoreKey")
	public String storeKey;

	@SerializedName("StoreItems")
	public String storeItems;
	
}
