package com.ee.jaldatix.core.dto.article;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One content field of an article, taken from the "content" array of ArticleDTO. The
 * SerializedName keys must match the JSON keys exactly, including case.
 */
public class ArticleContentDTO implements Serializable{
	
	/**
	 *  Importance:-  this phrase allows you to support object model changes
	 *  and compatibility with prior class versions, provided that the new versions
	 *  conform to certain rules.  
	 * 
	 */
	private static final long serialVersionUID = 1L;

	@SerializedName("Children")
	public String children;
	@SerializedName("Content")
	public String content;
	@SerializedName("FeedID")
	public int feedId;
	@SerializedName("FieldName")
	public String fieldName;
	@SerializedName("InternalID")
	public long internalId;
	@SerializedName("ID")
	public long id;
	/**
	 * These two keys start lower-case, unlike the other keys of this class.
	 */
	@SerializedName("isDefault")
	public boolean isDefault;
	@SerializedName("isExpanded")
	public boolean isExpanded;
	@SerializedName("MetaID")
	public int metaId;
	@SerializedName("isType")
	public int isType;

}
