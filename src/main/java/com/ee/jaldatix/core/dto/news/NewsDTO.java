/*
 * Holds news items in a list that starts empty rather than null.
 */
package com.ee.jaldatix.core.dto.news;

import java.util.ArrayList;

public class NewsDTO {

	public ArrayList<NewsItemDTO> newsItemList = new ArrayList<NewsItemDTO>();

}
