/*
 * Downloads one magazine per queued intent on the IntentService worker thread. It fetches the
 * index XML into a folder named after the magazine id, reads it, then fetches the PDF, page
 * thumbnails, module images and article data into that folder. The static curDownloadId and the
 * stored pending map's "magazine_<id>" entry are set or cleared around each result. Results go out
 * as DownloadReceiver broadcasts restricted to this package and tagged with its name, which the
 * receiver checks.
 */
package com.ee.jaldatix.core.utility;

import android.app.IntentService;
import android.content.Intent;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import nl.jaldatix.parser.XMLHandler;
import nl.jaldatix.parser.XMLObject;

import org.apache.commons.io.IOUtils;

public class DownloadService extends IntentService {
	/**
	 * Pending-download map; it is reloaded from FileUtility right before each removal rather than
	 * kept between intents.
	 */
	public HashMap<String, Integer> currentDownloadList;
	/**
	 * Id of the magazine now downloading, or -1 after a result is reported; static, so all
	 * instances share one value.
	 */
	public static long curDownloadId = -1;

	public DownloadService() {
		super("DownloadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String downloadContentUrl = intent
				.getStringExtra("download_content_url");
		MagazineDetailDto currentMagazine = (MagazineDetailDto) intent
				.getSerializableExtra("download_object");
		String downloadLocation = intent.getStringExtra("download_location");
		// Every file for this magazine goes under the base location plus the id, e.g. "/mags/" and
		// id 42 give "/mags/42/".
		curDownloadId = currentMagazine.id;
		String currentDownloadLocation = downloadLocation
				+ currentMagazine.id + "/";
		// A null result means the index was not fetched, which leads to the failure branch below.
		File indexxml = InternetUtility.downloadToFile(downloadContentUrl,
				currentDownloadLocation);
		FileInputStream fin = null;
		String theStringxml = null;
		if (indexxml != null) {
			try {
				fin = new FileInputStream(indexxml);
			} catch (FileNotFoundException e2) {
			}

			if (fin != null) {
				try {
					// A read error leaves theStringxml null, so parsing and the later downloads
					// are skipped.
					theStringxml = IOUtils.toString(fin);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						fin.close();
					} catch (IOException e) {
					}
				}
			}
		} else {
			// The pending entry is removed and curDownloadId cleared before the failure broadcast
			// is sent.
			currentDownloadList = FileUtility
					.getDownloadMagazineHashmap(Core.getInstance()
							.getCoreSetup().getAppContext());
			curDownloadId = -1;
			if (currentDownloadList != null) {
				currentDownloadList.remove("magazine_" + currentMagazine.id);
				FileUtility.addDownloadMagazine(Core.getInstance().getCoreSetup()
						.getAppContext(), currentDownloadList);
			}
			Intent broadCastIntent = new Intent();
			broadCastIntent
					.setAction(DownloadReceiver.ACTION_DOWNLOAD_FAILED);
			broadCastIntent.setPackage(this.getPackageName());
			broadCastIntent.putExtra("download_object", currentMagazine);
			broadCastIntent.putExtra(CoreConstant.TAG_CURRENT_PACKAGE, this.getPackageName());
			this.sendBroadcast(broadCastIntent);
		}

		if (theStringxml != null) {
			XMLHandler xmlhandler = new XMLHandler(theStringxml);
			XMLObject xmlObject = xmlhandler.getXMLResult();
			// The version is kept so that it can be written to version.txt once the download
			// succeeds.
			Long version = xmlObject.getChild("Version").getLongValue();
			ArrayList<XMLObject> pages = xmlObject.optChildren("Pages", null);
			// Without a Pages element, nothing more is downloaded.
			if (pages != null) {
				InternetUtility.downloadToFile(
						CoreApiConstants.getMagazinePdfUrl(currentMagazine.id),
						currentDownloadLocation);
				for (int i = 0, cnt = pages.size(); i < cnt; i++) {

					XMLObject page = pages.get(i);
					String pageThumbUrl = page.getChild("Thumbnail")
							.getStringValue();
					// A thumbnail already in the folder under its URL's last path segment is not
					// fetched again.
					File file = getCurrentFile(pageThumbUrl,
							currentDownloadLocation);
					if (!file.exists()) {
						InternetUtility.downloadToFile(pageThumbUrl,
								currentDownloadLocation);
					}

					ArrayList<XMLObject> moduleObjectList = page.getChild(
							"Modules").getChildren();
					for (int mod = 0; mod < moduleObjectList.size(); mod++) {
						XMLObject moduleObject = moduleObjectList.get(mod);
						ArrayList<XMLObject> mediaObject = moduleObject
								.optChildren("Images", null);
						if (mediaObject != null) {
							for (int j = 0; j < mediaObject.size(); j++) {
								XMLObject curMediaObj = mediaObject.get(j);
								String url = curMediaObj.getChild("Location")
										.getStringValue();
								Integer moduleId = moduleObject.getChild("ID")
										.getIntegerValue();
								// Module images go to "modules/<id>/" below the magazine folder
								String imageDownloadLocation = currentDownloadLocation
										+ ((moduleId != null) ? "modules"
												+ File.separator + moduleId
												: "") + File.separator;
								// Example: module id 7 under "/mags/42/" gives folder
								// "/mags/42/modules/7/", and an image URL ending in "/pic.png" is
								// checked as "/mags/42/modules/7/pic.png".
								file = getCurrentFile(url,
										imageDownloadLocation);
								if (!file.exists()) {
									InternetUtility.downloadToFile(url,
											imageDownloadLocation);
								}
							}
						}

					}
				}

				InternetUtility.downloadToFile(
						CoreApiConstants
								.getMagazineArticleUrl(currentMagazine.id),
						currentDownloadLocation);
				
				// Connectivity is checked only after all fetches; without it, the download is
				// reported as failed even though some files may have been saved.
				if (InternetUtility.isInternetAvailable(this)) {
					currentDownloadLocation = downloadLocation
							+ currentMagazine.id + File.separator
							+ "version.txt";
					// The variable now holds the version file path, e.g. "/mags/42/version.txt".
					FileUtility.writeVersionFile(currentDownloadLocation,
							version);
					String url = CoreApiConstants.getMagazineDownloadUrl(this,currentMagazine.id);
					// An error from this server call is printed and ignored, so completion is
					// still reported.
					try {
						InternetUtility.getServerResponse(
								InternetUtility.getHttpClient(), url);
					} catch (Exception e) {
						e.printStackTrace();
					}

					currentDownloadList = FileUtility
							.getDownloadMagazineHashmap(Core.getInstance()
									.getCoreSetup().getAppContext());
					if (currentDownloadList != null) {
						// The map is saved again only when it held this magazine's entry.
						if (currentDownloadList.containsKey("magazine_"
								+ currentMagazine.id)) {
							currentDownloadList.remove("magazine_"
									+ currentMagazine.id);
							FileUtility.addDownloadMagazine(Core.getInstance()
									.getCoreSetup().getAppContext(),
									currentDownloadList);
						}
					}
					curDownloadId = -1;
					Intent broadCastIntent = new Intent();
					broadCastIntent
							.setAction(DownloadReceiver.ACTION_DOWNLOAD_COMPLETE);
					broadCastIntent.setPackage(this.getPackageName());
					broadCastIntent.putExtra("download_object",
							currentMagazine);
					// The base location is sent, not the per-magazine folder, because
					// DownloadReceiver adds the id itself.
					broadCastIntent.putExtra("download_location",
							downloadLocation);
					broadCastIntent.putExtra(CoreConstant.TAG_CURRENT_PACKAGE, this.getPackageName());
					this.sendBroadcast(broadCastIntent);
				} else {
					currentDownloadList = FileUtility
							.getDownloadMagazineHashmap(Core.getInstance()
									.getCoreSetup().getAppContext());
					curDownloadId = -1;
					if (currentDownloadList != null) {
						currentDownloadList.remove("magazine_" + currentMagazine.id);
						FileUtility.addDownloadMagazine(Core.getInstance()
								.getCoreSetup().getAppContext(),
								currentDownloadList);
					}
					Intent broadCastIntent = new Intent();
					broadCastIntent
							.setAction(DownloadReceiver.ACTION_DOWNLOAD_FAILED);
					broadCastIntent.setPackage(this.getPackageName());
					broadCastIntent.putExtra("download_object", currentMagazine);
					broadCastIntent.putExtra(CoreConstant.TAG_CURRENT_PACKAGE, this.getPackageName());
					this.sendBroadcast(broadCastIntent);
				}
			}

		}

	}

	private File getCurrentFile(String url, String currentDownloadLocation) {
		int i = url.lastIndexOf("/");
		String filename = url.substring(i + 1);
		currentDownloadLocation += filename;
		return new File(currentDownloadLocation);

	}
}
