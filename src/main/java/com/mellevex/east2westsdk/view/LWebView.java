package com.mellevex.east2westsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view of the layout east_privacy_policy (id webview), where PrivacyPolicyDialog shows
 * the policy pages.
 */
public class LWebView extends WebView {
    /**
     * Layout inflation calls this two-argument constructor; without it, east_privacy_policy cannot
     * be inflated.
     */
    public LWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
