/*
 * Builds a store-specific URL from a base API string and a store key, then fetches it in the
 * background with a dedicated AndroidHttpClient. The response text, or null after any exception,
 * goes to the listener on the UI thread.
 */
package com.ee.jaldatix.core.task;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import com.ee.jaldatix.core.utility.InternetUtility;

public class MagazineAsyncTask extends AsyncTask<Void, Integer, String> {

	private OnAsyncTaskComplete mListener;
	private String API_MAGAZINES;
	private String storeKey;

	public interface OnAsyncTaskComplete {
		public void onTaskComplete(String response);
	}

	public MagazineAsyncTask(OnAsyncTaskComplete listener, String API,
			String magazineStoreKey) {
		mListener = listener;

		API_MAGAZINES = API;
		storeKey = magazineStoreKey;

	}

	@Override
	protected String doInBackground(Void... args) {
		String response = null;
		try {
			// This is plain concatenation: a base of "…/magazines/" and key "abc" give
			// "…/magazines/abc". Any separator between the two must already be in the base string.
			String url = API_MAGAZINES + storeKey;
			AndroidHttpClient httpClient = AndroidHttpClient
					.newInstance("JaldaTix/StoreArticlesRequest");
			response = InternetUtility.getServerResponse(httpClient, url);
			// The client is created for this one request and released here once the response has
			// been read.
			httpClient.close();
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
}
