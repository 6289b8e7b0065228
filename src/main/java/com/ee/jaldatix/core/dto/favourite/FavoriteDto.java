/*
 * Gson fills editionId and userId from the "EditionID" and "UserID" keys.
 */
package com.ee.jaldatix.core.dto.favourite;

import com.google.gson.annotations.SerializedName;

public class FavoriteDto {

	@SerializedName("EditionID")
	public long editionId;

	@SerializedName("UserID")
	public long userId;

}
