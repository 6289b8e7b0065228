/*
 * Routes header clicks: a view tagged android.navigation.toggle, compared case-insensitively,
 * opens or closes the drawer through Core's shared NavController; any other tag does nothing.
 */
package com.ee.jaldatix.core.manager.navigation;

import android.view.View;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;

/**
 * Navigation handler
 */
public class NavigationHandler {

    public static void handleClickAction(CoreChildActivity activity, View v) {
        Core core = Core.getInstance();
        if (v.getTag().toString().equalsIgnoreCase("android.navigation.toggle")) {
            NavController navController = core.getNavController();
            navController.toggleDrawer();
        }

    }

}
