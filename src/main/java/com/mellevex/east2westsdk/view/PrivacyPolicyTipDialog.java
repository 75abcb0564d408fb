/*
 * Shows a consent prompt that cannot be cancelled. Its links open PrivacyPolicyDialog with the
 * privacy title or the user-agreement title; the second link appears only for one channel. The
 * positive button closes the prompt and calls the callable with true. The negative button closes
 * it, finishes the activity and ends the process. Views are bound in initViewAction when
 * CustomScaleDialog builds its layout, and show adds the dialog as a fragment.
 */
package com.mellevex.east2westsdk.view;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.graphics.Paint;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellevex.east2westsdk.Utils;

public class PrivacyPolicyTipDialog {

    private Activity mActivity;
    private CustomScaleDialog mDialog;
    private Callable callable;

    public PrivacyPolicyTipDialog(Activity activity, Callable callable) {
        mActivity = activity;
        this.callable = callable;
        mDialog = CustomScaleDialog.newInstance(activity, CustomScaleDialog.DIALOG_TYPE_NORMAL);
        // With cancel disabled, a back press or a touch outside cannot close the prompt, which
        // leaves only the two buttons.
        mDialog.setCancelable(false);
        mDialog.setContentView("east_privacy_policy_tip_dialog",false);
        mDialog.setLayoutRatio(0.9f,0.7f,0.7f,0.9f);
        mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
            @Override
            public void setViewAction(View view, int orientation) {
                initViewAction(view,orientation);
            }
        });
    }

    private void initViewAction(View view, int orientation) {
        ImageView iv_title = view.findViewById(Utils.GetItemID(mActivity,"lv_privacy_title","id"));
        TextView tv_title = view.findViewById(Utils.GetItemID(mActivity,"lt_common_title","id"));
        TextView protocol = view.findViewById(Utils.GetItemID(mActivity,"protocol_text","id"));
        TextView protocol1 = view.findViewById(Utils.GetItemID(mActivity,"protocol1_text","id"));
        TextView privacyContent = view.findViewById(Utils.GetItemID(mActivity,"privacy_policy_tip_content","id"));
        Button btn_positive = view.findViewById(Utils.GetItemID(mActivity,"btn_positive","id"));
        TextView btn_negative = view.findViewById(Utils.GetItemID(mActivity,"btn_negative","id"));

        // setFlags replaces all paint flags with underline alone, so anti-aliasing is turned back
        // on in the next line.
        protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        protocol.getPaint().setAntiAlias(true);
        protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a fresh policy dialog; the title passed here makes it open the
                // privacy page.
                PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(mActivity, "良心游戏隐私保护协议");
                dialog.show(false, 1);
            }
        });
        protocol.setText("《隐私保护协议》");
        // The user-agreement link appears only for one channel string; getCurrentChannel must not
        // return null here.
        if (Utils.getCurrentChannel(mActivity).equals("bilibili")) {
            protocol1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            protocol1.getPaint().setAntiAlias(true);
            protocol1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(mActivity, "良心游戏用户服务协议");
                    dialog.show(false, 1);
                }
            });
            protocol1.setText("《用户服务协议》");
        }else {
            // INVISIBLE keeps the link's space in the layout, unlike GONE.
            protocol1.setVisibility(View.INVISIBLE);
        }

        // Lets long tip text scroll inside its TextView.
        privacyContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The prompt is dismissed before the callable runs, so it is already closing when
                // consent is reported.
                dismiss();
                if (callable != null) {
                    callable.functionrun(true);
                }
            }
        });

        btn_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                mActivity.finish();
                // Ends the whole process after the activity is finished, so no part of the app
                // keeps running once the user declines.
                System.exit(0);
            }
        });
    }

    public void dismiss() {
        if (mDialog !=null) {
            mDialog.dismissAllowingStateLoss();
        }
    }

    public void show() {
        FragmentTransaction trans = mActivity.getFragmentManager().beginTransaction();
        trans.add(mDialog,"privacyTipDialog");
        trans.commitAllowingStateLoss();
    }


}
