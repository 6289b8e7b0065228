package com.ee.jaldatix.core;

import android.content.Context;
import android.util.SparseArray;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.interfaces.LayoutUpdateListner;
import com.ee.jaldatix.core.interfaces.OnArticleUpdateListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnSearchQueryListner;
import com.ee.jaldatix.core.manager.navigation.OnLoadNavMenusListner;

/** This Class holds the setup of the core: layouts, listeners and app settings
 *  used by the core activities.
 * */
public class CoreSetup {



    /* CONSTANTS: Layout constants */
    public static final int LAYOUT_INDEX           = 1;
    /**
     * These ids are keys into mLayoutResources, so each one must stay distinct. Two equal values
     * would share one layout and orientation entry.
     */
    public static final int LAYOUT_ALLMAGAZINES    = 2;
    public static final int LAYOUT_MYMAGAZINES     = 3;
    public static final int LAYOUT_WEBNEWS         = 4;
    public static final int LAYOUT_HELP            = 5;
    public static final int LAYOUT_MEMBERCODE      = 6;


    /**
     * STATIC : Used as common TAG of the project.
     */
    public static String TAG = "JALDATIX";

    private String googleAnalyticID;
    private boolean googleAnalyticsEnable;

    /**
     * Context of application.
     */
    private Context appContext;

    /**
     * To check if setup of Core is completed.
     */
    private boolean isSetupCompleted = false;

    /**
     * Maintains current app name
     */
    private String currentAppName = "";

    /**
     * Used for storyboard type
     */
    private String  stotryboardType = "";

    /**
     * Listener used to switch the content layout.
     */
    private LayoutUpdateListner mLayoutUpdateListner;

    /**
     * To display action bar.
     */
    private boolean mActionBarVisible;

    /**
     * SparceArray for collection of Layout Resources.
     */
    private SparseArray<LayoutResourceOrientationCollection> mLayoutResources;

    /**
     * Listener of downloading Magazine contents.
     */
    private OnMagazineContentDownloadListener downloadContentListener;

    /**
     * To pass as per the requirement for set up of adapter of retrieve results.
     */
    private int segmentId;

    /**
     * To pass the VariableStore Main key to launch base url.
     */
    private String variableStoreMainKey;

    /**
     * To pass the In App Public Key to launch for in app purchase.
     */
    private String inAppPublicKey;

    /**
     * To determine if Navigation Options Menu is enabled.
     */
    private boolean isOptionsEnabled;
    /**
     * To determine if Navigation Options Menu tabs are enabled.
     */
    private boolean isTabsEnabled;


    /**
     * To determine if the segmented menu is visible.
     */
    private boolean isSegmentedMenuVisible;

    /**
     * To determine if pinpoints are hidden.
     */
    private boolean isPinpointHidden;


    /**
     * To pass the article sort name and value used when calling the article API.
     */
    private String[] articleSort;

    /**
     * To determine whether we are coming from Push notifications
     */
    private boolean isNotification;

    /**
     * Listener of loading Store Items.
     */
    private Store.OnStoreLoadedListener storeLoadedListener;

    /**
     * Listener of loading Store Cover page Items.
     */
    private Magazine.OnCoverflowLoadedListener coverPageLoadingListener;

    /**
     * Listener of loading Article Items.
     */
    private Article.OnArticleLoadedListener articleLoadingListener;

    /**
     * Listener for Drawer Navigation load.
     */
    private OnLoadNavMenusListner onLoadNavMenusListner;

    /**
     * To maintain the values set for drawer up to now.
     */
    private boolean isValuesSetForDrawer;

    /**
     * To perform search query
     **/
    private OnSearchQueryListner searchQueryListner;

    /**
     * Callback for Article update listner.
     */
    private OnArticleUpdateListener mArticleUpdateListner;

    /**
     * Push Notification Project ID
     */
    private String pushNotificationProjectID;

    /**
     * Push Notification App ID
     */
    private String pushNotificationAppID="0";

