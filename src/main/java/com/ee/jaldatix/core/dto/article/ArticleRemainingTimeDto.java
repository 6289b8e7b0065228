package com.ee.jaldatix.core.dto.article;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Counters returned by the remaining-time request. The keys are snake_case, unlike the other DTOs,
 * and any missing key leaves its field at 0.
 */
public class ArticleRemainingTimeDto implements Serializable {
	
	/**
	 *  Importance:-  this phrase allows you to support object model changes
	 *  and compatibility with prior class versions, provided that the new versions
	 *  conform to certain rules.  
	 * 
	 */
	private static final long serialVersionUID = 1L;

	@SerializedName("available_month")
	public int availableMonth;
	@SerializedName("available_permanent")
	public int availablePermanent;
	@SerializedName("read")
	public int read;
	@SerializedName("total")
	public int total;
	@SerializedName("total_month")
	public int totalMonth;
	@SerializedName("total_permanent")
	public int totalPermanent;

}
