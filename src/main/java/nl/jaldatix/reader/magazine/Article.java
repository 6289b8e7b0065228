/*
 * Data model for an article and its content fields, where each SerializedName annotation gives the
 * JSON key that Gson maps onto the field; both classes are Serializable.
 */
package nl.jaldatix.reader.magazine;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Article implements Serializable {
    /**
     * Integer codes 1 to 15, one for each kind of article content named here.
     */
    public static class Type {
		public static final int Title       = 1,
								Story       = 2,
								Image       = 3,
								Date        = 4,
								SubTitle    = 5,
								Intro       = 6,
								Author      = 7,
								Category    = 8,
								ID          = 9,
								CopyRight   = 10,
								Name        = 11,
								Headline    = 12,
								MediaCaption= 13,
								Length      = 14,
								Video       = 15;
	}

	public static class Content implements Serializable {
		/**
		 * ID is a nullable Long, unlike FeedID and InternalID, so a missing key leaves it null
		 * instead of zero.
		 */
		@SerializedName("ID")
		public Long ID;
		@SerializedName("FeedID")
		public int FeedID;
		@SerializedName("InternalID")
		public long InternalID;
		@SerializedName("FieldName")
		public String FieldName;
		@SerializedName("isType")
		public int isType;
		@SerializedName("isDefault")
		public boolean isDefault;
		@SerializedName("Content")
		public String Content;
	}
	
	@SerializedName("ID")
	public Long ID;
	@SerializedName("EditionID")
	public int EditionID;
	@SerializedName("Title")
	public String Title;
	/**
	 * The JSON key here is lower-case "content", unlike the capitalised keys elsewhere.
	 */
	@SerializedName("content")
	public ArrayList<Content> Content = new ArrayList<Content>();
}
