/*
 * Main screen activity: on creation it takes the shared CoreSetup from the Core singleton, applies
 * default setup if none is complete, may register for push and load drawer menus, then sets the
 * core layout, builds the tabs and starts in-app billing. Drawer and options menu events go to the
 * NavController held by Core. Each tab change is reported to the setup's layout update listener
 * and stored in a static field, which onResume uses to restore the tab. Purchases run through
 * IabHelper: the launch methods store the item and listener in fields that
 * purchaseFinishedListener later reads back along with a mapped status code.
 */
package com.ee.jaldatix.core;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.dto.payment.utils.IabHelper;
import com.ee.jaldatix.core.dto.payment.utils.IabResult;
import com.ee.jaldatix.core.dto.payment.utils.Inventory;
import com.ee.jaldatix.core.dto.payment.utils.Purchase;
import com.ee.jaldatix.core.fragments.TabFragment;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.manager.navigation.NavController;
import com.ee.jaldatix.core.pushnotification.PushController;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Activity class basically handles the setting of initial things like drawer
 * and actionbar click and others
 * 
 */
public class CoreChildActivity extends CoreActivity implements AdapterView.OnItemClickListener {

	/**
	 * Starts false and is set only from onSetup's return value, which gates push registration and
	 * the drawer menu load in onCreate.
	 */
	private boolean isFirstSetup;

	private Core mCore;
	private CoreSetup mCoreSetup;

	/**
	 * Fills defaults only when setup is not yet complete: the index layout in portrait, no nav
	 * menu loader, then marks setup complete. This version always returns false, so with it
	 * onCreate skips push registration and updateNav; a subclass must return true to enable them.
	 */
	public boolean onSetup(CoreSetup setup) {

		if (!(setup.isSetupCompleted())) {
			setup.setLayout(CoreSetup.LAYOUT_INDEX, R.layout.default_screen, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setup.setOnLoadNavMenusListner(null);
			setup.setSetupCompleted(true);
		}

		return false;
	}

	private FragmentTabHost tabHost;
	/**
	 * Static, so it is shared by every instance; when false the options menu is neither inflated
	 * nor prepared.
	 */
	public static boolean loadActionbar = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCore = Core.getInstance();
		mCoreSetup = mCore.getCoreSetup();

		// CoreSetup lives in the Core singleton, so once any instance completes setup, later
		// instances skip onSetup and isFirstSetup stays false.
		if (!(mCoreSetup.isSetupCompleted())) {
			isFirstSetup = onSetup(mCoreSetup);
		}

		Log.d("PUSH", "isFirstSetup ? " + isFirstSetup + " isNotification ? "
				+ Core.getInstance().getCoreSetup().isNotification());

		if (isFirstSetup) {

			if (Core.getInstance().getCoreSetup().isNotification()) {
				String appId = Core.getInstance().getCoreSetup()
						.getPushNotificationAppID();
				PushController pushController = new PushController(this);
				pushController.setSenderID(Core.getInstance().getCoreSetup()
						.getPushNotificationProjectID());
				// appId must be a decimal integer string, because Integer.parseInt throws
				// NumberFormatException on anything else and onCreate would fail.
				pushController.setServerURL(CoreApiConstants
						.getDeviceRegistrationUrl(this,
								Integer.parseInt(appId),
								CommonUtility.getDeviceInfo()));
				pushController.setAppID(appId);
				pushController.registerWithServer();

			}

			if (mCoreSetup.isNavigationOptionsMenuEnabled()) {
				updateNav();

			}

		}

		// The content view must be set before initView, which looks up the container, tab host,
		// drawer and overlay views from this layout.
		setContentView(R.layout.activity_core);

		initView();
		initInAppBilling();
	}

