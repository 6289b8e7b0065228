/*
 * Fetches one store's magazine list over HTTP for each intent, parses it with
 * Magazine.parseMagazineDetailData, and sends the list back to the caller's handler through the
 * Messenger carried in the intent. The URL and last-store flag are kept in fields between
 * onHandleIntent and showMagazineResults and are echoed in the reply.
 */
package com.ee.jaldatix.core.dto.magazine;

import android.app.IntentService;
import android.content.Intent;
import android.net.http.AndroidHttpClient;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.ee.jaldatix.core.utility.InternetUtility;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;

public class MagazineService extends IntentService {
	
	Bundle magazineBundle;
	String magazineUrl;
	public static String magazineStoreKey;
	Messenger messenger;
	private boolean isLastStore=false;
	
	public MagazineService() {
		super("MagazineService");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	protected void onHandleIntent(Intent magazineIntent) {

		Bundle extras = magazineIntent.getExtras();
		if (extras != null) {
			messenger = (Messenger) extras.get("magazineHandler");
		}

		magazineUrl = magazineIntent.getStringExtra("magazineUrl");
		// These fields must be set before showMagazineResults runs, because it reads magazineUrl
		// and isLastStore from them rather than from parameters; IntentService handles intents one
		// at a time, so each reply carries its own intent's values.
		isLastStore = magazineIntent.getBooleanExtra("magazineLastStore", false);

		try {
			AndroidHttpClient httpClient = AndroidHttpClient.newInstance("JaldaTix");
			String response = InternetUtility.getServerResponse(httpClient, magazineUrl);
			httpClient.close();
			showMagazineResults(response);

		} catch (Exception error) {
			error.printStackTrace();
			// The handler still gets its reply, with a null list as for a reply that does not parse.
			showMagazineResults(null);
		}

	}
		
	private void showMagazineResults(String response) {
		
		List<MagazineDetailDto> magazineDetailDTO;
		magazineBundle = new Bundle();

		try {
			magazineDetailDTO = Magazine.parseMagazineDetailData(response);
			Message msg = Message.obtain();
			magazineBundle.putString("magazineUrl", magazineUrl);
			magazineBundle.putBoolean("magazineLastStore", isLastStore);
			
			// putSerializable takes a Serializable, which List is not declared to be; the list
			// object itself must be serializable, and a null list is accepted.
			magazineBundle.putSerializable("magazineList", (Serializable) magazineDetailDTO);
			msg.setData(magazineBundle);
			try {
				messenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
