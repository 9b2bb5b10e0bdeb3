/*
 * Loads the URL text passed in EXTRA_CONTENT into its WebView. It offers Up to the home screen,
 * which the base class shows because isParentReachable returns true here.
 */
package com.mivorio.dev620048.app720850;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page that WebViewLauncher hands it, under the website's title.
 */
public class WebViewActivity extends MivorioActivity {

    static final String EXTRA_CONTENT = "content";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Website448278_activity_title);
        WebView webView = (WebView) findViewById(R.id.webview);
        // With a WebViewClient set, links load inside this WebView instead of opening another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(EXTRA_CONTENT));
    }

    @Override
    protected boolean isParentReachable() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }
}
