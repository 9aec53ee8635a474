/*
 * Shows the privacy policy page in a WebView. The view is looked up lazily on first use, the URL
 * from a string resource is loaded in onCreate, and the WebView is paused and resumed along with
 * the activity.
 */
package com.selnora.android.openqr.activities;

import androidx.appcompat.app.AppCompatActivity;

import android.os.Bundle;
import android.webkit.WebView;

import com.selnora.android.openqr.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PrivacyPolicyActivity extends AppCompatActivity {
    /**
     * The Lazy keeps the first findViewById result, so it must not be read before setContentView;
     * a read made earlier would store null for good.
     */
    public final Lazy<WebView> webView = LazyKt.lazy(new WebViewInitializer());

    public final WebView getWebView() {
        return this.webView.getValue();
    }

    @Override // android.app.Activity
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before getWebView runs, because the lazy lookup searches this
        // content view.
        setContentView(R.layout.activity_privacy_policy);
        getWebView().loadUrl(getResources().getString(R.string.privacy_policy_url));
    }

    @Override // android.app.Activity
    public void onPause() {
        super.onPause();
        // Pausing the WebView stops its work while the activity is not in the foreground; onResume
        // starts it again.
        getWebView().onPause();
    }

    @Override // android.app.Activity
    public void onResume() {
        super.onResume();
        getWebView().onResume();
    }

    private final class WebViewInitializer extends Lambda<WebView> implements Function0<WebView> {
        WebViewInitializer() {
            super(0);
        }

        @Override // kotlin.jvm.functions.Function0
        public WebView invoke() {
            return PrivacyPolicyActivity.this.findViewById(R.id.web_view);
        }
    }
}
