/*
 * Fetches the response body of a single URL in the background through InternetUtility's client and
 * passes the text to the listener on the UI thread. Any exception during the request leaves the
 * response null.
 */
package com.ee.jaldatix.core.task;

import android.os.AsyncTask;

import com.ee.jaldatix.core.utility.InternetUtility;

public class CommonAsyncTask extends AsyncTask<Void, Integer, String> {

	private OnAsyncTaskComplete mListener;
	private String apiUrl;

	public interface OnAsyncTaskComplete {
		public void onTaskComplete(String response);
	}

	public CommonAsyncTask(String url, OnAsyncTaskComplete listener) {
		mListener = listener;

		apiUrl = url;

	}

	@Override
	protected String doInBackground(Void... args) {
		String response = null;
		try {
			response = InternetUtility.getServerResponse(
					InternetUtility.getHttpClient(), apiUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		mListener.onTaskComplete(result);
	}

	@Override
	protected void onCancelled() {
		// A cancelled AsyncTask runs onCancelled instead of onPostExecute, so this null call is
		// the only callback the listener receives after a cancel.
		mListener.onTaskComplete(null);
		super.onCancelled();
	}
}
