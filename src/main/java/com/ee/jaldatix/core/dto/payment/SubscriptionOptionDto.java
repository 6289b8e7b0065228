/*
 * Serializable Gson target for one entry of a subscription's Options array, mapping the ID, Title
 * and BackIssue keys.
 */
package com.ee.jaldatix.core.dto.payment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubscriptionOptionDto implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	@SerializedName("ID")
	public long id;
    
	@SerializedName("Title")
	public String optionTitle;
    
	@SerializedName("BackIssue")
	public boolean isBackIssue;

}
