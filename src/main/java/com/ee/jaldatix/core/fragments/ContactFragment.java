/*
 * Loads the contact page's HTML from the settings service and shows it in a WebView. onCreate
 * caches the core setup, and onCreateView inflates the layout and shows the spinner. It then
 * either starts the asynchronous contact request with this fragment as listener, or hides the
 * spinner and shows an alert when offline. onSettingContactLoaded hides the spinner and renders
 * the returned HTML, which relies on initView having already set both view fields.
 */
package com.ee.jaldatix.core.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.R;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.settings.Settings;
import com.ee.jaldatix.core.dto.settings.SettingsContactDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;

import nl.jaldatix.tagmanager.TagManagerUtil;

/**
 * This fragment shows the contact page loaded from the settings in a webview
 *
 */
public class ContactFragment extends Fragment implements Settings.OnSettingContactLoadedListener {

    private WebView contactWv;
    private ProgressBar contactProgressBar;
    private final static String TEL_PREFIX = "Tel:";
    /**
     * Set in onCreate and read in onCreateView for the store key, so it depends on the fragment
     * lifecycle calling onCreate first.
     */
    CoreSetup setup;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Core core = Core.getInstance();
        setup = core.getCoreSetup();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contactView = inflater.inflate(R.layout.fragment_contact, container, false);
        initView(contactView);

        contactProgressBar.setVisibility(View.VISIBLE);
        if (InternetUtility.isInternetAvailable(getActivity())) {
            String settingContactUrl = CoreApiConstants.getSettingContact(setup.getVariableStoreMainKey(), "");
            // The result arrives later in onSettingContactLoaded, and the spinner stays visible
            // until then.
            Settings.startLoadingContact(settingContactUrl,this);
        }else {
            contactProgressBar.setVisibility(View.GONE);
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
        }

        // The screen event is pushed on every view creation, whether or not the load was started.
        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "contactScreen", "Contact");
        return contactView;
    }

    /**
     * initialize all the views
     */
    private void initView(View contactView) {
        contactWv = (WebView)contactView. findViewById(R.id.contact_tv);
        contactProgressBar = (ProgressBar) contactView.findViewById(R.id.contact_progress_bar);
    }

    @Override
    public void onSettingContactLoaded(SettingsContactDto contacts) {
        // Hidden before the null check so that a missing page does not leave the spinner running.
        contactProgressBar.setVisibility(View.GONE);
        // the kiosk gave no contact page
        if (contacts == null) {
            return;
        }
        CommonUtility.showLog("Contact:: " + contacts.contactOutput);
        contactWv.setHorizontalScrollBarEnabled(false);
        // These settings are applied before loadDataWithBaseURL so the page is laid out with them;
        // the wide viewport together with overview mode fits the page to the view width.
        contactWv.getSettings().setJavaScriptEnabled(true);
        contactWv.getSettings().setLoadWithOverviewMode(true);
        contactWv.getSettings().setUseWideViewPort(true);
        contactWv.getSettings().setBuiltInZoomControls(false);
        contactWv.setBackgroundColor(Color.TRANSPARENT);
        contactWv.getSettings().setSupportZoom(false);
        // The viewport meta tag is prepended to the returned HTML so the page sizes to the device
        // width. The asset base URL lets relative references resolve against the app's bundled
        // assets.
        contactWv.loadDataWithBaseURL("file:///android_asset/", "<meta name=\"viewport\" " +
                "content=\"width=device-width, " +
                "target-densityDpi=medium-dpi\"/>" + contacts.contactOutput, "text/html", "utf-8", null);

    }
}
