/*
 * Toggles a pinpoint for one page of a downloaded magazine when this app's pinpoint broadcast
 * arrives. It looks up the downloaded magazine through FileUtility, checks for a pinpoint stored
 * under the magazine ID and page, adds one if none exists and removes it otherwise.
 */
package com.ee.jaldatix.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;

/**
 * This receiver is used to add or remove the pinpoint to list of downloaded magazine
 */
public class MagazinePinpointReciever extends BroadcastReceiver {

    /**** magazine pinpoint **/
    public static final String MAGAZINE_PINPOINT = "intent.action.ADD_REMOVE_PINPOINT";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equalsIgnoreCase(MAGAZINE_PINPOINT)) {
            // Only intents whose clicked_package extra equals this app's package name are handled.
            if (context.getPackageName().equals(intent.getStringExtra("clicked_package"))) {
                // 0 is the default for a missing extra and is treated as no click; a missing page
                // also defaults to 0.
                int clickedId = intent.getIntExtra("clicked_id", 0);
                int clickedPage = intent.getIntExtra("clicked_page", 0);
                if (clickedId != 0) {
                    MagazineDetailDto downloadedMagazineDTO = FileUtility.getDownloadedMagazineById(context, clickedId + "");
                    if (downloadedMagazineDTO != null) {
                        // The key joins ID and page, so magazine 42, page 7 gives "42_7".
                        MagazineDetailDto pinpointMagazineDetailDto = FileUtility.getPinpointMagazine(context, downloadedMagazineDTO.id + "_" + clickedPage);
                        if (pinpointMagazineDetailDto == null) {
                            // The downloaded DTO object itself gets the page number before it is
                            // stored as the pinpoint.
                            pinpointMagazineDetailDto = downloadedMagazineDTO;
                            pinpointMagazineDetailDto.pageNumber = clickedPage;
                            FileUtility.addMagazineToPinpoint(context, pinpointMagazineDetailDto, clickedPage);
                        } else {
                            FileUtility.removePinpointMagazine(context, pinpointMagazineDetailDto, clickedPage);
                        }

                    } else {
                        CommonUtility.showToast(context, "No magazine is downloaded");
                    }
                }
            }
        }

    }

}
