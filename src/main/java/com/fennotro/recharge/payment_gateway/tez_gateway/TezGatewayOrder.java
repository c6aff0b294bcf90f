/*
 * Shows the payment page whose address arrives in the "url" intent extra, inside a WebView with
 * JavaScript enabled.
 */
package com.fennotro.recharge.payment_gateway.tez_gateway;

import web.JsBridge;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.fennotro.recharge.R;

import androidx.appcompat.app.AppCompatActivity;

public class TezGatewayOrder extends AppCompatActivity {

    public WebView webView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tez_gateway_order);

        // Initialize WebView
        webView = findViewById(R.id.payment_gateway);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // Scripts on the page can call JsBridge methods through a global object named "Interface".
        webView.addJavascriptInterface(new JsBridge(TezGatewayOrder.this),"Interface");

        // Get intent extras
        Intent intent = getIntent();

        // Get payment URL from intent and load it in the WebView
        String url;
        // If the extra is absent, nothing is loaded and the WebView stays blank.
        if(intent.hasExtra("url")) {
            url = intent.getStringExtra("url");
            webView.loadUrl(url);
        }
    }
}
