/*
 * Lets the user submit a member code and shows whether the server accepted it. onCreateView
 * inflates the layout, binds the views and registers the click listener. A click on the submit
 * view runs checkMemberCode, which reads the code and checks connectivity. It then builds a URL
 * from the code and the core store key and sends it through Subscription.subscribeMemberCode. An
 * empty code or no connection produces an alert and sends nothing.
 */
package com.jaldatix.storyboard1.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.jaldatix.storyboard1.R;

public class MembercodeFragment extends Fragment implements
        View.OnClickListener {

    private TextView membercodetitleTv;
    private TextView membercodeTv;
    private EditText membercodeEt;
    private String passwordStr;
    private String userNameStr;
    private boolean isUserLoggedIn = false;
    private ProgressDialog dialog;

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay
     * even though it is empty.
     */
    public MembercodeFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing true would add it twice.
        View myView = inflater.inflate(R.layout.fragment_membercode, container,
                false);

        // initView must run before setListener, since setListener uses membercodeTv, which is
        // still null until initView assigns it.
        initView(myView);
        setListener();

        return myView;
    }

    private void initView(View myView) {


        membercodetitleTv = (TextView) myView
                .findViewById(R.id.membercode_title_tv);

        membercodeTv = (TextView) myView.findViewById(R.id.membercode_tv);
        membercodeEt = (EditText) myView.findViewById(R.id.membercode_et);
        // The dialog needs getActivity(), so it is built here, when the fragment is already
        // attached, rather than in a field initializer.
        dialog = CommonUtility.getProgressDialog(getActivity(), "", getString(R.string.loading),
                false);


    }

    private void setListener() {
        membercodeTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only membercode_tv is registered in setListener, so clicks from any other view fall
        // through with no effect.
        int viewId = view.getId();
        if (viewId == R.id.membercode_tv) {
            checkMemberCode();
        }
    }

    private void checkMemberCode() {
        // The code is sent as typed, without trimming, so a code made only of spaces counts as
        // non-empty and is submitted.
        String code = membercodeEt.getText().toString();
        if (!code.isEmpty()) {
            if (InternetUtility.isInternetAvailable(getActivity())) {
                String codeUrl = CoreApiConstants.getMemberCodeUrl(getActivity(), code, Core
                        .getInstance().getCoreSetup().getVariableStoreMainKey());
                Subscription
                        .subscribeMemberCode(codeUrl,
                                new Subscription.OnMemberCodeSubscribeListener() {

                                    @Override
                                    public void onMemberCodeSubscribed(
                                            String result
                                    ) {
                                        // The reply arrives asynchronously and can come after the
                                        // fragment is detached; getString would then throw, so a
                                        // null activity skips the whole update, and a null result
                                        // is ignored with no message.
                                        if (result != null && getActivity() != null) {
                                            // The server signals acceptance with the exact string
                                            // "1"; any other non-null reply is shown as a
                                            // rejection.
                                            if (result.equals("1")) {
                                                CommonUtility.showToast(
                                                        getActivity(),
                                                        getString(R.string.code_accepted));
                                                membercodetitleTv
                                                        .setText(getString(R.string.code_accepted));
                                                // Hiding the input and the submit view leaves
                                                // nothing to tap, so an accepted code cannot be
                                                // submitted again from this screen.
                                                membercodeEt.setVisibility(View.GONE);
                                                membercodeTv.setVisibility(View.GONE);

                                            } else {
                                                CommonUtility.showToast(getActivity(),
                                                        getString(R.string.code_not_accepted));
                                            }
                                        }
                                    }
                                });
            } else {
                // No request is made while offline; the user gets an alert and the typed code
                // stays in the field.
                CommonUtility.showAlert(
                        getActivity(),
                        getString(R.string.no_internet_title),
                        getString(R.string.no_internet_message));
            }

        } else {
            // An empty field is caught before the connectivity check, so no network state is
            // queried for it.
            CommonUtility.showAlert(
                    getActivity(),
                    getString(R.string.enter_code),
                    getString(R.string.error_code_empty));
        }
    }

}
