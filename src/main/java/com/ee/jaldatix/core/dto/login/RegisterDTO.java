package com.ee.jaldatix.core.dto.login;

/**
 * The values of a register request, in the order CoreApiConstants.getRegisterURL puts them.
 */
public class RegisterDTO {

	public String storeKey;
	public String password;
	public String email;
	public String firstname;
	public String lastname;
	public String postcode;
	public String housenumber;
	public String salutation;
	public String birthdate;
	public String telephone;
	public String extra;

}
