package com.ee.jaldatix.core.dto.payment;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the login and account calls; output is "1" on success.
 */
public class LoginDto {

	@SerializedName("Output")
	public String output;

}