    /**
     * Push Notification API Key
     */
    private String pushNotificationApiKey;

    /**
     * Shown by default until setSubscribeShowAccount(false) is called.
     */
    private boolean SubscribeShowAccount = true;

    /**
     * Hidden by default until setSubscribeShowMemberCode(true) is called.
     */
    private boolean SubscribeShowMemberCode = false;

    /**
     * Null until setTabLauncherFragmentClass is called. The array is kept as passed, not copied.
     */
    private Class<?>[]  tabFragmentClasses;

    private boolean isLocalised;

    /**
     * Default setup for setUpObject
     */
    public CoreSetup () {
        // Starts empty. Every layout id read through getLayoutResource or getLayoutOrientation
        // must first be registered with setLayout.
        mLayoutResources = new SparseArray<CoreSetup.LayoutResourceOrientationCollection>();
        // Stays -1 until setSegmentId is called.
        segmentId = -1;
        // Slot 0 holds the sort name and slot 1 the sort value. A null slot 0 makes
        // getArticleSortParam fill in the first sort option.
        articleSort = new String[2];
        // Pinpoints start hidden. Pass false to hidePinPoints to show them.
        isPinpointHidden = true;

    }

    /**
     * This setLayoutResource method takes parameter of
     * layout id defined as public static int LAYOUT_XXX
     * and corresponding R.layout.XXXXX as resource
     * and last one of orientation.
     *
     * @param layoutId
     * @param layoutResourseId
     * @param layoutOrientation
     */
    public void setLayout (int layoutId, int layoutResourseId, int layoutOrientation) {
        // SparseArray.put replaces any earlier entry for the same id, so the last call for an id
        // wins.
        mLayoutResources.put(layoutId, new LayoutResourceOrientationCollection(layoutResourseId, layoutOrientation));
    }

    /**
     * This returns resource to setContentView by using current layout.
     *
     * @param layoutId
     * @return
     */
    public int getLayoutResource (int layoutId) {
        // SparseArray.get returns null for an id that was never registered, so this line then
        // throws NullPointerException.
        return mLayoutResources.get(layoutId).mResource;
    }

    /**
     * This returns orientation of app for corresponding layout.
     *
     * @param layoutId
     * @return
     */
    public int getLayoutOrientation (int layoutId) {
        // Same precondition as getLayoutResource: the id must have been registered through
        // setLayout, or this throws NullPointerException.
        return mLayoutResources.get(layoutId).mOrientation;
    }

    /**
     * This will take current App name as parameter to track
     * the previous app from which user has returned.
     *
     * @param currentApp
     */
    public void setCurrentAppName (String currentApp) {
        // Stored exactly as given. The getter returns "" only while this has never been called.
        currentAppName = currentApp;
    }

    /**
     * This will return the current app name from which user has came.
     * This will return a blank String if user's app name is not set
     * by setCurrentAppName() method.
     *
     * @return
     */
    public String getCurrentAppName () {
        return currentAppName;
    }

    /**
     * This checks if Core set up has been done.
     * @return true if Setup has been completed.
     */
    public boolean isSetupCompleted() {
        return isSetupCompleted;
    }

    /**
     * This is to set whether the Setup has been completed.
     *
     * @param isSetupCompleted
     */
    public void setSetupCompleted(boolean isSetupCompleted) {
        // Only records the flag. Nothing in this class reads it or checks it.
        this.isSetupCompleted = isSetupCompleted;
    }

    /**
     * This method returns locally stored listener object to
     * switch another fragment.
     *
     * @return
     */
    public LayoutUpdateListner getLayoutUpdateListner() {
        // Null until setLayoutUpdateListner is called. The core activities call into the result
        // without a null check, so set it before they are created.
        return mLayoutUpdateListner;
    }

    /**
     * This method sets the locally stored listener object to
     * switch another fragment.
     *
     * @param listner
     */
    public void setLayoutUpdateListner (LayoutUpdateListner listner) {
        mLayoutUpdateListner = listner;
    }

