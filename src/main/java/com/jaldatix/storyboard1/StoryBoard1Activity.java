package com.jaldatix.storyboard1;

import android.os.Bundle;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.activities.MagazineCoreActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.jaldatix.storyboard1.listener.OnLayoutUpdateListener;

import nl.jaldatix.tagmanager.TagManagerUtil;

public class StoryBoard1Activity extends MagazineCoreActivity
{

    /**
     * Calls the base setup first, then marks this app as storyboard type "SB1" and installs its
     * layout update listener.
     */
    @Override
    public boolean onSetup(CoreSetup coreSetup)
    {
        super.onSetup(coreSetup);
        //set project type
        coreSetup.setStotryboardType("SB1");
        TagManagerUtil.pushStoryBoard(this, "storyBoard1");
        coreSetup.setLayoutUpdateListner(new OnLayoutUpdateListener());
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (InternetUtility.isInternetAvailable(this))
        {
            // The push notification app ID must be a numeric string; otherwise parseInt throws and
            // onCreate fails.
            String deviceRegistrationUrl = CoreApiConstants.getDeviceRegistrationUrl(this, Integer.parseInt(Core.getInstance().getCoreSetup().getPushNotificationAppID()), CommonUtility.getDeviceInfo());
            super.registerDeviceToStore(deviceRegistrationUrl);
        }

    }


}
