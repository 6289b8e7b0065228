/*
 * Callback that reports whether a magazine's content download succeeded, passing along the
 * magazine details it concerns.
 */
package com.ee.jaldatix.core.interfaces;

import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;

/**
 * Listener to handle EpubDownld Complete 
 *
 */
public interface OnMagazineContentDownloadListener {

	void onMagazineContentDownloaded(boolean isSuccess, MagazineDetailDto magazineDetailDto);
}
