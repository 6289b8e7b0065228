/*
 * Sets up the storyboard app on the shared core. onSetup fills the CoreSetup with the storyboard
 * type, the app context and values read from string, boolean and array resources. It also prepares
 * the global image loader, pushes the storyboard name to the tag manager and installs the layout
 * listener. When online, onCreate builds a device registration URL from the push app ID and the
 * device info and hands it to the superclass to register.
 */
package com.jaldatix.storyboard1;

import android.os.Bundle;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.activities.MagazineCoreActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.fragments.TabFragment;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.jaldatix.storyboard1.listener.OnLayoutUpdateListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Arrays;

import nl.jaldatix.tagmanager.TagManagerUtil;

public class StoryBoard1Activity extends MagazineCoreActivity
{

    @Override
    public boolean onSetup(CoreSetup coreSetup)
    {
        // The superclass setup runs first; the settings below are then applied to the same
        // CoreSetup.
        super.onSetup(coreSetup);
        //set project type
        coreSetup.setStotryboardType("SB1");
        // the app's settings (res/values/settings.xml), before CoreConstant and FileUtility load
        coreSetup.setAppContext(getApplicationContext());
        coreSetup.setCurrentAppName(getString(R.string.app_name));
        coreSetup.setVariableStoreMainKey(getString(R.string.setting_store_key));
        coreSetup.setInAppPurchaseKey(getString(R.string.setting_in_app_purchase_key));
        coreSetup.setPushNotificationAppID(getString(R.string.setting_push_app_id));
        coreSetup.setPushNotificationProjectID(getString(R.string.setting_push_project_id));
        coreSetup.setNotification(getResources().getBoolean(R.bool.setting_notification));
        coreSetup.setNavigationOptionsTab(getResources().getBoolean(R.bool.setting_tabs));
        coreSetup.setNavigationOptionsMenu(getResources().getBoolean(R.bool.setting_navigation_menu));
        coreSetup.setActionBarVisible(getResources().getBoolean(R.bool.setting_action_bar));
        coreSetup.setSegmentedMenuVisible(getResources().getBoolean(R.bool.setting_segmented_menu));
        // There is one tab class per entry in tab_title_tags, and every one is TabFragment: three
        // titles give {TabFragment, TabFragment, TabFragment}, so the tab count follows the
        // resource array.
        Class[] tabClasses = new Class[getResources().getStringArray(R.array.tab_title_tags).length];
        Arrays.fill(tabClasses, TabFragment.class);
        coreSetup.setTabLauncherFragmentClass(tabClasses);
        // ImageLoader is a process-wide singleton, so initialising is skipped when an earlier
        // setup has already done it.
        if (!ImageLoader.getInstance().isInited())
        {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        TagManagerUtil.pushStoryBoard(this, "storyBoard1");
        coreSetup.setLayoutUpdateListner(new OnLayoutUpdateListener());
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without a connection, registration is skipped for this launch.
        if (InternetUtility.isInternetAvailable(this))
        {
            // The push app ID is read back as a string and parsed here, so it must hold a decimal
            // integer or parseInt throws NumberFormatException.
            String deviceRegistrationUrl = CoreApiConstants.getDeviceRegistrationUrl(this, Integer.parseInt(Core.getInstance().getCoreSetup().getPushNotificationAppID()), CommonUtility.getDeviceInfo());
            super.registerDeviceToStore(deviceRegistrationUrl);
        }

    }


}
