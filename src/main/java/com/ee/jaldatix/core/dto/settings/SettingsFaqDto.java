/*
 * One question and its answer, read by Gson from "Question" and "Answer".
 */
package com.ee.jaldatix.core.dto.settings;

import com.google.gson.annotations.SerializedName;

public class SettingsFaqDto {

	@SerializedName("Question")
	public String settingQuestion;

	@SerializedName("Answer")
	public String settingAnswer;

}
