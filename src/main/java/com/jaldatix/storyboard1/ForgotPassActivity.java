/*
 * Builds an e-mail field and a send button in code. A click trims the address and rejects an empty
 * one with an alert. Otherwise it asks Subscription to load the forget-password URL built from the
 * store's main key and the address. The listener's reply decides between a toast that closes the
 * screen and an error alert.
 */
package com.jaldatix.storyboard1;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.utility.CommonUtility;

/**
 * Asks the kiosk to restore the password of the e-mail address entered.
 */
public class ForgotPassActivity extends CoreActivity
{
    private EditText emailEt;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        emailEt = new EditText(this);
        emailEt.setHint(R.string.email_hint);
        form.addView(emailEt);
        Button sendBtn = new Button(this);
        sendBtn.setText(R.string.forgot_password_button);
        sendBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                restorePassword();
            }
        });
        form.addView(sendBtn);
        setContentView(form);
    }

    private void restorePassword()
    {
        // Trimming makes an address of only spaces count as empty.
        String email = emailEt.getText().toString().trim();
        if (email.isEmpty())
        {
            CommonUtility.showAlert(this, getString(R.string.invalid_data_title), getString(R.string.invalid_data_description));
            return;
        }
        String url = CoreApiConstants.getForgetPasswordUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), email);
        Subscription.startLoadingForgetPassword(url, new Subscription.OnForgetPasswordListener()
        {
            @Override
            public void onForgetPasswordLoaded(LoginDto loginDto)
            {
                // A null reply falls into the error branch, just like any output other than "1".
                if (loginDto != null && "1".equals(loginDto.output))
                {
                    CommonUtility.showToast(ForgotPassActivity.this, getString(R.string.forgot_password_sent));
                    // Closes the screen only on success, so after an error the user can correct
                    // the address and send again.
                    finish();
                }
                else
                {
                    CommonUtility.showAlert(ForgotPassActivity.this, getString(R.string.invalid_data_title), getString(R.string.forgot_password_unknown));
                }
            }
        });
    }
}
