package com.ee.jaldatix.core.utility;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import org.apache.commons.io.FilenameUtils;

/**
 * Utility class to handle magazine download
 * 
 * 
 */
public class DownloadMagazineManager {

	// Downloading
	private DownloadManager downloadManager;
	private String downloadUrl;
	private String downloadPath;

	private long downloadReference;
	private Context mContext;

	/**
	 * Utility class required method to start a downloading using download
	 * manager
	 * 
	 * @param context
	 * @param urlString
	 * @param path
	 */
	public DownloadMagazineManager(Context context, String urlString,
			String path) {
		mContext = context;
		downloadUrl = urlString;
		downloadPath = path;

		// Initialize DownloadManager for downloading the file
		downloadManager = (DownloadManager) mContext
				.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri Download_Uri = Uri.parse(downloadUrl);
		DownloadManager.Request request = new DownloadManager.Request(
				Download_Uri);
		// Set whether this download may proceed over a roaming connection.
		request.setAllowedOverRoaming(false);
		request.setTitle("My Data Download"); // Title for notification.
		// The stored name is rebuilt from the URL. For example, ".../files/issue.pdf" becomes
		// "issue.pdf", and a URL without an extension gives "issue.".
		String baseName = FilenameUtils.getBaseName(downloadUrl);
		String exteName = FilenameUtils.getExtension(downloadUrl);
		// Saved under the app's external files folder in the subfolder downloadPath.
		request.setDestinationInExternalFilesDir(mContext, downloadPath,
				baseName + "." + exteName);
		// The download starts as soon as this object is built; the returned id is what identifies
		// it to DownloadManager later.
		downloadReference = downloadManager.enqueue(request);

	}
}
