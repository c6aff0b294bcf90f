/*
 * Shows a web page inside the app. The intent's Title extra becomes the action bar title, and its
 * Url extra is loaded into a JavaScript-enabled WebView whose navigation goes through
 * ExternalLinkWebViewClient. The back key walks the page history before leaving the screen.
 */
package com.fennotro.recharge;

import app.listeners.ExternalLinkWebViewClient;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import base.BaseActivity;

public class WebViewActivityApp extends BaseActivity {
    public WebView webView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_app);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0.0F);
        getSupportActionBar().show();

        this.webView = findViewById(R.id.webView);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new ExternalLinkWebViewClient(this));

        Intent intent = getIntent();
        // Both extras are needed; if either is missing, the WebView stays blank and the default
        // title remains.
        if (intent.hasExtra("Title") && intent.hasExtra("Url")) {
            String title = intent.getStringExtra("Title");
            String url = intent.getStringExtra("Url");
            getSupportActionBar().setTitle(title);
            this.webView.loadUrl(url);
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        this.onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the activity open while the WebView has history; with no
        // history left, the default handling closes it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
