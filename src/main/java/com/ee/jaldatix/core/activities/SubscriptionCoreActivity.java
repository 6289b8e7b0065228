package com.ee.jaldatix.core.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;

/**
 * This CoreActivity is a child of CoreChildActivity which contains Side Navigation bar.
 * This is an Activity which loads the fragment for the Drawer menu and according to it
 * displays content related to certain layout.
 *
 * This Activity to be used when the content is specific to Subscription semantic of the application.
 *
 * OVERRIDING: As override the onSetup Method to provide your Setup implementation of this Activity.
 * @see CoreChildActivity For further implementation.
 *
 */

public class SubscriptionCoreActivity extends CoreChildActivity {


    @Override
    public boolean onSetup(CoreSetup coreSetup) {
        return super.onSetup(coreSetup);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Core jaldaTixCore = Core.getInstance();
        CoreSetup coreSetup = jaldaTixCore.getCoreSetup();

        // Always loads the "subscriber" tag and ignores any CONTENT_TAG extra. The layout update
        // listener must already be set.
        coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(this, getContentLayout(), "subscriber");

        // Setting the orientation for this activity.
        setRequestedOrientation(coreSetup.getLayoutOrientation(CoreSetup.LAYOUT_INDEX));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        super.onItemClick(adapterView, view, position, id);
        Core jaldaTixCore = Core.getInstance();
        CoreSetup coreSetup = jaldaTixCore.getCoreSetup();

        // Find what item is selected from the collection Adapter.
        Adapter navAdapter = adapterView.getAdapter();
        // Every adapter item must be a NavMenuDao, or this cast throws ClassCastException.
        NavMenuDao navDao = (NavMenuDao) navAdapter.getItem(position);

        // If Drawer item other than of CATEGORY is selected, Update Layout
        if (!navDao.getNavigationType().equals(NavMenuDao.NavigationType.SIDE_MENU_CATEGORY)) {
            // Update theContent Layout with new Tag of fragment as per selected Menu.
            coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(this, getContentLayout(), navDao.getNavigationCallbackTag());
        }
    }

    @Override
    public void onBackPressed() {
        // With one back-stack entry left, the activity finishes instead of showing an empty
        // content area. super.onBackPressed still runs afterwards.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        }
        super.onBackPressed();
    }
}
