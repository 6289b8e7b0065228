/*
 * Shows two lists of toggles, one per entry of CoreConstant.categories, for sections and for
 * notifications. The stored preference lists hold the categories switched off, so a toggle starts
 * checked unless its category is listed. Each toggle's id is its category index and its tag prefix
 * names its list; onCheckedChanged uses both to add or remove the category and writes the whole
 * list back through SharedPreferenceManager. The screen view is also pushed to TagManagerUtil.
 */
package com.ee.jaldatix.core.fragments;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.R;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;

import java.util.ArrayList;

import nl.jaldatix.tagmanager.TagManagerUtil;

public class SettingFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {
    private TextView versionTv;
    private PackageInfo info;
    private LinearLayout sectionMainLl, notificationMainLl;
    private Switch settingSwitch;
    private CheckBox sectionCb;
    private Switch notificationSwitch;
    /**
     * Categories the user turned off under sections, as stored by SharedPreferenceManager.
     */
    private ArrayList<String> sectionPrefList;
    /**
     * Categories the user turned off under notifications.
     */
    private ArrayList<String> notificationList;
    /**
     * The container, used only as the inflate parent so rows get its layout parameters.
     */
    private ViewGroup parentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View settingsView = inflater.inflate(R.layout.fragment_setting, container, false);
        parentView = container;

        sectionPrefList = SharedPreferenceManager.getSettingsPref(Core.getInstance().getCoreSetup().getAppContext());

        notificationList = SharedPreferenceManager.getNotificationPref(Core.getInstance().getCoreSetup().getAppContext());

        // A missing stored list becomes empty so onCheckedChanged can add and remove without null
        // checks.
        if (sectionPrefList == null) {
            sectionPrefList = new ArrayList<String>();
        }

        if (notificationList == null) {
            notificationList = new ArrayList<String>();
        }

        initView(settingsView);

        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(),"settingsScreen" , "Settings");

        return settingsView;
    }

    private void initView(View settingsView) {

        sectionMainLl = (LinearLayout) settingsView.findViewById(R.id.section_main_ll);
        notificationMainLl = (LinearLayout) settingsView.findViewById(R.id.notification_main_ll);
        versionTv = (TextView) settingsView.findViewById(R.id.version_tv);
        versionTv.setText(getString(R.string.version_value));

        // One setting_content row per category; the row holds both a Switch and a CheckBox and
        // uses one depending on the platform version.
        for (int j = 0; j <= CoreConstant.categories.length - 1; j++) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View sectionItemView = inflater.inflate(R.layout.setting_content, parentView, false);
            TextView categoryTv = (TextView) sectionItemView.findViewById(R.id.settings_tv);
            categoryTv.setText(CoreConstant.categories[j] + "    ");

            // Switch from API level 14 up, CheckBox below it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                settingSwitch = (Switch) sectionItemView.findViewById(R.id.settings_switch);
                // The id is the category index onCheckedChanged uses to look up the name; the same
                // ids 0 to n-1 appear in both lists, so the tag, not the id, tells them apart.
                settingSwitch.setId(j);
                settingSwitch.setTag("section_" + CoreConstant.categories[j]);
                // With sectionPrefList holding "Sport", the Sport row starts unchecked and every
                // other row checked.
                if (sectionPrefList != null && sectionPrefList.contains(CoreConstant.categories[j])) {
                    settingSwitch.setChecked(false);
                } else {
                    settingSwitch.setChecked(true);
                }
                // Attached after setChecked, so setting the initial state writes no preferences.
                settingSwitch.setOnCheckedChangeListener(this);
            } else {
                sectionCb = (CheckBox) sectionItemView.findViewById(R.id.settings_checkbox);
                sectionCb.setId(j);
                sectionCb.setTag("section_" + CoreConstant.categories[j]);
                if (sectionPrefList != null && sectionPrefList.contains(CoreConstant.categories[j])) {
                    sectionCb.setChecked(false);
                } else {
                    sectionCb.setChecked(true);
                }
                sectionCb.setOnCheckedChangeListener(this);

            }
            sectionMainLl.addView(sectionItemView);

        }
        // Builds the notification rows the same way from notificationList, tagged "notification_".
        for (int j = 0; j <= CoreConstant.categories.length - 1; j++) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View sectionItemView = inflater.inflate(R.layout.setting_content, parentView, false);
            TextView categoryTv = (TextView) sectionItemView.findViewById(R.id.settings_tv);
            categoryTv.setText(CoreConstant.categories[j] + "    ");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                notificationSwitch = (Switch) sectionItemView.findViewById(R.id.settings_switch);
                notificationSwitch.setId(j);
                notificationSwitch.setTag("notification_" + CoreConstant.categories[j]);
                if (notificationList != null && notificationList.contains(CoreConstant.categories[j])) {
                    notificationSwitch.setChecked(false);
                } else {
                    notificationSwitch.setChecked(true);
                }
                notificationSwitch.setOnCheckedChangeListener(this);
            } else {
                CheckBox notificationCb = (CheckBox) sectionItemView.findViewById(R.id.settings_checkbox);
                notificationCb.setId(j);
                notificationCb.setTag("notification_" + CoreConstant.categories[j]);
                if (notificationList != null && notificationList.contains(CoreConstant.categories[j])) {
                    notificationCb.setChecked(false);
                } else {
                    notificationCb.setChecked(true);
                }
                notificationCb.setOnCheckedChangeListener(this);


            }
            notificationMainLl.addView(sectionItemView);

        }

    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        // Tags are "section_" or "notification_" followed by the category name, as set in
        // initView.
        String settingTag = v.getTag().toString();
        if (settingTag.contains("section_")) {
            // Unchecking adds the category to the off list and checking removes one occurrence of
            // it; either way the full list is saved at once.
            if (!isChecked) {

                sectionPrefList.add(CoreConstant.categories[v.getId()]);
                SharedPreferenceManager.setSettingsPref(Core.getInstance().getCoreSetup().getAppContext(), sectionPrefList);

            } else {
                sectionPrefList.remove(CoreConstant.categories[v.getId()]);

                SharedPreferenceManager.setSettingsPref(Core.getInstance().getCoreSetup().getAppContext(), sectionPrefList);

            }
        } else if (settingTag.contains("notification_")) {
            // Same rule for notifications, saved through setNotificationPref.
            if (!isChecked) {
                notificationList.add(CoreConstant.categories[v.getId()]);
                SharedPreferenceManager.setNotificationPref(Core.getInstance().getCoreSetup().getAppContext(), notificationList);

            } else {
                notificationList.remove(CoreConstant.categories[v.getId()]);

                SharedPreferenceManager.setNotificationPref(Core.getInstance().getCoreSetup().getAppContext(), notificationList);


            }
        }

    }

}
