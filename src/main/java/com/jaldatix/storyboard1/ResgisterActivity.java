/*
 * Picks one of three screens from the "loadWebUrl" extra. "forget_password" becomes the configured
 * forgot-password URL shown in a WebView. The register URL with web registration off gets a form
 * built in code. Any other value is loaded as given. The form's button copies the fields into a
 * RegisterDTO and has CoreApiConstants turn it into the request URL. It then hands that URL to
 * LogIn.register, whose reply decides between finishing and an alert.
 */
package com.jaldatix.storyboard1;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.login.LogIn;
import com.ee.jaldatix.core.dto.login.RegisterDTO;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.utility.CommonUtility;

/**
 * Shows the page named by the "loadWebUrl" extra ("forget_password" for the forgot-password page),
 * or, for the register page while CoreConstant.ArticlesAPI_RegisterWeb is off, the native form.
 */
public class ResgisterActivity extends CoreActivity
{
    /**
     * Stays null on the WebView paths; register can only run from the form's button, after
     * createForm has filled it.
     */
    private EditText[] fields;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("loadWebUrl");
        if ("forget_password".equals(url))
        {
            url = CoreConstant.ArticlesAPI_ForgotPassURL;
        }
        else if (CoreConstant.ArticlesAPI_RegisterURL.equals(url) && !CoreConstant.ArticlesAPI_RegisterWeb)
        {
            // Returning here skips the WebView, which the other two cases share.
            setContentView(createForm());
            return;
        }
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        setContentView(webView);
    }

    private View createForm()
    {
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        // One field per hint, in array order. register reads fields 0 to 9, so the array needs at
        // least ten entries in the order email, password, salutation, first name, last name,
        // postcode, house number, birth date, telephone, extra. Otherwise text throws or fills the
        // wrong values.
        String[] hints = getResources().getStringArray(R.array.register_fields);
        fields = new EditText[hints.length];
        for (int i = 0; i < hints.length; i++)
        {
            fields[i] = new EditText(this);
            fields[i].setHint(hints[i]);
            form.addView(fields[i]);
        }
        Button registerBtn = new Button(this);
        registerBtn.setText(R.string.register_button);
        registerBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                register();
            }
        });
        form.addView(registerBtn);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(form);
        return scrollView;
    }

    private String text(int field)
    {
        return fields[field].getText().toString().trim();
    }

    private void register()
    {
        // Only e-mail and password are required; the other fields may stay empty and go into the
        // DTO as empty strings.
        if (text(0).isEmpty() || text(1).isEmpty())
        {
            CommonUtility.showAlert(this, getString(R.string.invalid_data_title), getString(R.string.invalid_data_description));
            return;
        }
        RegisterDTO register = new RegisterDTO();
        register.storeKey = Core.getInstance().getCoreSetup().getVariableStoreMainKey();
        register.email = text(0);
        register.password = text(1);
        register.salutation = text(2);
        register.firstname = text(3);
        register.lastname = text(4);
        register.postcode = text(5);
        register.housenumber = text(6);
        register.birthdate = text(7);
        register.telephone = text(8);
        register.extra = text(9);
        LogIn.register(CoreApiConstants.getRegisterURL(register), new LogIn.OnRegisterInListener()
        {
            @Override
            public void onRegister(LoginDto loginDto)
            {
                // A null reply counts as failure, like any output other than "1".
                if (loginDto != null && "1".equals(loginDto.output))
                {
                    CommonUtility.showToast(ResgisterActivity.this, getString(R.string.register_success));
                    finish();
                }
                else
                {
                    CommonUtility.showAlert(ResgisterActivity.this, getString(R.string.invalid_data_title), getString(R.string.register_fail));
                }
            }
        });
    }
}
