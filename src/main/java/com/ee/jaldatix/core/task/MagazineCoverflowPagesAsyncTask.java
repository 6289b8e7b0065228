/*
 * Builds preview thumbnails for one magazine. It makes sure the magazine's index.xml is on disk
 * under downloadPath/magazineId/ and parses it for thumbnail URLs, keeping at most
 * CoreConstant.magazinePagesPreviewAmount of them. It then downloads any image that is not yet in
 * that folder, decodes and scales each one, and hands the list to the listener on the UI thread. A
 * missing index, an unreadable file or an exception on any single thumbnail makes the whole result
 * null. The task scales through CommonUtility.getResizedBitmap, not through its own static copy.
 */
package com.ee.jaldatix.core.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineThumbnailPagesDto;
import com.ee.jaldatix.core.parser.CommonXmlParser;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;

public class MagazineCoverflowPagesAsyncTask extends
		AsyncTask<Void, Integer, ArrayList<Bitmap>> {
	private OnAsyncTaskComplete mListener;
	private long magazineId;
	private String downloadPath;
	private String magazineThumnailUrl;
	private ArrayList<String> finalThumbnailList;
	private ArrayList<Bitmap> thumbnailPageList;

	public interface OnAsyncTaskComplete {
		public void onTaskComplete(ArrayList<Bitmap> response);
	}

	public MagazineCoverflowPagesAsyncTask(OnAsyncTaskComplete listener,
			long magazineId, String downloadPath) {
		mListener = listener;

		this.magazineId = magazineId;
		this.downloadPath = downloadPath;

	}

	@Override
	protected ArrayList<Bitmap> doInBackground(Void... args) {
		magazineThumnailUrl = CoreApiConstants.getMagazineContentUrl(magazineId);
		// This is the per-magazine folder: downloadPath "/sdcard/mags/" and id 42 give
		// "/sdcard/mags/42/". downloadPath must therefore end with a separator.
		String currentDownloadPath = downloadPath + magazineId + File.separator;

		File file = new File(currentDownloadPath + "index.xml");
		// A cached index.xml is reused. Otherwise file is replaced by the result of
		// downloadToFile, and a null result ends the task with null.
		if (!file.exists()) {
			file = InternetUtility.downloadToFile(magazineThumnailUrl,
					currentDownloadPath);
		}
		String xmlString = null;
		if (file != null) {

			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
			} catch (FileNotFoundException e1) {
			}
			if (fis != null) {
				try {
					xmlString = IOUtils.toString(fis);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						fis.close();
					} catch (IOException e) {
					}
				}
			}
			if (xmlString != null) {
				MagazineThumbnailPagesDto magazineThmbnailPageList = new MagazineThumbnailPagesDto();
				CommonXmlParser commonParser = new CommonXmlParser();
				finalThumbnailList = new ArrayList<String>();
				magazineThmbnailPageList = commonParser
						.parseMagazineThumbnailPages(xmlString);
				// A list shorter than the preview amount is used whole. Otherwise only its first
				// entries are copied: an amount of 5 with 12 thumbnails keeps indices 0 to 4.
				if (magazineThmbnailPageList.thumbnailList.size() < CoreConstant.magazinePagesPreviewAmount) {
					finalThumbnailList = magazineThmbnailPageList.thumbnailList;
				} else {
					for (int i = 0; i < CoreConstant.magazinePagesPreviewAmount; i++) {
						finalThumbnailList.add(i,
								magazineThmbnailPageList.thumbnailList.get(i));
					}
				}
				thumbnailPageList = new ArrayList<Bitmap>();
				for (int i = 0; i < finalThumbnailList.size(); i++) {
					try {
						URL thumbnailUrl = new URL(finalThumbnailList.get(i));
						String url = thumbnailUrl.toString();
						// The local name is the text after the last slash: ".../thumbs/p1.jpg"
						// gives "p1.jpg". That name must match what downloadToFile writes, because
						// decodeFile reads currentFilePath.
						int startPos = url.lastIndexOf("/");
						String fileName = url.substring(startPos + 1);
						String currentFilePath = currentDownloadPath + fileName;
						file = new File(currentFilePath);
						if (!file.exists()) {
							InternetUtility.downloadToFile(url,
									currentDownloadPath);
						}

						Bitmap localBitmap = BitmapFactory
								.decodeFile(currentFilePath);

						// The arguments are height 300 and then width 240, following
						// getResizedBitmap's parameter order.
						thumbnailPageList.add(CommonUtility.getResizedBitmap(
								localBitmap, 300, 240));

					} catch (Exception e) {
						// A single failing thumbnail throws away every bitmap decoded so far, and
						// the listener receives null.
						e.printStackTrace();
						return null;
					}
				}

				return thumbnailPageList;

			} else {
				return null;
			}
		} else {
			return null;
		}

	}

	@Override
	protected void onPostExecute(ArrayList<Bitmap> result) {
		super.onPostExecute(result);
		mListener.onTaskComplete(result);
	}

	/**
	 * Scales width and height by separate factors, so the output is always bitmapWidth by
	 * bitmapHeight whatever the source aspect ratio is.
	 */
	public static Bitmap getResizedBitmap(Bitmap image, int bitmapHeight,
			int bitmapWidth) {
		int width = image.getWidth();
		int height = image.getHeight();

		float scaleWidth = ((float) bitmapWidth) / width;
		float scaleHeight = ((float) bitmapHeight) / height;
		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth, scaleHeight);

		// "RECREATE" THE NEW BITMAP
		return Bitmap.createBitmap(image, 0, 0, width, height,
				matrix, false);
	}

}
