package com.ee.jaldatix.core.dto.magazine;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One search hit, parsed as an element of a JSON array by Magazine.parseMagazineSearchData. The
 * keys must match the JSON in case.
 */
public class MagazineSearchDto implements Serializable {

	
	/**
	 *  Importance:-  this phrase allows you to support object model changes
	 *  and compatibility with prior class versions, provided that the new versions
	 *  conform to certain rules.  
	 * 
	 */
	private static final long serialVersionUID = 1L;
	@SerializedName("EditionID")
	public int  editionId;
	@SerializedName("PageNumber")
	public int  pageNumber;
	@SerializedName("Title")
	public String  magazineTitle;
	@SerializedName("StoreName")
	public String  storeName;
}
