/*
 * Gson maps the reply's "ArticleID" and "Output" keys onto these fields.
 */
package com.ee.jaldatix.core.dto.article;

import com.google.gson.annotations.SerializedName;

public class ArticleReadDto {

	@SerializedName("ArticleID")
	public long articleId;

	@SerializedName("Output")
	public String output;

}
