package com.ee.jaldatix.core.dto.payment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The logged-in user; the subscription's title holds the user's subscription titles joined by ';'.
 */
public class UserDetailDto implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("Email")
	public String email;

	@SerializedName("Subscription")
	public SubscriptionDto subscription;

}
