/*
 * Handles the completion and failure broadcasts that DownloadService sends for a magazine
 * download. onReceive first ignores any intent whose package extra differs from this app's
 * package. On completion it records the magazine in the stored downloaded-magazine map, tells the
 * listener registered on CoreSetup and posts a notification through showNotification. On failure
 * it only tells the listener.
 */
package com.ee.jaldatix.core.utility;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.R;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;

import java.util.HashMap;

public class DownloadReceiver extends BroadcastReceiver
{

    /**
     * onReceive matches these action strings against the ones DownloadService sets on its
     * package-restricted broadcasts, so both sides must use the same constants.
     */
    public static final String ACTION_DOWNLOAD_COMPLETE = "com.ee.jaldatix.core.utility.DOWNLOAD_COMPLETE";
    public static final String ACTION_DOWNLOAD_FAILED = "com.ee.jaldatix.core.utility.DOWNLOAD_FAILED";
    
    /**
     * Base download folder taken from the last completion intent; showNotification appends the
     * magazine id and "/" directly, so the value must already end with a separator.
     */
    private String downloadLocation;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        
        CoreSetup coreSetup = Core.getInstance().getCoreSetup();
        OnMagazineContentDownloadListener onMagazineContentDownloadListener = coreSetup.getOnMagazineContentDownloadListener();

        MagazineDetailDto downloadMagazine = (MagazineDetailDto) intent
                .getSerializableExtra("download_object");
        
        String currentPackage = intent.getStringExtra(CoreConstant.TAG_CURRENT_PACKAGE);
        // A missing package extra gives null, which never equals the package name, so such intents
        // are dropped along with those tagged for another package.
        if(!context.getPackageName().equals(currentPackage))
        	return;
        if (ACTION_DOWNLOAD_COMPLETE.equals(action))
        {
            downloadLocation = intent.getStringExtra("download_location");

            if (downloadMagazine != null)
            {
                // The stored map is keyed by the id as text, e.g. id 42 gives key "42"; if that
                // key is already present, nothing is written, so a repeated completion leaves the
                // stored map unchanged.
                Long downloadId = downloadMagazine.id;
                HashMap<String, MagazineDetailDto> downloadedMag = FileUtility.getDownloadedMagazine(context);
                if (downloadedMag != null)
                {
                    if (!downloadedMag.containsKey(downloadId.toString()))
                    {
                        downloadedMag.put(downloadId.toString(), downloadMagazine);
                        FileUtility.addDownloadedMagazine(context, downloadedMag);
                    }
                }
                else
                {
                    HashMap<String, MagazineDetailDto> newDownloadedMag = new HashMap<String, MagazineDetailDto>();
                    newDownloadedMag.put(downloadId.toString(), downloadMagazine);
                    FileUtility.addDownloadedMagazine(context, newDownloadedMag);
                }
            }

            // The listener is optional; when CoreSetup has none, only the record and the
            // notification happen.
            if(onMagazineContentDownloadListener != null)
                onMagazineContentDownloadListener.onMagazineContentDownloaded(true, downloadMagazine);
            showNotification(context, downloadMagazine.id, downloadLocation);
        }
        else if(ACTION_DOWNLOAD_FAILED.equals(action))
        {
        	if(onMagazineContentDownloadListener != null)
                onMagazineContentDownloadListener.onMagazineContentDownloaded(false, downloadMagazine);
        }
    }

    /**
     * Example: location "/mags/" and id 42 give data URI "/mags/42/42.pdf" and overlay folder
     * "/mags/42/". The viewer opens at page "1" with the more option hidden, and CoreSetup decides
     * whether pinpoints are hidden.
     */
    public void showNotification(Context context, final long magazineId, String downloadLocation) {
        String mainTitle = "Download";
        Uri localInternalStorage = Uri.parse(downloadLocation
                + magazineId + "/" + magazineId + ".pdf");
        Intent viewMagazine = new Intent(context, MuPDFActivity.class);
        viewMagazine.putExtra("OVERLAYLIBRARY",downloadLocation + magazineId + "/" );
        viewMagazine.putExtra("HIDEMORE",true);
        viewMagazine.putExtra("HIDEPINPOINTS", Core.getInstance().getCoreSetup().isPinpointHidden());
        viewMagazine.putExtra("PAGE","1");
        viewMagazine.setAction(Intent.ACTION_VIEW);
        viewMagazine.setData(localInternalStorage);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so a tap opens the most recently notified magazine.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0,
                viewMagazine, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationbuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.app_icon)
                .setTicker(context.getString(R.string.download_complete))
                .setContentTitle(mainTitle)
                .setContentText((context.getString(R.string.download_complete)))
                .setContentIntent(pIntent).setAutoCancel(true);
        NotificationManager notificationmanager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each completion notification replace the previous one instead of
        // adding another.
        notificationmanager.notify(0, notificationbuilder.build());

    }

}
