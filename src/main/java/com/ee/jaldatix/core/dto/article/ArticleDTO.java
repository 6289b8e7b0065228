package com.ee.jaldatix.core.dto.article;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ArticleDTO implements Serializable {
	
	/**
	 *  Importance:-  this phrase allows you to support object model changes
	 *  and compatibility with prior class versions, provided that the new versions
	 *  conform to certain rules.  
	 * 
	 */
	private static final long serialVersionUID = 1L;

	@SerializedName("ID")
	public int articleId;
	@SerializedName("Title")
	public String articleTitle;
	@SerializedName("PageNumber")
	public int pageNumber;
	@SerializedName("EditionID")
	public int editionId;
	/**
	 * This key is lower-case, unlike the other keys of this class.
	 */
	@SerializedName("content")
	public List<ArticleContentDTO> contentList;
	
	/**
	 * These two fields are not annotated. isFromReader stays false unless set after parsing.
	 */
	public boolean isFromReader = false;
	public ArticleRemainingTimeDto remainingTimeDto;
}
