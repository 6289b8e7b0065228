package com.ee.jaldatix.core.dto.magazine;

import java.util.ArrayList;

/**
 * The page image URLs of an edition index, in index order.
 */
public class MagazineThumbnailPagesDto {

	public ArrayList<String> thumbnailList = new ArrayList<String>();

}