	@Override
	public void onBackPressed() {

		FragmentManager fm = getSupportFragmentManager();

		List<Fragment> frags = fm.getFragments();

		// The list is null until the first fragment is added.
		if (frags != null)
		for (Fragment frag : frags) {
			
			// The fragment list can hold null slots for removed fragments, and hidden fragments
			// are skipped so only what the user sees is popped.
			if(frag == null || !frag.isVisible())continue;

			FragmentManager cfm = frag.getChildFragmentManager();

			// Only the first visible fragment with child back stack entries is popped, and the
			// early return keeps the press from also reaching CoreActivity.
			if (cfm.getBackStackEntryCount() > 0) {

				cfm.popBackStack();
				return;
			}
		}

		// Reaches CoreActivity.onBackPressed, which gives the press to the newest registered back
		// stack listener or to the default.
		super.onBackPressed();
	}

	private void initView() {

		FrameLayout contentFL = (FrameLayout) findViewById(R.id.core_container_fl);
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);

		LinearLayout llLeftDrawer = (LinearLayout) findViewById(R.id.left_drawer);

		 final ImageView overlayIv = (ImageView) findViewById(R.id.overlay_iv);
		 
		 boolean isFirstTime = SharedPreferenceManager.getIsFirstTime(this);
		 
		 // The overlay is shown only on tablets (or when small devices are allowed), when overlays
		 // are enabled and the first-time preference reads false; the preference is then updated
		 // after showing it.
		 if ((CommonUtility.isTablet(this) || CoreConstant.showOverlayForSmallDevice) && CoreConstant.isOverlayScreenEnabled && 
				 !isFirstTime) {
			 
			 overlayIv.setVisibility(View.VISIBLE);
			 
			 // Loads the remote overlay image only when online and local display is not forced;
			 // otherwise the bundled drawable is used as the background.
			 if (InternetUtility.isInternetAvailable(Core.getInstance().getCoreSetup().getAppContext()) && (CoreConstant.Overlay_ShowLocally == false)) {
				 ImageLoader.getInstance().displayImage(CoreConstant.OverlayUrl, overlayIv);
			 } else {
				 overlayIv.setBackgroundResource(R.drawable.overlay_bg);
			 }
			 
			 SharedPreferenceManager.setIsFirstTime(Core.getInstance().getCoreSetup().getAppContext());
		 }

