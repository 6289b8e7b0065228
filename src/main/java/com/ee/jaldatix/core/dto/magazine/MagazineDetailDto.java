package com.ee.jaldatix.core.dto.magazine;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MagazineDetailDto implements Serializable {
	
	/**
	 *  Importance:-  this phrase allows you to support object model changes
	 *  and compatibility with prior class versions, provided that the new versions
	 *  conform to certain rules.  
	 * 
	 */
	private static final long serialVersionUID = 1L;

	@SerializedName("Title")
	public String title;
	@SerializedName("ID")
	public long id;
	@SerializedName("Price")
	public String price;
	/**
	 * This field is not mapped from a named key. It starts as "-1" because Gson runs field
	 * initializers through the implicit no-arg constructor.
	 */
	public String newPrice = "-1";
	@SerializedName("NumberOfPages")
	public long numberOfPages;
	@SerializedName("Version")
	public int version;
	@SerializedName("Thumbnail")
	public String thumbnail;
	@SerializedName("StoreKitIdentifier")
	public String storeKitIdentifier;
	@SerializedName("Status")
	public int status;
	@SerializedName("Description")
	public String description;
	@SerializedName("Publisher")
	public String publisher;
	/**
	 * These fields are set by the app, not read from named JSON keys, and they travel with the DTO
	 * whenever it is serialized.
	 */
	public String storeTitle;
	public int pageNumber;
	public boolean isDownloading=false;
}
