/*
 * Builds and drives the navigation views of a CoreChildActivity: the side drawer list, the drawer
 * toggle, and a custom header with segment buttons, settings and language icons and a search view.
 * createNavigationDrawer has to run first, because the other methods read the views it looks up.
 * The list returned by getNavigationOptions feeds the drawer adapter. Segment, settings, language
 * and search actions each become a tag passed to the LayoutUpdateListner held by CoreSetup, which
 * swaps the content of a container view.
 */
package com.ee.jaldatix.core.manager.navigation;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.R;
import com.ee.jaldatix.core.activities.ArticleCoreActivity;
import com.ee.jaldatix.core.activities.MagazineCoreActivity;
import com.ee.jaldatix.core.activities.MyMagazineCoreActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.views.SegmentedGroup;

import java.util.ArrayList;

public class NavController implements RadioGroup.OnCheckedChangeListener {

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;

    private ListView mDrawerList;
    private ViewGroup mDrawerHolder;

    /**
     * Live list handed out by getNavigationOptions. Every entry needs its navigation type set
     * before refreshAdapter runs, because that method calls equals on the type.
     */
    private ArrayList<NavMenuDao> mNavMenuDataList = new ArrayList<>();
    private CoreChildActivity mActivity;

    private NavAdapter mNavAdapter;
    private CharSequence mDrawerTitle;
    private NavMenuDao selectedItem;
    private Toolbar toolbar;
    ActionBar mActionBar;

    private SegmentedGroup actionSegmentedGroup;
    /**
     * This class assigns it only on tablets with the segmented menu shown.
     */
    public RadioButton actionSegmentRB;
    private ImageView actionToggleIV, actionLogoIV, actionSettingIV, actionLanguageIV;
    private Spinner actionSearchSpinner;
    private AdapterView.OnItemClickListener onItemClickListener;
    private SearchView actionSearchView;

