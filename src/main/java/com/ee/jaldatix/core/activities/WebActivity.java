package com.ee.jaldatix.core.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a web page. Extra "loadWebUrl" says which page: "news" loads the URL in "newsUrl".
 */
public class WebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Links followed in the page open here too, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);

        if ("news".equals(getIntent().getStringExtra("loadWebUrl"))) {
            webView.loadUrl(getIntent().getStringExtra("newsUrl"));
        }
    }
}
