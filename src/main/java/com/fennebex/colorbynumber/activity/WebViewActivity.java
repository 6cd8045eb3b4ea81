/*
 * Shows an HTML page bundled in the assets inside a WebView, with a close icon that finishes the
 * activity.
 */
package com.fennebex.colorbynumber.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.fennebex.colorbynumber.R;

/** Shows the copyright notice bundled in assets. */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        findViewById(R.id.web_view_close_iv).setOnClickListener(v -> finish());
        WebView webView = findViewById(R.id.web_view);
        webView.loadUrl("file:///android_asset/copyright.html");
    }
}
