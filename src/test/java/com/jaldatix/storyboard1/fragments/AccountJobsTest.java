/*
 * Drives the account, member code and subscription screens of StoryBoard1Activity against the
 * kiosk server. Each test gets a fresh Core and a new default CookieManager, then builds the
 * launcher activity; tab switches to a tab and returns the fragment view under the given tag once
 * it exists. Results are read from views, from the latest AlertDialog or Toast Robolectric
 * recorded, and by asking kiosk URLs directly through the app's InternetUtility. Empty input is
 * mostly refused at once with an alert, while server answers are polled for. Static flags a test
 * sets are reset afterwards.
 */
package com.jaldatix.storyboard1.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.payment.utils.IabHelper;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.jaldatix.storyboard1.AppTestSupport;
import com.jaldatix.storyboard1.ForgotPassActivity;
import com.jaldatix.storyboard1.R;
import com.jaldatix.storyboard1.ResgisterActivity;
import com.jaldatix.storyboard1.StoryBoard1Activity;
import com.jaldatix.storyboard1.SubscriptionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.CookieHandler;
import java.net.CookieManager;

import kiosk.KioskServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 15-18: account, password and registration, member code, subscriptions. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest
{
    private KioskServer kiosk;
    /**
     * Reassigned in memberCodeReplyAfterTheScreenClosedIsDropped, so tab always works on the
     * newest activity.
     */
    private StoryBoard1Activity activity;

    @Before
    public void setUp() throws Exception
    {
        kiosk = AppTestSupport.startKiosk();
        // A new handler starts each test with no cookies stored in it.
        CookieHandler.setDefault(new CookieManager());
        activity = AppTestSupport.build(StoryBoard1Activity.class, null).setup().get();
    }

    @After
    public void tearDown()
    {
        CoreChildActivity.lastSelectedTab = 0;
        // Set by registeredAccountLogsIn to show the register link; left on, later tests would
        // show it too.
        CoreConstant.LoginScreen_Showsection_accountcreate = false;
    }

    // job 15
    @Test
    public void loginShowsUserAndSubscriptionsAndLogoutShowsTheFormAgain() throws Exception
    {
        View view = tab(1, "subscribe");
        login(view, "anna@example.com", "lente123");
        LinearLayout titles = (LinearLayout) view.findViewById(R.id.subscription_title_ll);
        // The subscription list is filled after the login answer; anna has two subscriptions.
        AppTestSupport.waitUntil(() -> titles.getChildCount() == 2);
        assertEquals("anna@example.com", text(view, R.id.loggedin_username_et));
        assertEquals("Jaarabonnement", ((TextView) titles.getChildAt(0)).getText().toString());
        assertEquals("Maandabonnement", ((TextView) titles.getChildAt(1)).getText().toString());
        // the details and the rest of the form do not overlap
        assertTrue(view.findViewById(R.id.ur_subscription_ll).getBottom() <= view.findViewById(R.id.main_scroll_view).getTop());

        // the session holds: the account screen opened again shows the stored details
        activity.switchTab(0);
        View again = tab(1, "subscribe");
        // The stored details are filled in later, so the test waits for the details block to show.
        AppTestSupport.waitUntil(() -> again.findViewById(R.id.ur_subscription_ll).getVisibility() == View.VISIBLE);
        assertEquals("anna@example.com", text(again, R.id.loggedin_username_et));
        // While logged in the login form stays hidden.
        assertEquals(View.GONE, again.findViewById(R.id.main_scroll_view).getVisibility());

        again.findViewById(R.id.logout_tv).performClick();
        assertEquals(View.VISIBLE, again.findViewById(R.id.credential_ll).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.ur_subscription_ll).getVisibility());
        // Asking the kiosk directly shows that the logout reached the server: the device's reply
        // holds "0".
        assertTrue(get(CoreApiConstants.getIsLoggedinUrl("demo", "device1")).contains("\"0\""));
    }

    @Test
    public void wrongCredentialsAndEmptyFieldsAlert() throws Exception
    {
        View view = tab(1, "subscribe");
        login(view, "anna@example.com", "");
        // An empty password is refused before any request, so the alert is there at once.
        assertEquals(activity.getString(R.string.invalid_data_description), alertMessage());
        login(view, "anna@example.com", "fout");
        // A wrong password is only refused once the reply arrives, so the alert is polled; the
        // form stays visible.
        AppTestSupport.waitUntil(() -> activity.getString(R.string.login_fail_description).equals(alertMessage()));
        assertEquals(View.VISIBLE, view.findViewById(R.id.credential_ll).getVisibility());
    }

    // job 16: change password; a user without subscriptions
    @Test
    public void changedPasswordLogsIn() throws Exception
    {
        View view = tab(1, "subscribe");
        login(view, "bram@example.com", "zomer456");
        LinearLayout titles = (LinearLayout) view.findViewById(R.id.subscription_title_ll);
        // With no subscriptions the list holds a single no_subscription line.
        AppTestSupport.waitUntil(() -> titles.getChildCount() == 1);
        assertEquals(activity.getString(R.string.no_subscription), ((TextView) titles.getChildAt(0)).getText().toString());

        setText(view, R.id.current_password_et, "zomer456");
        setText(view, R.id.new_password_et, "herfst789");
        setText(view, R.id.repeat_new_password_et, "herfst78");
        view.findViewById(R.id.change_tv).performClick();
        // Differing new passwords are refused by the toast before any request.
        assertEquals("Passwords are not matching", ShadowToast.getTextOfLatestToast());
        setText(view, R.id.repeat_new_password_et, "herfst789");
        view.findViewById(R.id.change_tv).performClick();

        // the app's requests run one after another: the change before the new login
        view.findViewById(R.id.logout_tv).performClick();
        login(view, "bram@example.com", "herfst789");
        // The login with the new password only succeeds if the change already took effect on the
        // server.
        AppTestSupport.waitUntil(() -> "bram@example.com".equals(text(view, R.id.loggedin_username_et)));
        get(CoreApiConstants.getChangePasswordUrl("demo", "bram@example.com", "herfst789", "zomer456"));
    }

    // job 16: forgot password
    @Test
    public void forgotPasswordIsSentForAKnownAddress() throws Exception
    {
        tab(1, "subscribe").findViewById(R.id.forgot_password_tv).performClick();
        // The intent the click started is used to build the screen, as the host would.
        ForgotPassActivity forgot = AppTestSupport.build(ForgotPassActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) forgot.findViewById(android.R.id.content)).getChildAt(0);
        // Used below as the email field at child 0 and the send button at child 1; empty input
        // alerts at once.
        form.getChildAt(1).performClick();
        assertEquals(forgot.getString(R.string.invalid_data_description), alertMessage());
        ((EditText) form.getChildAt(0)).setText("niemand@example.com");
        form.getChildAt(1).performClick();
        // An unknown address is only refused after the reply.
        AppTestSupport.waitUntil(() -> forgot.getString(R.string.forgot_password_unknown).equals(alertMessage()));
        ((EditText) form.getChildAt(0)).setText("anna@example.com");
        form.getChildAt(1).performClick();
        // A known address closes the screen and leaves a toast.
        AppTestSupport.waitUntil(forgot::isFinishing);
        assertEquals(forgot.getString(R.string.forgot_password_sent), ShadowToast.getTextOfLatestToast());
    }

    // job 16: register with the native form
    @Test
    public void registeredAccountLogsIn() throws Exception
    {
        CoreConstant.LoginScreen_Showsection_accountcreate = true;
        View register = tab(1, "subscribe").findViewById(R.id.register_tv);
        assertTrue(register.isShown());
        register.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The register link passes the register URL under "loadWebUrl".
        assertEquals(CoreConstant.ArticlesAPI_RegisterURL, intent.getStringExtra("loadWebUrl"));
        ResgisterActivity screen = AppTestSupport.build(ResgisterActivity.class, intent).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // The register button is the form's last child.
        View registerBtn = form.getChildAt(form.getChildCount() - 1);
        registerBtn.performClick();
        assertEquals(screen.getString(R.string.invalid_data_description), alertMessage());

        ((EditText) form.getChildAt(0)).setText("anna@example.com");
        ((EditText) form.getChildAt(1)).setText("geheim1");
        registerBtn.performClick();
        // The address is already taken, so the reply brings register_fail.
        AppTestSupport.waitUntil(() -> screen.getString(R.string.register_fail).equals(alertMessage()));

        ((EditText) form.getChildAt(0)).setText("cor@example.com");
        ((EditText) form.getChildAt(3)).setText("Cor");
        registerBtn.performClick();
        AppTestSupport.waitUntil(screen::isFinishing);
        assertEquals(screen.getString(R.string.register_success), ShadowToast.getTextOfLatestToast());
        // A login with the new account on the kiosk's login URL answers "1".
        assertTrue(get(CoreApiConstants.getLoginURL("demo", "device2", "cor@example.com", "geheim1")).contains("\"1\""));
    }

    // job 17: member code on the account screen
    @Test
    public void memberCodeOnTheAccountScreenAddsTheDeviceSubscription() throws Exception
    {
        View view = tab(1, "subscribe");
        setText(view, R.id.member_code_et, "GEEN");
        view.findViewById(R.id.continue_tv).performClick();
        // A code that is not accepted is reported by a toast after the reply.
        AppTestSupport.waitUntil(() -> "Code is not accepted...".equals(ShadowToast.getTextOfLatestToast()));

        setText(view, R.id.member_code_et, "LID2024");
        view.findViewById(R.id.continue_tv).performClick();
        // After an accepted code the label reads code_accepted, the field hides, and the kiosk
        // lists the subscription for device1.
        AppTestSupport.waitUntil(() -> activity.getString(R.string.code_accepted).equals(text(view, R.id.member_code_tv)));
        assertEquals(View.GONE, view.findViewById(R.id.member_code_et).getVisibility());
        assertTrue(get(kiosk.baseUrl() + "2.0/Device/Subscription.ashx?Device=device1").contains("Maandabonnement"));

        // the button now offers another code
        assertEquals(activity.getString(R.string.enter_code), text(view, R.id.continue_tv));
        view.findViewById(R.id.continue_tv).performClick();
        // A click in this state shows the field again and puts back the continue label.
        assertEquals(View.VISIBLE, view.findViewById(R.id.member_code_et).getVisibility());
        assertEquals(activity.getString(R.string.continue_btn), text(view, R.id.continue_tv));
    }

    // issue 10 item 2: the field is checked, not the button's label
    @Test
    public void emptyMemberCodeIsRefusedWithoutARequest() throws Exception
    {
        View view = tab(1, "subscribe");
        view.findViewById(R.id.continue_tv).performClick();
        assertEquals("Member code can't be empty", alertMessage());
        // Idles a full second so any reply would have shown its toast; none does.
        AppTestSupport.waitUntil(() -> false, 1000);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    // job 17: the member code tab
    @Test
    public void memberCodeTab() throws Exception
    {
        View view = tab(2, "membercode");
        view.findViewById(R.id.membercode_tv).performClick();
        assertEquals(activity.getString(R.string.error_code_empty), alertMessage());
        setText(view, R.id.membercode_et, "GEEN");
        view.findViewById(R.id.membercode_tv).performClick();
        AppTestSupport.waitUntil(() -> activity.getString(R.string.code_not_accepted).equals(ShadowToast.getTextOfLatestToast()));
        setText(view, R.id.membercode_et, "LID2024");
        view.findViewById(R.id.membercode_tv).performClick();
        AppTestSupport.waitUntil(() -> activity.getString(R.string.code_accepted).equals(text(view, R.id.membercode_title_tv)));
        // An accepted code hides the entry field.
        assertFalse(view.findViewById(R.id.membercode_et).isShown());
    }

    // issue 21: a stored login logs in again after the device registration, without its password in the log
    @Test
    public void reloginAfterTheRegistrationKeepsThePasswordOutOfTheLog() throws Exception
    {
        SharedPreferenceManager.storeCredentials(activity, "anna@example.com", "lente123");
        // Lets the start from setUp settle before counting registrations.
        AppTestSupport.waitUntil(() -> false, 1000);
        int registrations = kiosk.registrations().size();
        // The second start registers the device and then logs in again with the stored
        // credentials.
        AppTestSupport.build(StoryBoard1Activity.class, null).setup();
        AppTestSupport.waitUntil(() -> kiosk.registrations().size() > registrations);
        // Gives the re-login time to run and log before the log is scanned.
        AppTestSupport.waitUntil(() -> false, 500);
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
        {
            // The failure message shows the offending log entry.
            assertFalse(item.msg, item.msg.contains("lente123"));
        }
    }

    // issue 23 find 10: a code's reply that arrives after the screen was closed changes nothing
    @Test
    public void memberCodeReplyAfterTheScreenClosedIsDropped() throws Exception
    {
        String subscriptions = kiosk.baseUrl() + "2.0/Device/Subscription.ashx?Device=device1";
        int[] tabs = {2, 1};
        String[] tags = {"membercode", "subscribe"};
        // For each pass, the code field and its send button on that screen.
        int[][] ids = {{R.id.membercode_et, R.id.membercode_tv}, {R.id.member_code_et, R.id.continue_tv}};
        for (int i = 0; i < 2; i++)
        {
            ActivityController<StoryBoard1Activity> controller = AppTestSupport.build(StoryBoard1Activity.class, null).setup();
            activity = controller.get();
            View view = tab(tabs[i], tags[i]);
            setText(view, ids[i][0], "LID2024");
            view.findViewById(ids[i][1]).performClick();
            // The activity is destroyed right after the click, before the reply comes back.
            controller.pause().stop().destroy();
            int accepted = i + 1;
            // Each pass adds one listing: the first waits for one, the second for two.
            AppTestSupport.waitUntil(() -> get(subscriptions).split("Maandabonnement").length > accepted);
            // Gives the late reply time to reach the destroyed screen; the test passes if nothing
            // throws.
            AppTestSupport.waitUntil(() -> false, 500);
        }
    }

    // job 18, tablet: the store's subscribe link opens the list in a dialog; billing answers unpaid
    @Test
    @Config(qualifiers = "large")
    public void tabletSubscriptionDialogBuysThroughBilling() throws Exception
    {
        tab(0, "magazine_fragment").findViewById(R.id.subscribe_tv).performClick();
        AppTestSupport.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("detail_dialog") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("detail_dialog");
        assertTrue(dialog.getDialog().isShowing());
        ListView list = (ListView) dialog.getView();
        // Five rows: the subscriptions header at 0, the products header at 3, and a product at 4.
        AppTestSupport.waitUntil(() -> list.getChildCount() == 5);
        assertEquals(activity.getString(R.string.subscriptions_title), ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals(activity.getString(R.string.products_title), ((TextView) list.getChildAt(3)).getText().toString());
        assertEquals("Voorbeeldblad Zomer", text(list.getChildAt(4), R.id.subscription_title_tv));
        assertEquals("2.99 EUR", text(list.getChildAt(4), R.id.price_tv));

        View buy = list.getChildAt(4).findViewById(R.id.subscribe_btn);
        assertTrue(buy.isShown());
        buy.performClick();
        // Billing answers unpaid, so buying shows try_again_message at once.
        assertEquals(activity.getString(R.string.try_again_message), alertMessage());
    }

    // job 18, phone: the account screen's link opens SubscriptionActivity; a paid purchase subscribes the device
    @Test
    public void phonePurchaseSubscribesTheDevice() throws Exception
    {
        tab(1, "subscribe").findViewById(R.id.sub_via_itune_tv).performClick();
        SubscriptionActivity screen = AppTestSupport.build(SubscriptionActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The subscription list is the first child of setting_fl.
        ListView rows = (ListView) ((ViewGroup) screen.findViewById(R.id.setting_fl)).getChildAt(0);
        AppTestSupport.waitUntil(() -> rows.getChildCount() == 5);
        assertEquals("Jaarabonnement", text(rows.getChildAt(1), R.id.subscription_title_tv));

        // a store on the device that answers paid
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "store.Purchase";
        // Without an activity that resolves the purchase action, the click would find no store.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(IabHelper.ACTION_PURCHASE), store);
        View subscribe = rows.getChildAt(1).findViewById(R.id.subscribe_btn);
        assertTrue(subscribe.isShown());
        subscribe.performClick();
        ShadowActivity.IntentForResult purchase = shadowOf(screen).getNextStartedActivityForResult();
        // The year subscription's product id goes out with the purchase.
        assertEquals("sub_year", purchase.intent.getStringExtra(IabHelper.EXTRA_ITEM_ID));
        // Delivers a paid result: response code 0 and the purchase data with an order id.
        shadowOf(screen).receiveResult(purchase.intent, Activity.RESULT_OK, new Intent()
                .putExtra(IabHelper.RESPONSE_CODE, 0)
                .putExtra(IabHelper.RESPONSE_INAPP_PURCHASE_DATA, "{\"orderId\":\"order-1\"}"));
        assertEquals(screen.getString(R.string.purchase_success_message), alertMessage());
        // Only after the success dialog's OK does the test wait for the kiosk to list the
        // subscription.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitUntil(() -> get(kiosk.baseUrl() + "2.0/Device/Subscription.ashx?Device=device1").contains("Jaarabonnement"));

        // listed again, the subscription held shows the check mark instead of its price and button
        SubscriptionActivity again = AppTestSupport.build(SubscriptionActivity.class, null).setup().get();
        ListView held = (ListView) ((ViewGroup) again.findViewById(R.id.setting_fl)).getChildAt(0);
        AppTestSupport.waitUntil(() -> held.getChildCount() == 5);
        assertTrue(held.getChildAt(1).findViewById(R.id.check_iv).isShown());
        assertFalse(held.getChildAt(1).findViewById(R.id.subscribe_btn).isShown());
    }

    /**
     * Switches tab and waits, ten seconds at most, until the fragment under the tag exists and has
     * its view; the view is returned.
     */
    private View tab(int index, String tag) throws Exception
    {
        activity.switchTab(index);
        AppTestSupport.waitUntil(() -> {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return fragment != null && fragment.getView() != null;
        });
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static void login(View view, String email, String password)
    {
        setText(view, R.id.username_et, email);
        setText(view, R.id.password_et, password);
        view.findViewById(R.id.login_tv).performClick();
    }

    private static void setText(View view, int id, String text)
    {
        ((TextView) view.findViewById(id)).setText(text);
    }

    private static String text(View view, int id)
    {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String alertMessage()
    {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no alert was shown in this test.
        return alert == null ? null : shadowOf(alert).getMessage().toString();
    }

    private static String get(String url) throws Exception
    {
        // Asks the kiosk directly with the app's own HTTP client, without going through any
        // screen.
        return InternetUtility.getServerResponse(InternetUtility.getHttpClient(), url);
    }
}