    /**
     * Use this method to show or hide the action bar.
     */
    public void setActionBarVisible(boolean visibility) {
        mActionBarVisible = visibility;
    }

    /**
     * Use this method to check the action bar visibility.
     *
     * @return true if action bar is visible.
     */
    public boolean isActionBarVisible(){
        return mActionBarVisible;
    }

    /**
     * To set the OnStoreLoadedListener for retrieving results of Sore items.
     *
     * @param onStoreLoadedListenervalue
     */
    public void setStoreLoadedListener(Store.OnStoreLoadedListener onStoreLoadedListenervalue){
        storeLoadedListener = onStoreLoadedListenervalue;

    }

    /**
     * To get the OnStoreLoadedListener for retrieving results of Sore items.
     *
     * @return OnStoreLoadedListener
     */
    public Store.OnStoreLoadedListener getStoreLoadedListener(){
        return storeLoadedListener;
    }

    /**
     * To set the true/false for values set for the drawer
     *
     * @param isSet
     */
    public void setValuesForDrawer(boolean isSet){
        isValuesSetForDrawer = isSet;

    }

    /**
     * To get the true/false for values set for the drawer
     *
     * @return boolean
     */
    public boolean isValuesSetForDrawer(){
        return isValuesSetForDrawer;
    }

    /**
     * To set the main key for variable store to fetch base value of magazines
     *
     * @param variableStoreMainKey
     */
    public void setVariableStoreMainKey(String variableStoreMainKey){
        this.variableStoreMainKey = variableStoreMainKey;

    }

    /**
     * To get the key for variable store to launch Base url
     *
     * @return String as variable store main key to fetch proper values from it.
     */
    public String getVariableStoreMainKey () {
        return variableStoreMainKey;
    }

    /**
     * To set the public key used for in app purchase
     *
     * @param inAppPublicKey
     */
    public void setInAppPurchaseKey(String inAppPublicKey){
        this.inAppPublicKey = inAppPublicKey;

    }

    /**
     * To get the public key used for in app purchase
     *
     * @return String as in app purchase public key.
     */
    public String getInAppPurchaseKey () {
        return inAppPublicKey;
    }

    /**
     * To set the OnArticleLoadedListener to call upon fetching
     * the certain articles from DB and refresh the fragment.
     *
     * @param onArticleLoadedListener
     */
    public void setArticleLoadingListener(Article.OnArticleLoadedListener onArticleLoadedListener){
        this.articleLoadingListener = onArticleLoadedListener;

    }

    /**
     * To get the OnArticleLoadedListener to call upon fetching
     * the certain articles from DB and refresh the fragment.
     *
     * @return
     */
    public Article.OnArticleLoadedListener getArticleLoadingListener(){
        return articleLoadingListener;
    }

    public OnLoadNavMenusListner getOnLoadNavMenusListner() {
        return onLoadNavMenusListner;
    }

    /**
     * To set the OnLoadNavMenusListner for retrieving results of Nav Drawr.
     *
     * @param onLoadNavMenusListner
     */
    public void setOnLoadNavMenusListner(OnLoadNavMenusListner onLoadNavMenusListner) {
        this.onLoadNavMenusListner = onLoadNavMenusListner;
    }

    /**
     * To get the OnCoverflowLoadedListener for retrieving results of Magazine Cover Pages.
     *
     * @return OnCoverflowLoadedListener as callBack for cover flow
     */
    public Magazine.OnCoverflowLoadedListener getCoverPageLoadingListener(){
        return coverPageLoadingListener;
    }

    /**
     * To set the OnCoverflowLoadedListener for retrieving results of Magazine Cover Pages.
     *
     * @param coverPageLoadingListener
     */
    public void setCoverPageLoadingListener(Magazine.OnCoverflowLoadedListener coverPageLoadingListener){
        this.coverPageLoadingListener = coverPageLoadingListener;
    }

