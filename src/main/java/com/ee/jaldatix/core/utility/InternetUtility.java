package com.ee.jaldatix.core.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.AndroidHttpClient;

import java.io.File;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * Network helpers of the core. Requests are plain GETs through HttpURLConnection, which sends and
 * keeps the cookies of the CookieHandler in force, so the login session lasts until a new
 * CookieManager is installed.
 */
public class InternetUtility {

	public static boolean isInternetAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static AndroidHttpClient getHttpClient() {
		return AndroidHttpClient.newInstance("Android");
	}

	/**
	 * Returns the whole body as sent; an error status throws.
	 */
	public static String getServerResponse(AndroidHttpClient client, String url)
			throws Exception {
		HttpURLConnection connection = open(client, url);
		try {
			InputStream in = connection.getInputStream();
			try {
				return IOUtils.toString(in, "UTF-8");
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Saves the reply as folder + the URL's last path segment, making the folder if needed.
	 * Returns null when the download fails.
	 */
	public static File downloadToFile(String url, String folder) {
		File file = new File(folder + url.substring(url.lastIndexOf('/') + 1));
		HttpURLConnection connection = null;
		try {
			connection = open(getHttpClient(), url);
			InputStream in = connection.getInputStream();
			try {
				FileUtils.copyInputStreamToFile(in, file);
			} finally {
				in.close();
			}
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	public static void share(Activity activity, String title, String text,
			String imageUrl, String articleTitle) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		sendIntent.putExtra(Intent.EXTRA_TEXT, text + "\n" + imageUrl);
		activity.startActivity(Intent.createChooser(sendIntent, articleTitle));
	}

	private static HttpURLConnection open(AndroidHttpClient client, String url)
			throws Exception {
		synchronized (InternetUtility.class) {
			if (CookieHandler.getDefault() == null) {
				CookieHandler.setDefault(new CookieManager(null,
						CookiePolicy.ACCEPT_ALL));
			}
		}
		return client.openConnection(url);
	}
}