		// The tap-to-hide listener is attached even when the overlay was not shown.
		overlayIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				overlayIv.setVisibility(View.GONE);

			}
		});

		if (mCoreSetup.isNavigationOptionsMenuEnabled()) {
			llLeftDrawer.setVisibility(View.VISIBLE);
		} else {
			llLeftDrawer.setVisibility(View.GONE);
		}

		// The tab host must be set up with the fragment manager and content id before any addTab
		// call.
		tabHost.setup(this, getSupportFragmentManager(), getTabContentLayout());

		String tabName[];
		String tabTitles[];

		if (CommonUtility.isTablet(this)) {
			tabTitles = getResources().getStringArray(R.array.bottom_tab_titles);
			tabName = getResources().getStringArray(R.array.tab_title_tags);
		} else {
			tabTitles = getResources().getStringArray(R.array.bottom_tab_titles_phone);
			tabName = getResources().getStringArray(R.array.tab_title_tags_phone);
		}


		// The number of tabs equals the number of launcher classes, and tabName and tabTitles are
		// indexed by the same i, so each resource array needs at least that many entries or an
		// ArrayIndexOutOfBoundsException is thrown; with three classes on a tablet, the first
		// three tablet tags and titles are used.
		if(mCoreSetup.getTabLauncherFragmentClass() != null && mCoreSetup.getTabLauncherFragmentClass().length > 0){
			int tabamount = mCoreSetup.getTabLauncherFragmentClass().length;
			for (int i = 0; i < tabamount; i++) {
				Class<?> argumentClass;
				if(mCoreSetup.getTabLauncherFragmentClass() != null){
					argumentClass = mCoreSetup.getTabLauncherFragmentClass()[i];
				} else {
					argumentClass = TabFragment.class;
				}
				
				tabHost.addTab(
						tabHost.newTabSpec(tabName[i]).setIndicator(tabTitles[i], null),
						argumentClass, null);
			}
		}

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {

				// The setup's layout update listener must be non-null, since each tab change calls
				// it with the tab content id and the tab tag.
				mCoreSetup.getLayoutUpdateListner().onLayoutUpdateListner(
						CoreChildActivity.this, getTabContentLayout(), tabId);

				// Stored statically so that onResume of this or a later instance returns to this
				// tab.
				CoreChildActivity.lastSelectedTab = tabHost.getCurrentTab();

			}
		});

		Log.d("EELCO", "xxxisNavigationOptionsTabEnabled? "
				+ mCoreSetup.isNavigationOptionsTabEnabled());

		// The tab host and the plain content container are shown exclusively: exactly one is
		// visible, depending on the tab option.
		if (mCoreSetup.isNavigationOptionsTabEnabled()) {

			tabHost.setVisibility(View.VISIBLE);
			contentFL.setVisibility(View.GONE);

		} else {
			contentFL.setVisibility(View.VISIBLE);

			tabHost.setVisibility(View.GONE);
		}
	}

	public void switchTab(int position) {
		tabHost.setCurrentTab(position);
	}

	public int getCurrentTab() {
		return tabHost.getCurrentTab();
	}

	/**
	 * Runs the request in a CommonAsyncTask; when it completes and a login is stored, it builds a
	 * login URL from the store key, device id and the first two stored credential entries and logs
	 * in again, ignoring the login result.
	 */
	public void registerDeviceToStore(String url) {
		// Background task
		CommonAsyncTask asynsTask = new CommonAsyncTask(url, new CommonAsyncTask.OnAsyncTaskComplete() {

			@Override
			public void onTaskComplete(String result) {

				boolean isLoggedIn = SharedPreferenceManager
						.loggedIn(CoreChildActivity.this);
				if (isLoggedIn) {

					String mCredentails[] = SharedPreferenceManager
							.getCredentails(Core.getInstance().getCoreSetup().getAppContext());

					CommonUtility.showLog("Logging in again after the device registration");

					String url = CoreApiConstants.getLoginURL(Core.getInstance()
							.getCoreSetup().getVariableStoreMainKey(),
							CoreApiConstants.getDeviceId(CoreChildActivity.this),
							mCredentails[0], mCredentails[1]);

					Subscription.login(url, new Subscription.OnLoggedInListener() {

						@Override
						public void onLoggedIn(LoginDto loggedInStatus) {

						}
					});

				}

			}
		});

		asynsTask.execute();
	}

	/**
	 * This method replaces the current fragment and adds the transaction to the backstack
	 * 
	 * @param fragment which it needs to replace
	 */
	public void setFragmentLayout(Fragment fragment){
		
		// Replacing inside core_container_fl and adding to the back stack lets popFragment or the
		// back button restore the previous fragment.
		FragmentTransaction fragTrans = getSupportFragmentManager().beginTransaction();
		
		fragTrans.replace(R.id.core_container_fl, fragment);
		
		fragTrans.addToBackStack(null);
		fragTrans.commit();
	}
	
	/**
	 * This method pop back the fragment from backstack just causing the app 
	 * to come to the previous fragment
	 * 
	 */
	public void popFragment(){
		// FragmentManager.popBackStack is asynchronous, so the previous fragment is not back until
		// the manager runs its pending transactions.
		getSupportFragmentManager().popBackStack();
	}
	
	public int getContentLayout() {
		return R.id.core_container_fl;

	}

	public int getTabContentLayout() {
		return android.R.id.tabcontent;

	}

	public static int lastSelectedTab = 0;

	/**
	 * Requires a non-null menu loader in CoreSetup; the default onSetup sets it to null, so this
	 * works only when setup supplied one.
	 */
	public void updateNav() {
		CoreSetup tSetup = mCore.getCoreSetup();
		tSetup.getOnLoadNavMenusListner().loadMenuItems(this,
				mCore.getNavController().getNavigationOptions());
	}

	/**
	 * Uses reflection to set the private mHasActionBar flag on the support library's delegate
	 * object; if those fields or the class are not found, the exception is only printed and
	 * nothing changes.
	 */
	private void requestFeature() {
	    try {
	        Field implField;
	        Field hasActionBarField;
	        Object impl;
	        Class delegateClass;

	        implField = ActionBarActivity.class.getDeclaredField("mImpl");
	        implField.setAccessible(true);
	        impl = implField.get(this);
	        delegateClass = Class.forName("android.support.v7.app.ActionBarActivityDelegate");
	        hasActionBarField = delegateClass.getDeclaredField("mHasActionBar");
	        hasActionBarField.setAccessible(true);
	        hasActionBarField.setBoolean(impl, true);
	    } catch (NoSuchFieldException e) {
	        e.printStackTrace();
	    } catch (IllegalAccessException e) {
	        e.printStackTrace();
	    } catch (IllegalArgumentException e) {
	        e.printStackTrace();
	    } catch (ClassNotFoundException e) {
	        e.printStackTrace();
	    }

	}

	@Override
	protected void onResume() {
		super.onResume();


		// Restores the tab last saved by the tab change listener or setLastSelectedTab, starting
		// from 0.
		switchTab(lastSelectedTab);


		NavController nav = mCore.getNavController();
		// The drawer is rebuilt on each resume, passing this activity for both arguments; the
		// activity implements AdapterView.OnItemClickListener, whose onItemClick hides the drawer.
		nav.createNavigationDrawer(this, this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (loadActionbar) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.main, menu);

			return super.onCreateOptionsMenu(menu);
		} else {
			return false;
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		if (loadActionbar) {
			NavController nav = mCore.getNavController();
			nav.onPrepareOptionsMenu(menu);

			return super.onPrepareOptionsMenu(menu);
		} else {
			return false;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		NavController nav = mCore.getNavController();
		Boolean res = nav.onOptionsItemSelected(item);

		// A null result from NavController means it did not handle the item, so default activity
		// handling runs.
		return res != null ? res : super.onOptionsItemSelected(item);

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		NavController nav = mCore.getNavController();
		// The base post-create step runs before the NavController's, so the activity's own setup
		// is finished when the drawer syncs.
		super.onPostCreate(savedInstanceState);

		nav.onPostCreate(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		NavController nav = mCore.getNavController();
		super.onConfigurationChanged(newConfig);
		// The base configuration change is handled first, then the NavController adjusts to the
		// new configuration.
		nav.onConfigurationChanged(newConfig);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		NavController nav = mCore.getNavController();
		nav.hideDrawer();

	}

	/**
	 * Purchase state is kept in these fields between a launch method and purchaseFinishedListener,
	 * so only one purchase flow can be tracked at a time; a new launch overwrites them.
	 */
	private IabHelper inAppBillingHelper;
	private SubscriptionDto magazineSubscription;
	private MagazineDetailDto purchaseMagazineDTO;
	private OnPurchaseFinishListener purchaseListener;

	// (arbitrary) request code for the purchase flow
	private final int RC_REQUEST = 10001;

	/**
	 * The helper is created only when a non-empty key is configured; otherwise inAppBillingHelper
	 * stays null and the launch methods cannot be used.
	 */
	public void initInAppBilling() {
		String publicInAppKey = Core.getInstance().getCoreSetup()
				.getInAppPurchaseKey();
		if (publicInAppKey != null && !publicInAppKey.isEmpty()) {
			inAppBillingHelper = new IabHelper(this, publicInAppKey);
			inAppBillingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

				public void onIabSetupFinished(IabResult result) {
					if (result.isSuccess()) {
						CommonUtility.showLog("In app setup successful...");
					} else {
						CommonUtility.showLog("Error while in app setup...");
					}
				}
			});
		}
	}

	/**
	 * Only logs whether the inventory query succeeded; the inventory itself is not read.
	 */
	IabHelper.QueryInventoryFinishedListener gotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {

			CommonUtility.showLog("Query inventory finished.");

			if (result.isFailure()) {
				CommonUtility.showLog("Failed to query inventory: " + result);
			} else {
				CommonUtility.showLog("Query inventory was successful.");
			}
		}
	};

	// Listener that's called when a purchase flow finishes; reports the outcome to purchaseListener
	IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			// Status stays -1 only if the result is neither success nor failure. Response 0 on
			// success gives MAGAZINE_PURCHASED with the order id; response 7 on failure gives
			// ERROR_ALREADY_OWNED (7) with a null id; every other case gives ERROR_CANCELLED (1).
			int status = -1;
			String transactionId = null;

			if (result.isSuccess()) {
				if (result.getResponse() == 0) {
					status = MAGAZINE_PURCHASED;
					transactionId = purchase.getOrderId();
				} else {
					status = ERROR_CANCELLED;
				}
			} else if (result.isFailure()) {
				if (result.getResponse() == 7) {
					status = ERROR_ALREADY_OWNED;
				} else {
					status = ERROR_CANCELLED;
				}
			}

			// Both stored objects are passed back; a subscription flow clears purchaseMagazineDTO,
			// while launchPurchaseFlow does not reset magazineSubscription, so it keeps any value
			// from an earlier subscription flow.
			purchaseListener.onPurchaseFinished(purchaseMagazineDTO,
					magazineSubscription, status, transactionId);
		}
	};

	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();

		// The payload is not checked; every purchase is accepted.
		return true;
	}

	/**
	 * These values are the status codes delivered to OnPurchaseFinishListener by
	 * purchaseFinishedListener.
	 */
	public static final int ERROR_ALREADY_OWNED = 7;
	public static final int ERROR_CANCELLED = 1;
	public static final int MAGAZINE_PURCHASED = 0;

	public void launchPurchaseFlow(MagazineDetailDto magazine,
			OnPurchaseFinishListener listener) {

		this.purchaseListener = listener;
		this.purchaseMagazineDTO = magazine;

		String payload = "";

		// The magazine's storeKitIdentifier is the product id, and RC_REQUEST lets
		// onActivityResult hand the returned result to the helper.
		inAppBillingHelper.launchPurchaseFlow(CoreChildActivity.this,
				magazine.storeKitIdentifier, RC_REQUEST, purchaseFinishedListener,
				payload);

	}

	public void launchSubscriptionFlow(SubscriptionDto subscription,
			OnPurchaseFinishListener listener) {

		this.purchaseMagazineDTO = null;
		this.magazineSubscription = subscription;
		this.purchaseListener = listener;

		String payload = "";

		// The "subs" item type makes the helper run a subscription purchase for the subscription's
		// inAppKey.
		inAppBillingHelper.launchPurchaseFlow(CoreChildActivity.this,
				subscription.inAppKey, "subs", RC_REQUEST,
				purchaseFinishedListener, payload);

	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    // Pass on the activity result to the helper for handling
	    if (inAppBillingHelper == null || !inAppBillingHelper.handleActivityResult(requestCode, resultCode, data))
	    {
	        // Falls back to normal handling when billing was never set up or the helper did not
	        // recognise the request code.
	        super.onActivityResult(requestCode, resultCode, data);
	    }
	    else
	    {
	    	CommonUtility.showLog("onActivityResult handled by IABUtil");
	    }
	}

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// Only logs the consumption outcome; nothing is provisioned here.
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			CommonUtility.showLog("Consumption finished. Purchase: " + purchase
					+ ", result: " + result);

			// if we were disposed of in the meantime, quit.
			if (inAppBillingHelper == null)
				return;

			if (result.isSuccess()) {
				CommonUtility.showLog("Consumption successful. Provisioning.");
			} else {
				CommonUtility.showLog("Error while consuming: " + result);
			}
			CommonUtility.showLog("End consumption flow.");
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (inAppBillingHelper != null) {
			inAppBillingHelper.dispose();
			// Nulling the helper after dispose makes the consume listener return early and routes
			// later activity results to the default handling.
			inAppBillingHelper = null;
		}
	}

	public void onClickActionBarItem(View v) {

		CoreSetup tSetup = Core.getInstance().getCoreSetup();
		// The clicked view's tag is sent as the id together with the core container, so each
		// action bar view needs a non-null tag.
		tSetup.getLayoutUpdateListner().onLayoutUpdateListner(this,
				R.id.core_container_fl, v.getTag().toString());

	}
	
	public void setLastSelectedTab(int tab){
		// The field is static, so the next onResume of any instance switches to this tab.
		CoreChildActivity.lastSelectedTab = tab;
	}

}