    public void setOnMagazineContentDownloadListener(OnMagazineContentDownloadListener downloadContentListener) {
        this.downloadContentListener = downloadContentListener;
    }

    public OnMagazineContentDownloadListener getOnMagazineContentDownloadListener() {
        return downloadContentListener;
    }

    /**
     * To getSegment id to set adapter as per user's requirement of retriving
     * results as per set values.
     *
     * @return int as Absolute value
     */
    public int getSegmentId() {
        return this.segmentId;
    }

    /**
     * To setSegment id to set adapter as per user's requirement of retriving
     * results as per set values.
     *
     * @param Id
     */
    public void setSegmentId (int Id) {
        this.segmentId = Id;
    }

    /**
     * To Enable/disable the Navigation options menu content layout.
     *
     * @param isSet
     */
    public void setNavigationOptionsMenu(boolean isSet){
        isOptionsEnabled = isSet;
    }

    /**
     * To get if the Navigation options menu is enabled for the app/
     *
     * @return boolean true if enabled
     */
    public boolean isNavigationOptionsMenuEnabled(){
        return isOptionsEnabled;
    }


    /**
     * To Enable/disable the Navigation options Tab
     *
     * @param isSet
     */
    public void setNavigationOptionsTab(boolean isSet){
        isTabsEnabled = isSet;
    }

    /**
     * To get if the Navigation Options Tab is enabled for the app/
     *
     * @return boolean true if enabled
     */
    public boolean isNavigationOptionsTabEnabled(){
        return isTabsEnabled;
    }

    /**
     * To get the Sorting name and value used as parameter to call
     * the API for specific sorted content. Falls back to the first
     * sort option when none is set.
     *
     * @return
     */
    public String[] getArticleSortParam() {
        // Only slot 0 is checked. Once it is null, both slots are overwritten in place. Example:
        // {null, "x"} becomes the first name and the first value from CoreConstant.
        if (this.articleSort[0] == null) {
            this.articleSort[0] = CoreConstant.ArticlesAPI_Sort_Name [0];
            this.articleSort[1] = CoreConstant.ArticlesAPI_Sort_Value [0];
        }
        // Returns the stored array itself. Writes a caller makes to it change the sort used by
        // every later caller.
        return this.articleSort;
    }

    /**
     * To set the Sorting name and value as parameter to call
     * the API for specific sorted content
     *
     * @param articleSort
     */
    public void setArticleSortParam(String[] articleSort) {
        // The array is kept by reference, not copied. It must be non-null and have at least two
        // elements, or a later getArticleSortParam that falls back to the defaults will throw.
        this.articleSort = articleSort;
    }

    public OnSearchQueryListner getSearchQueryListner() {
        return searchQueryListner;
    }

    public void setSearchQueryListner(OnSearchQueryListner searchQueryListner) {
        this.searchQueryListner = searchQueryListner;
    }




    public OnArticleUpdateListener getmArticleUpdateListner() {
        return mArticleUpdateListner;
    }

    public void setmArticleUpdateListner(
            OnArticleUpdateListener mArticleUpdateListner) {
        this.mArticleUpdateListner = mArticleUpdateListner;
    }

    public String getPushNotificationAppID() {
        return pushNotificationAppID;
    }

    public void setPushNotificationAppID(String pushNotificationAppID) {
        // Defaults to "0" until a value is set.
        this.pushNotificationAppID = pushNotificationAppID;
    }

    public String getPushNotificationProjectID() {
        return pushNotificationProjectID;
    }

    public void setPushNotificationProjectID(String pushNotificationProjectID) {
        this.pushNotificationProjectID = pushNotificationProjectID;
    }

    public String getPushNotificationApiKey() {
        return pushNotificationApiKey;
    }

    public void setPushNotificationApiKey(String pushNotificationApiKey) {
        this.pushNotificationApiKey = pushNotificationApiKey;
    }


    public boolean isNotification() {
        return isNotification;
    }

