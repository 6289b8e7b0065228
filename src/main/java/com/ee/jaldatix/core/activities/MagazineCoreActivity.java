package com.ee.jaldatix.core.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.R;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.manager.navigation.NavController;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;

/**
 * This CoreActivity is a child of CoreChildActivity which contains Side Navigation bar.
 * This is an Activity which loads the fragment for the Drawer menu and according to it
 * displays content related to certain layout.
 *
 * This Activity to be used when the content is specific to magazine semantic of the application.
 *
 * OVERRIDING: As override the onSetup Method to provide your Setup implementation of this Activity.
 * @see CoreChildActivity For further implementation.
 *
 */

public class MagazineCoreActivity extends CoreChildActivity {

    @Override
    public boolean onSetup(CoreSetup coreSetup) {
        return super.onSetup(coreSetup);
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Core jaldaTixCore = Core.getInstance();
        CoreSetup coreSetup = jaldaTixCore.getCoreSetup();

        // Used only when tabs are disabled. With tabs enabled, the first tab tag replaces it.
        String contentTag = getIntent().getStringExtra("CONTENT_TAG");


        // In case of normal initial launch of Activity, Empty TAG.
        if (contentTag == null) {
            // Fallback tag when the launching Intent carries no CONTENT_TAG extra.
            contentTag = CoreConstant.TAG_MAGAZINE_FRAGMENT;
        }

        // If Tab layout is enabled, load the tab content layout with the first tab.
        if (coreSetup.isNavigationOptionsTabEnabled()) {
            // R.array.tab_title_tags must hold at least one entry, or tabTags[0] throws
            // ArrayIndexOutOfBoundsException.
            String[] tabTags = getResources().getStringArray(R.array.tab_title_tags);
            // Tabs use the separate tab content layout, not getContentLayout().
            coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(this, getTabContentLayout(), tabTags[0]);

        } else {
            // Otherwise load the content layout with the content tag.
            coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(this, getContentLayout(), contentTag);
        }


        // Setting the orientation for this activity.
        setRequestedOrientation(coreSetup.getLayoutOrientation(CoreSetup.LAYOUT_INDEX));

        // Magazine Core Activity element fix.
        CoreConstant.fixFOLDER();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        super.onItemClick(adapterView, view, position, id);

        Core jaldaTixCore = Core.getInstance();
        CoreSetup coreSetup = jaldaTixCore.getCoreSetup();
        NavController navController = jaldaTixCore.getNavController();

        // Find what item is selected from the collection Adapter.
        Adapter navAdapter = adapterView.getAdapter();
        // Every adapter item must be a NavMenuDao, or this cast throws ClassCastException.
        NavMenuDao navDao = (NavMenuDao) navAdapter.getItem(position);

        // If Drawer item other than of CATEGORY is selected, Update Layout
        if (!navDao.getNavigationType().equals(NavMenuDao.NavigationType.SIDE_MENU_CATEGORY)) {

            // Setting TAG as user initiates click from Navigation so that we fetch
            // articles as filtered by the user and not as per Segmented control values.
            CoreConstant.isFromNavigation = true;

            // Setup the current selected item in NavController.
            navController.setSelectedItem(navDao);

            // Update the Content Layout with new Tag of fragment as per
            // selected Menu and orientation.
            if (coreSetup.isNavigationOptionsTabEnabled()) {
                // isFromNavigation and the selected item are set before this call, so the fragment
                // the listener loads can read them. The tab layout or the plain layout is chosen
                // the same way as in onCreate.
                coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(this, getTabContentLayout(), navDao.getNavigationCallbackTag());
            } else {
                coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(this, getContentLayout(), navDao.getNavigationCallbackTag());
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            // With one back-stack entry left, the activity finishes instead of showing an empty
            // content area. super.onBackPressed still runs afterwards.
            finish();
        }
        super.onBackPressed();
    }

    @Override
    public void onClickActionBarItem(View view) {
        super.onClickActionBarItem(view);
    }
}
