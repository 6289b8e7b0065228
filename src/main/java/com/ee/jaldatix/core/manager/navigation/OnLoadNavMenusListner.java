package com.ee.jaldatix.core.manager.navigation;

import com.ee.jaldatix.core.CoreChildActivity;

import java.util.ArrayList;

/**
 * Lets the app fill the navigation drawer with its menu items.
 */
public interface OnLoadNavMenusListner {

	public void loadMenuItems(CoreChildActivity activity, ArrayList<NavMenuDao> navMenus);

}
