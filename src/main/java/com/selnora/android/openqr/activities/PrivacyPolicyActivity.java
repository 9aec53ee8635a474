package com.selnora.android.openqr.activities;

import a.b.k.h;

import android.os.Bundle;
import android.webkit.WebView;

import com.selnora.android.openqr.R;

import e.c_2;
import e.e_2;
import e.j.a.a_2;
import e.j.b.d_2;

public final class PrivacyPolicyActivity extends h {
    /**
     * The WebView comes from findViewById in WebViewInitializer, so it can only be resolved once
     * the layout is set.
     */
    public final c_2 webView = new e_2<>(new WebViewInitializer(), null, 2);

    public final WebView getWebView() {
        return (WebView) this.webView.getValue();
    }

    @Override // android.app.Activity
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before getWebView. Before setContentView the web_view lookup finds nothing,
        // and loadUrl would fail on null.
        setContentView(R.layout.activity_privacy_policy);
        getWebView().loadUrl(getResources().getString(R.string.privacy_policy_url));
    }

    @Override // android.app.Activity
    public void onPause() {
        super.onPause();
        // Pause and resume are forwarded so the WebView stops its extra processing while the
        // activity is in the background.
        getWebView().onPause();
    }

    @Override // android.app.Activity
    public void onResume() {
        super.onResume();
        getWebView().onResume();
    }

    private final class WebViewInitializer extends d_2 implements a_2<WebView> {
        WebViewInitializer() {
            super(0);
        }

        @Override // e.j.a.a_2
        public Object a() {
            return (WebView) PrivacyPolicyActivity.this.findViewById(R.id.web_view);
        }
    }
}
