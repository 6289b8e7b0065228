package com.ee.jaldatix.core.dto.news;

public class NewsItemDTO {
	public String category;
	public String title;
	public String description;
	public String link;
	public String image;
	public String pubDate;
	
	/**
	 * return unique string (no special chars) that can be used as a unique id
	 * @return String
	 */
	public String getUniqueID() {
		// Removes non-word characters and underscores, so "Top News_1!" becomes "TopNews1". The
		// title must not be null.
		return title
			.replaceAll("[\\W]|_", "");
	}
	
	
	/**
	 * @param maxChars max allowed characters in text
	 * @return description with html removed, cut to maxChars if positive
	 */
	public String getDesc(int maxChars) {
		String desc = description
				.replaceAll("<[^>]*>", "")	/* remove HTML */
				.trim();
		
		// A maxChars of zero or less means no limit. For example, "<p>Hello</p>" with 3 gives
		// "Hel".
		if (maxChars > 0 && maxChars < desc.length()) {
			return desc.substring(0, maxChars);
		}
		else {
			return desc;
		}
	}
	
	
	/**
	 * @return String description with html removed, unlimited chars
	 */
	public String getDesc() {
		return getDesc(-1);
	}
}
