/*
 * Shows a bundled HTML policy page from the app's assets in a WebView inside a CustomScaleDialog.
 * The constructor builds the dialog and registers initViewAction, which binds the views only once
 * the dialog creates its layout. show stores its flags first, so that callback sees them, and then
 * adds the dialog as a fragment. The constructor title picks the first page and heading. A
 * JavaScript bridge named protocol lets links in the page switch to another document and heading.
 */
package com.mellevex.east2westsdk.view;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellevex.east2westsdk.Logger;
import com.mellevex.east2westsdk.Utils;

public class PrivacyPolicyDialog {

    /**
     * Asset paths loaded straight into the WebView; the bridge methods reuse them to switch pages.
     */
    public final String PrivacyPolicyURL                                  =   "file:///android_asset/html/PrivacyPolicy.html";
    public final String PrivacyPolicyChildURL                             =   "file:///android_asset/html/PrivacyPolicy-child.html";
    public final String PrivacyPolicyColURL                               =   "file:///android_asset/html/Protocol.html";
    private TextView title;
    private ImageView backBtn;
    private CustomScaleDialog mDialog;
    private Activity mActivity;
    private int mType  = 1;
    private LWebView mWebView;
    private String titleType;
    private LinearLayout buttonPanel;
    /**
     * Read in initViewAction, so show must set it before the dialog's view is created.
     */
    private boolean mshowBtn = false;
    private ImageView iv_logo;

    public PrivacyPolicyDialog(Activity activity, String title) {
        mActivity = activity;
        titleType = title;
        mDialog = CustomScaleDialog.newInstance(activity, CustomScaleDialog.DIALOG_TYPE_NORMAL);
        mDialog.setContentView("east_privacy_policy",false);
        mDialog.setLayoutRatio(0.9f,0.7f,0.8f,0.9f);
        mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
            @Override
            public void setViewAction(View view, int orientation) {

                initViewAction(view,orientation);

            }
        });
    }

    private void initViewAction(View view,int orientation) {
        Activity activity = mDialog.getActivity();
        int webViewID = Utils.GetItemID(activity,"webview","id");
        int title_id = Utils.GetItemID(activity,"tv_title","id");
        int back_id = Utils.GetItemID(activity,"iv_back","id");
        int ll_button = Utils.GetItemID(activity,"ll_button_panel","id");
        title = view.findViewById(title_id);
        backBtn = view.findViewById(back_id);
        mWebView = view.findViewById(webViewID);
        buttonPanel = view.findViewById(ll_button);
        iv_logo = view.findViewById(Utils.GetItemID(activity,"iv_logo","id"));
        // Any title other than the user-agreement one falls back to the privacy policy page;
        // titleType must not be null, or equals throws.
        String url = PrivacyPolicyURL;
        if (titleType.equals("良心游戏用户服务协议")){
            title.setText("示例游戏用户协议");
            url = PrivacyPolicyColURL;
        }else {
            title.setText("示例游戏隐私政策");
        }
        // JavaScript must be enabled for the asset pages to call the protocol bridge.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(new ProtocolObject(activity), "protocol");
        mWebView.loadUrl(url);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);


        // When buttons are shown the back arrow is hidden; otherwise the back arrow dismisses the
        // dialog and the panel is removed from the layout.
        if (mshowBtn) {
            backBtn.setVisibility(View.GONE);
            buttonPanel.setVisibility(View.VISIBLE);
        }else {
            backBtn.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            buttonPanel.setVisibility(View.GONE);
        }
    }

    public void dismiss() {
        if (mDialog !=null) {
            // Allowing state loss avoids an exception when dismissing after the activity has saved
            // its state.
            mDialog.dismissAllowingStateLoss();
        }
    }

    public void show(boolean showbtn, int type) {
        mshowBtn = showbtn;
        mType = type;
        // Not cancelable, so a back press or a touch outside does not close it.
        mDialog.setCancelable(false);
        FragmentTransaction fragmentTransaction = mActivity.getFragmentManager().beginTransaction();
        fragmentTransaction.add(mDialog,"privacyDialog");
        // Committing with state loss allowed lets show run even after the activity has saved its
        // state; the transaction is applied later, not at once.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Exposed to page scripts as protocol. These methods may be called off the main thread, so
     * view changes are posted to the activity's UI thread.
     */
    class ProtocolObject {
        private Activity activity;
        public ProtocolObject(Activity activity){
            this.activity = activity;
        }

        @JavascriptInterface
        public void toPrivacyPolicy() {
            Logger.LOGD( "click toPrivacyPolicy-1");
            // Returns quietly when no WebView is bound.
            if (mWebView == null){
                return;
            }
            Logger.LOGD("click toPrivacyPolicy-2");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.LOGD("click toPrivacyPolicy");
                    // Heading and page change together so the title matches the document just
                    // loaded.
                    title.setText("良心游戏隐私保护协议");
                    mWebView.loadUrl(PrivacyPolicyURL);
                }
            });
        }

        @JavascriptInterface
        public void toPrivacyPolicyChild() {
            Logger.LOGD( "click toPrivacyPolicyChild-1");

            if (mWebView == null){
                return;
            }
            Logger.LOGD("click toPrivacyPolicyChild-1");

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.LOGD("click toPrivacyPolicyChild");

                    title.setText("良心游戏儿童隐私保护协议");
                    mWebView.loadUrl(PrivacyPolicyChildURL);
                }
            });
        }
        @JavascriptInterface
        public void toProtocol() {
            Logger.LOGD("click toProtocol-1");
            if (mWebView == null){
                return;
            }
            Logger.LOGD("click toProtocol-1");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.LOGD("click toProtocol");

                    title.setText("良心游戏用户服务协议");
                    mWebView.loadUrl(PrivacyPolicyColURL);
                }
            });
        }
    }
}
