/*
 * Describes one navigation entry: its display label, its place in the menu, and what choosing it
 * triggers. The constructors fix the callback type (launch an activity, finish, or load a layout
 * by tag). Each stores the matching target in a single Object that getOption returns, so callers
 * cast that Object according to getCallbackType.
 */
package com.ee.jaldatix.core.manager.navigation;

/**
 * Data object for Navigation.
 */
public class NavMenuDao {
    /**
     * No constructor sets this, so it is null until setNavigationType is called, and the drawer
     * code compares against it.
     */
    private NavigationType mNavigationType;

    /**
     * Every constructor sets one of these three values, and getCallbackType returns it.
     */
    public static final int TYPE_ACTION_ACTIVITY = 1;
    public static final int TYPE_ACTION_FINISH = 2;
    public static final int TYPE_ACTION_LAYOUT = 3;

    private String mStringRes;
    private String mNavigationCallbackTag;

    private int mNavigationCallbackType;
    private Object mNavigationCallbackObject;

    private boolean status;
    private int subType;

    public NavMenuDao(Class<?> navigationOption, boolean isFinish) {
        // With isFinish true, the class is stored under TYPE_ACTION_FINISH (2). With false it
        // behaves like the one-argument constructor and gives TYPE_ACTION_ACTIVITY (1).
        if (isFinish == true) {
            mNavigationCallbackType = TYPE_ACTION_FINISH;
            mNavigationCallbackObject = navigationOption;
        } else {
            setNavigateToClass(navigationOption);
        }
    }

    public NavMenuDao(Class<?> navigationOption) {
        setNavigateToClass(navigationOption);

    }

    private void setNavigateToClass(Class<?> navigateToClass) { // for launching a new activity
        mNavigationCallbackType = TYPE_ACTION_ACTIVITY;
        mNavigationCallbackObject = navigateToClass;
    }

    public NavMenuDao(String tag) { // for calling Fragments
        // The tag becomes the option under TYPE_ACTION_LAYOUT (3). It is separate from
        // mNavigationCallbackTag, which this constructor leaves null.
        mNavigationCallbackType = TYPE_ACTION_LAYOUT;
        mNavigationCallbackObject = tag;
    }

    public Object getOption() {

        return mNavigationCallbackObject;
    }

    public int getCallbackType() {
        return mNavigationCallbackType;
    }

    public void setNavigationType(NavigationType type) {
        this.mNavigationType = type;
    }

    public NavigationType getNavigationType() {
        return mNavigationType;
    }

    /**
     * Holds the label text itself; NavAdapter displays it and matches it against the hidden-item
     * preferences.
     */
    public void setStringResId(String stringResId) {
        this.mStringRes = stringResId;
    }

    public String getStringResId() {
        return mStringRes;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getNavigationCallbackTag() {
        return mNavigationCallbackTag;
    }

    public void setNavigationCallbackTag(String navigationCallbackTag) {
        this.mNavigationCallbackTag = navigationCallbackTag;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }


    public enum NavigationType {
        SIDE_MENU_CATEGORY,
        SIDE_MENU,
        ACTION_BAR_ICON
    }
}
