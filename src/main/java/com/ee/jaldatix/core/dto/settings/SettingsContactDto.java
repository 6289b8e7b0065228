package com.ee.jaldatix.core.dto.settings;

import com.google.gson.annotations.SerializedName;

/**
 * The contact page; contactOutput is HTML.
 */
public class SettingsContactDto {

	@SerializedName("Contact")
	public String contactOutput;

}
