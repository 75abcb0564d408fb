/*
 * Follows the policy link from the first-run consent dialog into the policy dialog, whose WebView
 * loads a bundled HTML asset with JavaScript enabled. Calling the registered "protocol" bridge
 * object, as the page script would, switches both the title and the loaded asset to the child
 * policy. The back icon then closes only the policy dialog, leaving the consent dialog showing
 * beneath it.
 */
package com.mellevex.east2westsdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyDialogTest {

    @Test
    public void theLinkOpensThePolicyWhosePagesSwitchThroughTheBridge() throws Exception {
        // Nothing is stored, so the consent dialog is the first one shown.
        DialogTests.start();
        Dialog consent = ShadowDialog.getLatestDialog();
        DialogTests.view(consent, "protocol_text").performClick();
        ShadowLooper.idleMainLooper();

        Dialog policy = ShadowDialog.getLatestDialog();
        TextView title = DialogTests.view(policy, "tv_title");
        LWebView web = DialogTests.view(policy, "webview");
        assertEquals("示例游戏隐私政策", title.getText().toString());
        assertEquals("file:///android_asset/html/PrivacyPolicy.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // the page's link calls the registered bridge
        ((PrivacyPolicyDialog.ProtocolObject) shadowOf(web).getJavascriptInterface("protocol")).toPrivacyPolicyChild();
        // Idling lets any main-thread work queued by the bridge call run before the title and URL
        // are checked.
        ShadowLooper.idleMainLooper();
        assertEquals("良心游戏儿童隐私保护协议", title.getText().toString());
        assertEquals("file:///android_asset/html/PrivacyPolicy-child.html", shadowOf(web).getLastLoadedUrl());

        DialogTests.view(policy, "iv_back").performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(policy.isShowing());
        assertTrue(consent.isShowing());
    }
}
