/*
 * Hands the url to a CommonAsyncTask and relays its completion string to an
 * OnGetXMLStringListener, turning a null result into an empty string so the listener never
 * receives null.
 */
package com.ee.jaldatix.core.dto.news;

import com.ee.jaldatix.core.task.CommonAsyncTask;

public class News {

	public interface OnGetXMLStringListener {
		public void OnGetXMLStringListener(String xmlData);
	}

	public static void getXMLString(String url, final OnGetXMLStringListener listener) {

		CommonAsyncTask asynsTask = new CommonAsyncTask(url,
				new CommonAsyncTask.OnAsyncTaskComplete() {
					@Override
					public void onTaskComplete(String xmlString) {
						if (xmlString != null) {
							listener.OnGetXMLStringListener(xmlString);
						}
						else {
							listener.OnGetXMLStringListener("");
						}
						
					}
				});

		asynsTask.execute();
	}
	
}
