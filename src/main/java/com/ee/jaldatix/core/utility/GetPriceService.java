/*
 * Runs as a queued background service that looks up the price of one magazine and hands it back to
 * whoever sent the intent. The intent carries a Messenger, the magazine object, its list position
 * and a last-item flag. When the price callback fires, the magazine gets its new price and is sent
 * back through the Messenger. The position and flag go back unchanged, so the receiver can match
 * the reply to its request.
 */
package com.ee.jaldatix.core.utility;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;

public class GetPriceService extends IntentService {

	public GetPriceService() {
		super("GetPrice");

	}

	/**
	 * Kept in fields so the anonymous price listener can reach them when it runs; each new intent
	 * overwrites both.
	 */
	Messenger messenger;
	MagazineDetailDto magazine;

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			messenger = (Messenger) extras.get("messenger");
		}

		final boolean isLast = intent.getBooleanExtra("isLast", false);
		magazine = (MagazineDetailDto) intent
				.getSerializableExtra("download_object");
		// -1 is used when the extra is absent, and it is passed back exactly as received.
		final int position = intent.getIntExtra("magazine_position", -1);

		Magazine.getMagazinePrice(this, Core.getInstance().getCoreSetup()
				.getVariableStoreMainKey(), magazine.id,
				new Magazine.OnGetMagazinePriceListener() {

					@Override
					public void onGetPrice(String price) {
						// Send the magazine with its new price back to the caller
						magazine.newPrice = price;
						Message msg = Message.obtain();
						Bundle bundle = new Bundle();
						bundle.putSerializable("download_object", magazine);
						bundle.putInt("magazine_position", position);
						bundle.putBoolean("isLast", isLast);
						msg.setData(bundle);

						try {
							messenger.send(msg);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				});

	}

}
