/*
 * Asks the server how large the file at a URL is, without downloading it: on a background thread
 * it opens a connection and reads the reported content length. It then hands that number to the
 * listener on the UI thread in onPostExecute.
 */
package com.ee.jaldatix.core.task;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class CheckPdfAsyncTask extends AsyncTask<Void, Integer, Integer> {

	private OnAsyncTaskComplete mListener;
	private String apiUrl;

	public interface OnAsyncTaskComplete {
		public void onTaskComplete(Integer fileLength);
	}

	public CheckPdfAsyncTask(String pdfUrl, OnAsyncTaskComplete listener) {
		mListener = listener;

		apiUrl = pdfUrl;

	}

	@Override
	protected Integer doInBackground(Void... params) {
		URL url;
		// Stays 0 when the URL cannot be parsed or the connection fails, so the listener gets 0 on
		// failure. getContentLength itself returns -1 when the server sends no length header.
		int fileLength = 0;
		try {
			url = new URL(apiUrl);
			URLConnection urlConnection = url.openConnection();
			urlConnection.connect();
			fileLength = urlConnection.getContentLength();
			return fileLength;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return fileLength;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		mListener.onTaskComplete(result);
	}

}
