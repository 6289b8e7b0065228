/*
 * Drives the account screen: login, session check, showing subscriptions, member codes, password
 * change and logout. onCreateView binds the views, hides sections according to CoreConstant flags,
 * registers one click handler and calls isLoggedIn. isLoggedIn asks the server whether this device
 * has a session and, if so, renders user details cached by FileUtility. A successful callLogin
 * stores the credentials and calls getUserDetail, which caches the details and renders them. The
 * cache key is the logged-in URL held in getLoggedInUrl. Each subscription title becomes a
 * TextView in subscriptionLl, which only logout clears.
 */
package com.jaldatix.storyboard1.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.payment.DeviceSubscriptionDto;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.jaldatix.storyboard1.ForgotPassActivity;
import com.jaldatix.storyboard1.R;
import com.jaldatix.storyboard1.ResgisterActivity;
import com.jaldatix.storyboard1.SubscriptionActivity;
import com.ee.jaldatix.core.utility.FileUtility;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.HashMap;

public class SubscribeFragment extends Fragment implements
        View.OnClickListener {

    private TextView loginTv;
    private TextView registerTv;
    private TextView subscribeViaiTunesTv;
    private TextView userNameEt;
    private TextView passwordEt;
    private LinearLayout subscriptionLl;
    private LinearLayout credentialLl;
    private LinearLayout urSubscriptionLl;
    private TextView changePasswordTv;
    private TextView changeTv;
    private TextView currentPasswordEt;
    private TextView newPasswordEt;
    private TextView repeatNewPasswordEt;
    private String passwordStr;
    private String userNameStr;
    /**
     * Set from the isLoggedIn reply and reset by logout; while it is true, callLogin sends no
     * login request.
     */
    private boolean isUserLoggedIn = false;
    /**
     * Replaced each time isLoggedIn or callLogin shows a loading dialog; each callback dismisses
     * whatever dialog this field holds when the reply arrives.
     */
    private ProgressDialog dialog;
    /**
     * Built from the store key and the device id. It is both the request URL and the key into the
     * cached user-detail map, so isLoggedIn and getUserDetail compute the same value.
     */
    private String getLoggedInUrl;
    private TextView logoutTv;
    private TextView loggedInUsernameEt;
    private ScrollView mainScrollView;
    private TextView forgotPasswordTv;
    private LinearLayout changePasswordLl;
    private TextView addSubscriptionTv;
    private TextView memberCodeTv;
    private EditText memberCodeEt;
    private TextView continueTv;
    private TextView subscribeAltTv;

    /**
     * Fragments are recreated through a public no-argument constructor, so this empty one is
     * required.
     */
    public SubscribeFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View subscribeView = inflater.inflate(R.layout.fragment_subscribe,
                container, false);

        // The order matters: setListener and the isLoggedIn callback use views that stay null
        // until initView assigns them.
        initView(subscribeView);
        setListener();
        isLoggedIn();

        return subscribeView;
    }

    private void initView(View subscribeView) {
        loginTv = (TextView) subscribeView.findViewById(R.id.login_tv);
        registerTv = (TextView) subscribeView.findViewById(R.id.register_tv);
        subscribeViaiTunesTv = (TextView) subscribeView
                .findViewById(R.id.sub_via_itune_tv);
        subscribeAltTv     = (TextView) subscribeView.findViewById(R.id.sub_alt_tv);
        userNameEt = (TextView) subscribeView
                .findViewById(R.id.username_et);
        passwordEt = (TextView) subscribeView
                .findViewById(R.id.password_et);
        subscriptionLl = (LinearLayout) subscribeView
                .findViewById(R.id.subscription_title_ll);
        credentialLl = (LinearLayout) subscribeView
                .findViewById(R.id.credential_ll);
        urSubscriptionLl = (LinearLayout) subscribeView
                .findViewById(R.id.ur_subscription_ll);
        changePasswordTv = (TextView) subscribeView
                .findViewById(R.id.change_password_tv);

        changePasswordLl = (LinearLayout) subscribeView
                .findViewById(R.id.change_password_ll);
        changeTv = (TextView) subscribeView.findViewById(R.id.change_tv);
        currentPasswordEt = (EditText) subscribeView
                .findViewById(R.id.current_password_et);
        newPasswordEt = (EditText) subscribeView
                .findViewById(R.id.new_password_et);
        repeatNewPasswordEt = (EditText) subscribeView
                .findViewById(R.id.repeat_new_password_et);
        logoutTv = (TextView) subscribeView.findViewById(R.id.logout_tv);
        loggedInUsernameEt = (TextView) subscribeView
                .findViewById(R.id.loggedin_username_et);
        mainScrollView = (ScrollView) subscribeView
                .findViewById(R.id.main_scroll_view);
        forgotPasswordTv = (TextView) subscribeView
                .findViewById(R.id.forgot_password_tv);

        addSubscriptionTv = (TextView) subscribeView
                .findViewById(R.id.add_subscription_tv);
        memberCodeTv = (TextView) subscribeView.findViewById(R.id.member_code_tv);
        memberCodeEt = (EditText) subscribeView.findViewById(R.id.member_code_et);
        continueTv = (TextView) subscribeView.findViewById(R.id.continue_tv);

        // Each optional section follows a CoreConstant flag: false sets it to GONE, true sets it
        // to VISIBLE, so the layout's own visibility is always overridden.
        LinearLayout ll_section_subscriptions = (LinearLayout) subscribeView.findViewById(R.id.ll_section_subscriptions);
        if (CoreConstant.LoginScreen_Showsection_subscriptions == false)
        {ll_section_subscriptions.setVisibility(View.GONE);}
        else
        {ll_section_subscriptions.setVisibility(View.VISIBLE);}

        LinearLayout ll_section_account_create = (LinearLayout) subscribeView.findViewById(R.id.ll_section_account_create);
        if (CoreConstant.LoginScreen_Showsection_accountcreate == false)
        {ll_section_account_create.setVisibility(View.GONE);}
        else
        {ll_section_account_create.setVisibility(View.VISIBLE);}

        LinearLayout ll_section_subscription_add = (LinearLayout) subscribeView.findViewById(R.id.ll_section_subscription_add);
        if (CoreConstant.LoginScreen_Showsection_addsubscription == false)
        {   ll_section_subscription_add.setVisibility(View.GONE);}
        else
        {ll_section_subscription_add.setVisibility(View.VISIBLE);}

        // Only the change-password button is toggled here; the rest of the logged-in account panel
        // is not affected by this flag.
        if (CoreConstant.LoginScreen_Showsection_accountfunctions_showpasswordbutton == false)
        {changePasswordTv.setVisibility(View.GONE);}
        else
        {changePasswordTv.setVisibility(View.VISIBLE);}

        // Each footer view id must be paired with its own string resource; a footer whose string
        // is empty is hidden.
        HideFooterBlocks(subscribeView, R.id.tv_subscribe_footer_3_0, R.string.subscribe_footer_3_0)   ;
        HideFooterBlocks(subscribeView, R.id.tv_subscribe_footer_3_1, R.string.subscribe_footer_3_1);

    }

    // Hides a footer text view when its string resource is empty
    private void HideFooterBlocks(View parent, int ViewID, int StringID) {
        // getResources needs an attached fragment, which holds during onCreateView.
        String myString = getResources().getString(StringID);
        if (myString.isEmpty())
        {TextView myView=(TextView) parent.findViewById(ViewID);
            // A footer whose string is not empty keeps whatever visibility the layout gives it.
            myView.setVisibility(View.GONE);}
    }


    private void setListener() {
        loginTv.setOnClickListener(this);
        registerTv.setOnClickListener(this);
        subscribeViaiTunesTv.setOnClickListener(this);
        changePasswordTv.setOnClickListener(this);
        changeTv.setOnClickListener(this);
        logoutTv.setOnClickListener(this);
        forgotPasswordTv.setOnClickListener(this);
        addSubscriptionTv.setOnClickListener(this);
        continueTv.setOnClickListener(this);
        subscribeAltTv.setOnClickListener(this);
    }

    private void isLoggedIn() {
        // The dialog is shown before the request and dismissed in the callback, so the screen
        // shows loading until the server replies.
        dialog = CommonUtility.getProgressDialog(getActivity(), "",
                getString(R.string.loading), false);
        dialog.show();
        // The session is identified by store key and device id only, so the check needs no stored
        // username or password.
        String loginUrl = CoreApiConstants
                .getIsLoggedinUrl(Core.getInstance().getCoreSetup()
                                .getVariableStoreMainKey(),
                        CoreApiConstants.getDeviceId(getActivity()));
        CommonUtility.showLog("IsLoggin" + loginUrl);
        Subscription.isLoggedin(loginUrl,
                new Subscription.OnLoggedInListener() {

                    @Override
                    public void onLoggedIn(LoginDto result) {
                        // Dismissing first means even a null result leaves no dialog on screen; a
                        // null result changes nothing else.
                        dialog.dismiss();
                        if (result != null) {

                            // Only an output of exactly "1" means logged in; any other value marks
                            // the user logged out and keeps the credential form.
                            if (result.output.equals("1")) {
                                isUserLoggedIn = true;
                                credentialLl.setVisibility(View.GONE);
                                mainScrollView.setVisibility(View.GONE);
                                urSubscriptionLl.setVisibility(View.VISIBLE);
                                // Details are read from the local cache, not the network; if there
                                // is no cache or no entry for the key, the account panel shows
                                // with an empty subscription list.
                                HashMap<String, UserDetailDto> userDetailHash = FileUtility.getUserDetailHashmap(getActivity());
                                if (userDetailHash != null) {
                                    getLoggedInUrl = CoreApiConstants
                                            .getLoggedinUrl(Core
                                                            .getInstance()
                                                            .getCoreSetup()
                                                            .getVariableStoreMainKey(),
                                                    CoreApiConstants
                                                            .getDeviceId(getActivity()));
                                    if (userDetailHash
                                            .containsKey(getLoggedInUrl)) {
                                        setLoggedInUserDetail(userDetailHash
                                                .get(getLoggedInUrl));
                                    }
                                }
                            } else {
                                isUserLoggedIn = false;
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {

        // Connectivity is checked once for every click, even those that only open a local screen,
        // so offline every button shows the no-internet alert.
        if (InternetUtility.isInternetAvailable(getActivity())) {
            int viewId = view.getId();
            if (viewId == R.id.login_tv) {
                callLogin();
                // The keyboard is hidden with memberCodeEt's window token, which belongs to the
                // same window as the login fields.
                CommonUtility.hideKeyboard(getActivity(),memberCodeEt.getWindowToken());
            } else if (viewId == R.id.register_tv) {
                // ResgisterActivity reads the URL to load from the "loadWebUrl" extra; this button
                // passes the register URL.
                Intent intent = new Intent(getActivity(),
                        ResgisterActivity.class);
                intent.putExtra("loadWebUrl",
                        CoreConstant.ArticlesAPI_RegisterURL);
                startActivity(intent);
            } else if (viewId == R.id.sub_alt_tv) {
                    // Same activity and extra as register, with the alternate subscription URL.
                    Intent intent = new Intent(getActivity(),
                            ResgisterActivity.class);
                    intent.putExtra("loadWebUrl",
                            CoreConstant.ArticlesAPI_ExtraA_URL);
                    startActivity(intent);
            } else if (viewId == R.id.sub_via_itune_tv) {
                // The false flag reaches SubscriptionFragment only on tablets; on phones
                // callSubscription ignores it.
                callSubscription(false);
            } else if (viewId == R.id.change_password_tv) {
                // change_password_tv opens the same screen as forgot_password_tv; the in-place
                // change form is submitted through change_tv.
                Intent intent = new Intent(getActivity(),
                        ForgotPassActivity.class);
                startActivity(intent);

            } else if (viewId == R.id.change_tv) {
                changePassword();

            } else if (viewId == R.id.logout_tv) {
                logout();

            } else if (viewId == R.id.forgot_password_tv) {
                Intent intent = new Intent(getActivity(),
                        ForgotPassActivity.class);
                startActivity(intent);

            } else if (viewId == R.id.add_subscription_tv) {
                callSubscription(true);
            } else if (viewId == R.id.continue_tv) {
                // The button label toggles between submitting a code and entering a new one
                String code = memberCodeEt.getText().toString();
                // After a code is accepted the field is hidden but keeps its text, so this check
                // passes and the label decides which branch runs.
                if (!code.isEmpty()) {
                    // The label is the state: continue_btn means submit the code, and any other
                    // label, set to enter_code after acceptance, means reset the form for a new
                    // code.
                    if (continueTv.getText().toString().equals(getString(R.string.continue_btn))) {
                        if (InternetUtility.isInternetAvailable(getActivity())) {
                            String codeUrl = CoreApiConstants.getMemberCodeUrl(getActivity(), memberCodeEt.getText().toString(), Core
                                    .getInstance().getCoreSetup().getVariableStoreMainKey());
                            Subscription
                                    .subscribeMemberCode(codeUrl,
                                            new Subscription.OnMemberCodeSubscribeListener() {

                                                @Override
                                                public void onMemberCodeSubscribed(
                                                        String result) {
                                                    if (result != null && getActivity() != null) {
                                                        // On acceptance the prompt and button labels change,
                                                        // the field is hidden, and the device subscriptions
                                                        // are fetched.
                                                        if (result.equals("1")) {
                                                            memberCodeTv.setText(R.string.code_accepted);
                                                            memberCodeEt.setVisibility(View.GONE);
                                                            continueTv.setText(R.string.enter_code);
                                                            getDeviceSubscriptions();
                                                        } else {
                                                            // Any non-null reply other than "1" is a rejection;
                                                            // a null reply or a detached fragment shows nothing.
                                                            CommonUtility.showToast(getActivity(),
                                                                    "Code is not accepted...");
                                                        }
                                                    }
                                                }
                                            });
                        } else {
                            CommonUtility.showAlert(
                                    getActivity(),
                                    getString(R.string.no_internet_title),
                                    getString(R.string.no_internet_message));
                        }
                    }
                    else {
                        // Restores the entry state: original prompt, visible empty field, and the
                        // continue label, so the next click submits again.
                        memberCodeTv.setText(R.string.member_code);
                        memberCodeEt.setVisibility(View.VISIBLE);
                        memberCodeEt.setText("");
                        continueTv.setText(R.string.continue_btn);
                    }

                } else {
                    CommonUtility.showAlert(
                            getActivity(),
                            "Enter code",
                            "Member code can't be empty");

                }
            }
        } else {
            CommonUtility.showAlert(
                    getActivity(),
                    getString(R.string.no_internet_title),
                    getString(R.string.no_internet_message));
        }

    }

    private void callLogin() {
        // Spaces are removed from anywhere in the username ("a b c" becomes "abc"), but the
        // password is only trimmed at its ends and keeps inner spaces.
        userNameStr = userNameEt.getText().toString().trim();
        userNameStr = userNameStr.replace(" ", "");
        passwordStr = passwordEt.getText().toString().trim();

        if (userNameStr.length() != 0 && passwordStr.length() != 0) {
            // While isUserLoggedIn is true a tap on login does nothing: no dialog, request or
            // message.
            if (!isUserLoggedIn) {
                dialog = CommonUtility.getProgressDialog(getActivity(), "",
                        getString(R.string.loading), false);
                dialog.show();

                // Username and password go into the request URL built with the store key and
                // device id.
                String loginUrl = CoreApiConstants.getLoginURL(Core
                                .getInstance().getCoreSetup()
                                .getVariableStoreMainKey(),
                        CoreApiConstants.getDeviceId(getActivity()), userNameStr,
                        passwordStr);
                CommonUtility.showLog("loginUrl requested");
                Subscription.login(loginUrl,
                        new Subscription.OnLoggedInListener() {

                            @Override
                            public void onLoggedIn(LoginDto result) {
                                dialog.dismiss();
                                if (result != null) {
                                    // On "1" the credentials are saved before user details are
                                    // fetched; any other output shows the login-failed alert, and
                                    // a null result only dismisses the dialog.
                                    if (result.output.equals("1")) {
                                        SharedPreferenceManager
                                                .storeCredentials(
                                                        getActivity(),
                                                        userNameStr,
                                                        passwordStr);
                                        getUserDetail();

                                    } else {
                                        CommonUtility.showAlert(
                                                getActivity(),
                                                getString(R.string.login_fail_title),
                                                getString(R.string.login_fail_description));
                                    }
                                }
                            }
                        });
            }

        } else {
            CommonUtility.showAlert(
                    getActivity(),
                    getString(R.string.invalid_data_title),
                    getString(R.string.invalid_data_description));
        }
    }

    private void getUserDetail() {
        if (InternetUtility
                .isInternetAvailable(getActivity())) {
            // The field is set again here, and the callback below uses whatever value the field
            // holds when the reply arrives as the cache key.
            getLoggedInUrl = CoreApiConstants.getLoggedinUrl(Core
                            .getInstance().getCoreSetup()
                            .getVariableStoreMainKey(),
                    CoreApiConstants.getDeviceId(getActivity()));

            Subscription.startLoadingUserDetail(
                    getLoggedInUrl,
                    new Subscription.OnUserDetailListener() {

                        @Override
                        public void onUserLoaded(UserDetailDto userInfo) {
                            // The panels are swapped as soon as the callback runs, even when
                            // userInfo is null, in which case nothing is cached or rendered.
                            credentialLl.setVisibility(View.GONE);
                            urSubscriptionLl.setVisibility(View.VISIBLE);
                            // The existing cache is loaded (or a new map is made), the new details
                            // are put under the URL key and the whole map is written back. A later
                            // isLoggedIn can then render from the file.
                            HashMap<String, UserDetailDto> userDetailHash = FileUtility.getUserDetailHashmap(getActivity());
                            if (userDetailHash == null) {
                                userDetailHash = new HashMap<String, UserDetailDto>();
                            }
                            if (userInfo != null) {
                                userDetailHash.put(getLoggedInUrl, userInfo);
                                FileUtility.addUserDetail(getActivity(),
                                        userDetailHash);
                                // subscriptionLl is only cleared by logout, so each call here
                                // appends titles after any already shown.
                                setLoggedInUserDetail(userInfo);
                            }

                        }
                    });
        } else {

            CommonUtility.showAlert(
                    getActivity(),
                    getString(R.string.no_internet_title),
                    getString(R.string.no_internet_message));
        }
    }

    private void changePassword() {
        String currentPassword = currentPasswordEt.getText().toString()
                .trim();
        String newPassword = newPasswordEt.getText().toString().trim();
        String repeatPassword = repeatNewPasswordEt.getText().toString()
                .trim();
        // Each field is trimmed first, so a field of only spaces counts as empty.
        if (currentPassword.length() == 0 || newPassword.length() == 0
                || repeatPassword.length() == 0) {
            CommonUtility.showToast(getActivity(), "All fields are mandatory");
        } else {
            if (newPassword.equals(repeatPassword)) {
                // finalNewPassword equals newPassword, since the check above proved the two
                // trimmed fields equal.
                String finalNewPassword = repeatNewPasswordEt.getText()
                        .toString().trim();
                if (InternetUtility
                        .isInternetAvailable(getActivity())) {
                    // The username comes from loggedInUsernameEt, which setLoggedInUserDetail
                    // fills with the user's email.
                    String getChangePasswordUrl = CoreApiConstants
                            .getChangePasswordUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), loggedInUsernameEt.getText().toString(), currentPassword, finalNewPassword);

                    Subscription.startLoadingChangePassword(getChangePasswordUrl, new Subscription.OnChangePasswordListener() {

                        @Override
                        public void onChangePasswordLoaded(
                                LoginDto changePasswordData) {
                        }
                    });
                } else {

                    CommonUtility.showAlert(
                            getActivity(),
                            getString(R.string.no_internet_title),
                            getString(R.string.no_internet_message));
                }

            } else {
                CommonUtility.showToast(getActivity(),
                        "Passwords are not matching");
            }
        }
    }

    private void callForgetPassword() {
        String emailId = userNameEt.getText().toString().trim();
        if (InternetUtility
                .isInternetAvailable(getActivity())) {
            // With ArticlesAPI_ForgotWeb set, the literal "forget_password" is passed as
            // loadWebUrl and the email field is not read. Offline, the method does nothing at all.
            if (CoreConstant.ArticlesAPI_ForgotWeb) {
                Intent intent = new Intent(getActivity(),
                        ResgisterActivity.class);
                intent.putExtra("loadWebUrl",
                        "forget_password");
                startActivity(intent);
            } else if (emailId.length() > 0) {
                String getForgetPasswordUrl = CoreApiConstants
                        .getForgetPasswordUrl(
                                Core.getInstance()
                                        .getCoreSetup()
                                        .getVariableStoreMainKey(),
                                emailId);
                CommonUtility.showLog("Forget Password :"
                        + getForgetPasswordUrl);
                Subscription
                        .startLoadingForgetPassword(
                                getForgetPasswordUrl,
                                new Subscription.OnForgetPasswordListener() {

                                    @Override
                                    public void onForgetPasswordLoaded(
                                            LoginDto forgetPasswordData) {
                                        // Only a non-null reply with output other than "1" shows
                                        // an alert; success and a null reply show nothing.
                                        if (forgetPasswordData != null) {
                                            if (!forgetPasswordData.output
                                                    .equals("1")) {
                                                CommonUtility
                                                        .showAlert(
                                                                getActivity(),
                                                                "Forget Password",
                                                                "");
                                            }

                                        }

                                    }
                                });
            } else {
                CommonUtility.showAlert(getActivity(),
                        "Forget Password", "Please enter email");
            }
        }
    }

    private void callSubscription(boolean isLogin) {
        // Tablets show a dialog fragment, phones start an activity; isLogin is passed only on the
        // tablet path.
        if (CommonUtility.isTablet(getActivity())) {
            SubscriptionFragment subscriptionDialogFragment;
            subscriptionDialogFragment = new SubscriptionFragment(
                    isLogin);
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();
            // Any dialog already under "detail_dialog" is removed in the same transaction that
            // shows the new one, so at most one is on screen.
            SubscriptionFragment prevSubscription = (SubscriptionFragment) fragmentManager
                    .findFragmentByTag("detail_dialog");
            if (prevSubscription != null) {
                fragmentTransaction.remove(prevSubscription);
            }
            subscriptionDialogFragment.show(fragmentTransaction,
                    "detail_dialog");

        } else {
            startActivity(new Intent(getActivity(),
                    SubscriptionActivity.class));
            // Called after startActivity so it applies the transition for the activity just
            // started.
            CommonUtility.pushUpActivity(getActivity());
        }
    }

    private void setLoggedInUserDetail(UserDetailDto userInfo) {
        loggedInUsernameEt.setText(userInfo.email);
        if (userInfo.subscription != null) {

            // Titles are separated by ";": "A;B" gives two rows, a trailing ";" adds none because
            // split drops trailing empty strings, and "" gives one empty row.
            String[] substringTitle = userInfo.subscription.subscriptionTitle
                    .split(";");
            for (int x = 0; x < substringTitle.length; x++) {
                makeTextForsubScription(substringTitle[x]);
            }
        } else {
            // With no subscription object, a single row shows the no_subscription text instead.
            makeTextForsubScription(getResources().getString(
                    R.string.no_subscription));
        }
    }

    private void makeTextForsubScription(String theText) {
        TextView subscriptionTitleTv = new TextView(getActivity());
        subscriptionTitleTv.setText(theText);
        subscriptionTitleTv.setTextAppearance(getActivity(),
                R.style.normalTextStyle);
        // The padding values are pixels, so the gap between rows varies with screen density.
        subscriptionTitleTv.setPadding(0, 20, 0, 20);
        subscriptionLl.addView(subscriptionTitleTv);
    }

    /**
     * Called after a member code is accepted; the loaded result is only written to the log and
     * does not change the screen.
     */
    public void getDeviceSubscriptions() {

        if (InternetUtility.isInternetAvailable(getActivity())) {
            String subscriptionUrl = CoreApiConstants
                    .getDeviceSubscriptionUrl(getActivity());
            Subscription.getDeviceSubscriptions(subscriptionUrl,
                    new Subscription.OnDeviceSubscriptionLoadListener() {

                        @Override
                        public void onDeviceSubscriptionLoaded(
                                DeviceSubscriptionDto result) {
                            CommonUtility.showLog("Device Subscriptions "
                                    + result);
                        }
                    });
        } else {

            CommonUtility.showAlert(
                    getActivity(),
                    getString(R.string.no_internet_title),
                    getString(R.string.no_internet_message));
        }
    }

    private void logout() {

        // Installing a new empty CookieManager as the process-wide default means requests that use
        // CookieHandler.getDefault() no longer send cookies held by the previous handler.
        CookieManager manager = new CookieManager();
        CookieHandler.setDefault(manager);
        userNameEt.setText("");
        passwordEt.setText("");
        isUserLoggedIn = false;
        // Removing the rendered titles keeps the next login from appending to the old list.
        subscriptionLl.removeAllViews();
        credentialLl.setVisibility(View.VISIBLE);
        mainScrollView.setVisibility(View.VISIBLE);
        urSubscriptionLl.setVisibility(View.GONE);
        // Clears the credentials stored by callLogin after a successful login.
        SharedPreferenceManager.clearCredentails(getActivity());
    }
}