    /**
     * Sets up the navigation drawer and the action bar views of the activity.
     *
     * @param listener   onItemClickListener
     */
    public void createNavigationDrawer(CoreChildActivity activity, AdapterView.OnItemClickListener listener) {
        Core core = Core.getInstance();
        CoreSetup coreSetup = core.getCoreSetup();
        mActivity = activity;
        onItemClickListener = listener;
        mDrawerTitle = mActivity.getTitle();

        mDrawerLayout = (DrawerLayout) mActivity.findViewById(R.id.drawer_layout);
        mDrawerHolder = (ViewGroup) mActivity.findViewById(R.id.left_drawer);
        mDrawerList = (ListView) mActivity.findViewById(R.id.left_drawer_list);
        toolbar = (Toolbar) mActivity.findViewById(R.id.toolbar);


        if (toolbar != null) {
            // Installing the toolbar first makes the action bar fetched next be this toolbar
            // whenever the layout has one.
            mActivity.setSupportActionBar(toolbar);
        }

        mActionBar = mActivity.getSupportActionBar();
        // syncState reads the drawer, so a layout without one keeps the toggle it had.
        if (mDrawerLayout != null) {
            // The two zeros are the open and close content-description string resources for the
            // toggle.
            mDrawerToggle = new ActionBarDrawerToggle(mActivity, mDrawerLayout, 0, 0);
        }
        // The full header is built only when CoreSetup shows the action bar and the static
        // CoreChildActivity.loadActionbar flag is set. Otherwise the else branch hides the toolbar
        // and locks the drawer shut.
        if (coreSetup.isActionBarVisible() && CoreChildActivity.loadActionbar) {
            // Needs mDrawerList, so any layout that reaches this branch must contain
            // left_drawer_list.
            setMenuAdapter();

            actionToggleIV = (ImageView) mActivity.findViewById(R.id.action_drawer_show);

            actionToggleIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NavigationHandler.handleClickAction(mActivity, view);
                }
            });

            actionSegmentedGroup = (SegmentedGroup) mActivity.findViewById(R.id.segment_radio_text);
            // The segment buttons are labelled and wired only on tablets. On phones the group
            // stays visible, with its layout text and no listener.
            if (Core.getInstance().getCoreSetup().isSegmentedMenuVisible()) {
                if (CommonUtility.isTablet(mActivity)) {
                    for (int i = 0; i < actionSegmentedGroup.getChildCount(); i++) {
                        RadioButton radioButton = (RadioButton) actionSegmentedGroup.getChildAt(i);
                        // Button i takes label i of CoreConstant.menuItems, so that array needs at
                        // least as many entries as the group has children.
                        radioButton.setText(CoreConstant.menuItems[i]);
                    }

                    // Picks the segment that matches the running screen; any other activity type
                    // falls back to the subscriber button.
                    int currentId = R.id.subscriber_btn;
                    if (mActivity instanceof ArticleCoreActivity) {
                        currentId = R.id.article_btn;
                    } else if (mActivity instanceof MagazineCoreActivity) {
                        currentId = R.id.magazine_btn;
                    } else if (mActivity instanceof MyMagazineCoreActivity) {
                        currentId = R.id.my_magazine_btn;
                    }
                    actionSegmentRB = (RadioButton) mActivity.findViewById(currentId);
                    // The button is checked before the listener is attached, so this first
                    // selection does not trigger a layout update.
                    actionSegmentRB.setChecked(true);
                    actionSegmentedGroup.setOnCheckedChangeListener(this);
                }
            } else {
                actionSegmentedGroup.setVisibility(View.GONE);
            }

            actionSettingIV = (ImageView) mActivity.findViewById(R.id.action_bar_settings);
            // A settings click handler is set only on tablets; on phones this class gives the icon
            // none.
            if (CommonUtility.isTablet(mActivity)) {
                actionSettingIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setUpListener("settings");
                    }
                });
            }

            if (Core.getInstance().getCoreSetup().isMultiLanguageSupport()) {
                actionLanguageIV = (ImageView) mActivity.findViewById(R.id.action_bar_language);
                actionLanguageIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CoreSetup coreSetup = Core.getInstance().getCoreSetup();
                        // The icon's own tag is forwarded as the layout tag, so the language icon
                        // must carry a tag or toString fails.
                        coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(mActivity, R.id.core_container_fl, view.getTag().toString());
                    }
                });
            }

            actionSearchSpinner = (Spinner) mActivity.findViewById(R.id.action_bar_search_spinner);
            // The sort spinner starts hidden, and each search callback below keeps it hidden.
            actionSearchSpinner.setVisibility(View.GONE);
            String[] articleSearchFilter = CoreConstant.ArticlesAPI_Sort_Name;
            ArrayAdapter<String> articleSearchAdapter = new ArrayAdapter<>(mActivity, R.layout.search_sort_spinner_item, R.id.search_sort_item_tv, articleSearchFilter);

            actionLogoIV = (ImageView) mActivity.findViewById(R.id.action_bar_logo);

            actionSearchView = (SearchView) mActivity.findViewById(R.id.ab_search_view);
            EditText searchText = (EditText) actionSearchView.findViewById(R.id.search_src_text);
            searchText.setTextColor(mActivity.getResources().getColor(R.color.header_Search_text_color));

            RelativeLayout headerLayout = (RelativeLayout) mActivity.findViewById(R.id.header);
            // The search view is shown only on the article screen.
            if ((mActivity instanceof ArticleCoreActivity)) {
                actionSearchView.setVisibility(View.VISIBLE);
            } else {
                actionSearchView.setVisibility(View.GONE);
            }

            actionSearchView.setOnSearchClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionSearchSpinner.setVisibility(View.GONE);
                    if (CommonUtility.isTablet(mActivity)) {
                        actionLogoIV.setVisibility(View.VISIBLE);
                    } else {
                        actionLogoIV.setVisibility(View.GONE);
                    }
                    actionToggleIV.setVisibility(View.VISIBLE);
                    actionSearchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                    // Clears any earlier query each time search opens; on tablets the segment
                    // group is hidden while the search field is open.
                    actionSearchView.setQuery("", true);
                    if (CommonUtility.isTablet(mActivity)) {
                        actionSegmentedGroup.setVisibility(View.GONE);
                    }
                }
            });

            actionSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                //this is called when the query is submitted
                @Override
                public boolean onQueryTextSubmit(String query) {
                    if (mActivity instanceof ArticleCoreActivity) {
                        CoreSetup coreSetup = Core.getInstance().getCoreSetup();
                        // Builds the search URL from the store key, the second element of the
                        // article sort parameters and the typed query. The tag is article_Search=
                        // followed by that whole URL.
                        String searchFinalUrl = CoreApiConstants.getArticleSearchUrl(coreSetup.getVariableStoreMainKey(), coreSetup.getArticleSortParam()[1], query);
                        String tag = "article_Search=" + searchFinalUrl;
                        // Unlike the segment tags, a search result goes into the activity's
                        // content layout rather than core_container_fl.
                        Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(mActivity, mActivity.getContentLayout(), tag);
                    }
                    actionSearchView.invalidate();
                    // Collapses the search view on every screen, then brings back the header views
                    // that were hidden while searching.
                    actionSearchView.onActionViewCollapsed();
                    actionSearchSpinner.setVisibility(View.GONE);
                    actionLogoIV.setVisibility(View.VISIBLE);
                    actionToggleIV.setVisibility(View.VISIBLE);
                    if (CommonUtility.isTablet(mActivity)) {
                        actionSegmentedGroup.setVisibility(View.VISIBLE);
                    }
                    // True marks the submit as handled, so SearchView takes no default action of
                    // its own.
                    return true;
                }
                //this is called when the query text changes
                @Override
                public boolean onQueryTextChange(String newText) {
                    // Returning true for each keystroke means typing alone starts no search; only
                    // a submit does.
                    return true;
                }
            });
            actionSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
                //this is called when we close the search box
                @Override
                public boolean onClose() {
                    actionSearchSpinner.setVisibility(View.GONE);
                    actionLogoIV.setVisibility(View.VISIBLE);
                    actionToggleIV.setVisibility(View.VISIBLE);
                    if (CommonUtility.isTablet(mActivity)) {
                        actionSegmentedGroup.setVisibility(View.VISIBLE);
                    }
                    // False lets SearchView run its default close, clearing and collapsing the
                    // field, after the header has been restored.
                    return false;
                }
            });
        } else {
            // Hides the toolbar and the action bar only when the layout has a toolbar.
            if (toolbar != null) {
                toolbar.setVisibility(View.GONE);
                mActionBar.hide();
            }
            // The catch also absorbs the NullPointerException raised when the layout has no
            // drawer_layout.
            try {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Set the selected item for this activity
     *
     * @param tag selected item
     */
    public void setSelectedItem(NavMenuDao tag) {
        selectedItem = tag;
    }

    public NavMenuDao getSeletedItem() {
        return selectedItem;
    }

    /**
     * @return navigation options
     */

    public ArrayList<NavMenuDao> getNavigationOptions() {
        return mNavMenuDataList;
    }

    /**
     * Refresh the adapter.
     */
    public void refreshAdapter() {

        //to prevent the ActionBar items from being added
        ArrayList<NavMenuDao> tmpNavigationList = new ArrayList<>();
        // Only side-menu and category entries reach the drawer; ACTION_BAR_ICON entries are left
        // out. For example, a list of category, item and icon yields an adapter with two rows.
        for (NavMenuDao navOption : mNavMenuDataList) {
            if (navOption.getNavigationType().equals(NavMenuDao.NavigationType.SIDE_MENU)
                    || navOption.getNavigationType().equals(NavMenuDao.NavigationType.SIDE_MENU_CATEGORY)) {
                tmpNavigationList.add(navOption);
            }
        }

        // The new adapter also rereads the hidden-item preferences. It is not shown until
        // setMenuAdapter attaches it to the list.
        mNavAdapter = new NavAdapter(mActivity, R.layout.drawer_list_item, tmpNavigationList);
    }

    private NavAdapter getNavigationAdapter() {
        // Built on first use only; later changes to the option list need an explicit
        // refreshAdapter call.
        if (mNavAdapter == null) {
            refreshAdapter();
        }
        return mNavAdapter;
    }

    public void handleNavigation(CoreChildActivity activityRef, int position) {
        NavMenuDao navOption = mNavMenuDataList.get(position);
        switch (navOption.getNavigationType()) {
            case SIDE_MENU_CATEGORY:
                break;
            case SIDE_MENU:
                break;
            case ACTION_BAR_ICON:
                break;
        }
    }

    public void setMenuAdapter() {
        // The positions this listener receives index the filtered adapter, and these can differ
        // from positions in mNavMenuDataList whenever icon entries are present.
        mDrawerList.setAdapter(getNavigationAdapter());
        mDrawerList.setOnItemClickListener(onItemClickListener);
    }

    /**
     * @return Drawer list adapter
     */
    public NavAdapter getAdapter() {
        // The cast holds for adapters set through this class, since setMenuAdapter and
        // setCustomAdapter install only NavAdapter instances.
        return (NavAdapter) mDrawerList.getAdapter();
    }

    /**
     * Set custom adapter and onClickListener
     *
     * @param adapter  to be set as side menu list
     * @param listener to be set as listener
     */
    public void setCustomAdapter(NavAdapter adapter, AdapterView.OnItemClickListener listener) {
        mDrawerList.setAdapter(adapter);
        mDrawerList.setOnItemClickListener(listener);
    }

    public void setItemChecked(int position, boolean checked) {
        mDrawerList.setItemChecked(position, checked);
    }

    /* Called whenever we call invalidateOptionsMenu() */
    public void onPrepareOptionsMenu(Menu menu) {
        mDrawerLayout.isDrawerOpen(mDrawerHolder);
    }

    public Boolean onOptionsItemSelected(MenuItem item) {
        // Returns null rather than false when the toggle does not consume the item, so a caller
        // that unboxes the result must check for null first.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return null;
    }

    public void toggleDrawer() {
        // Needs the drawer_layout found by createNavigationDrawer; toggleDrawer, hideDrawer and
        // onPrepareOptionsMenu all use it directly.
        if (mDrawerLayout.isDrawerOpen(mDrawerHolder)) {
            mDrawerLayout.closeDrawer(mDrawerHolder);
        } else {
            mDrawerLayout.openDrawer(mDrawerHolder);
        }
    }

    public void hideDrawer() {
        mDrawerLayout.closeDrawer(mDrawerHolder);
    }

    public void onPostCreate(Bundle savedInstanceState) {
        // Checked for null because the toggle exists only when the layout has a drawer.
        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Pass any configuration change to the drawer toggle
        if (mDrawerToggle != null) {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int viewId) {
        // A button id not listed below leaves tag null, and that null is still passed on to the
        // layout listener.
        String tag = null;
        // Reacts only to the header segment group that this controller wired.
        if (radioGroup == actionSegmentedGroup) {
            if (viewId == R.id.article_btn) {
                tag = "article_0";
            } else if (viewId == R.id.magazine_btn) {
                tag = CoreConstant.TAG_MAGAZINE_FRAGMENT;
            } else if (viewId == R.id.my_magazine_btn) {
                tag = "my_favourites";
            } else if (viewId == R.id.subscriber_btn) {
                tag = "subscriber";
            }
            setUpListener(tag);
        }
    }

    private void setUpListener(String tag) {
        CoreSetup coreSetup = Core.getInstance().getCoreSetup();
        // Segment and settings tags all load into core_container_fl of the current activity.
        coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(mActivity, R.id.core_container_fl, tag);
    }

    /**
     * Null unless CoreSetup enabled multi-language support when createNavigationDrawer ran.
     */
    public ImageView getLanguageFlag() {
        return actionLanguageIV;
    }
}