    public void setNotification(boolean isNotification) {
        this.isNotification = isNotification;
    }

    public Context getAppContext() {
        return appContext;
    }

    public void setAppContext(Context appContext) {
        // The reference is held for as long as this object lives. An Activity passed here stays
        // reachable that long.
        this.appContext = appContext;
    }

    /**
     *
     * @return GoogleAnalyticsId string
     */
    public String getGoogleAnalyticID() {
        return googleAnalyticID;
    }

    /**
     *
     * @param googleAnalyticID string
     */
    public void setGoogleAnalyticID(String googleAnalyticID) {
        this.googleAnalyticID = googleAnalyticID;
    }


    public boolean isGoogleAnalyticsEnable() {
        return googleAnalyticsEnable;
    }

    public void setGoogleAnalyticsEnable(boolean googleAnalyticsEnable) {
        this.googleAnalyticsEnable = googleAnalyticsEnable;
    }

    /**
     * This is to get a story board type of the Application
     * @return
     */
    public String getStotryboardType() {
        return stotryboardType;
    }
    /**
     * This is use to set a story board type of the Application
     *
     * @param stotryboardType
     */
    public void setStotryboardType(String stotryboardType) {
        this.stotryboardType = stotryboardType;
    }

    public boolean isSegmentedMenuVisible() {
        return isSegmentedMenuVisible;
    }

    public void setSegmentedMenuVisible(boolean isSegmentedMenuVisible) {
        this.isSegmentedMenuVisible = isSegmentedMenuVisible;
    }

    public boolean isPinpointHidden() {
        return isPinpointHidden;
    }

    /**
     * True hides the pinpoints and false shows them, matching isPinpointHidden.
     */
    public void hidePinPoints (boolean isPinpointHidden) {
        this.isPinpointHidden = isPinpointHidden;
    }

    /**
     * To hide Account section in subscribe;
     * @param bool
     */
    public void setSubscribeShowAccount(boolean bool){
        SubscribeShowAccount = bool;
    }

    public  boolean getSubscribeShowAccount(){
        return SubscribeShowAccount;
    }

    /**
     * To hide Member code in subscribe;
     * @param bool
     */
    public void  setSubscribeShowMemberCode(boolean bool){
        SubscribeShowMemberCode = bool;
    }

    public  boolean getSubscribeShowMemberCode(){
        return SubscribeShowMemberCode;
    }

    /**
     * Used to set the tab Fragment classes.
     * @param classFragment
     */
    public void setTabLauncherFragmentClass(Class[] classFragment) {
        // The raw Class[] is stored by reference and handed back as Class<?>[] by the getter.
        tabFragmentClasses = classFragment;
    }

    /**
     * Used to get the tab Fragment classes.
     * @return
     */
    public Class<?>[] getTabLauncherFragmentClass() {
        return tabFragmentClasses;
    }

    /**
     * To find if app is localised
     * @return
     */
    public boolean isMultiLanguageSupport () {
        return isLocalised;
    }

    /**
     * To set if app supports multiple languages.
     *
     * @param isLocalised true if want to set.
     */
    public void setMultiLanguageSupport(boolean isLocalised) {
        this.isLocalised = isLocalised;
    }

    /**
     * Class to maintain the collection of Layout Resource
     * mapped to its Layout id and the orientation
     * we want to maintain for that layout.
     *
     */
    private class LayoutResourceOrientationCollection {
        /**
         * A non-static inner class, so each entry also holds a reference to its enclosing
         * CoreSetup.
         */
        public int mResource;
        public int mOrientation;

        /**
         * Collection Object Class for Resource and Orientation
         * Collection for Layouts.
         *
         * @param layoutIdResource
         * @param layoutIdOreintation
         */
        public LayoutResourceOrientationCollection (int layoutIdResource, int layoutIdOreintation) {
            mResource = layoutIdResource;
            mOrientation = layoutIdOreintation;
        }
    }

}
