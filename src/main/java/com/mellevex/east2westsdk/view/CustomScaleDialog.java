/*
 * A frameless DialogFragment that inflates a layout looked up by name and sizes its window as a
 * fraction of the screen, with separate ratios for landscape and portrait. Ratios come from
 * setLayoutRatio, and newInstance picks preset values by dialog type. SetWidthHeight turns the
 * ratios into mWidth, mHeight and mScreenOrientation; it runs in onCreateView and
 * onConfigurationChanged, and onStart and onConfigurationChanged apply the result to the window.
 * setContentView must be called before the view is created, otherwise no content view is produced.
 * The listener gets the inflated view and the orientation so it can bind widgets.
 */
package com.mellevex.east2westsdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mellevex.east2westsdk.Logger;
import com.mellevex.east2westsdk.Utils;

public class CustomScaleDialog extends DialogFragment {
    public static final int DIALOG_TYPE_NORMAL = 1;
    public static final int DIALOG_TYPE_WITH_LOGO = 0;
    private String mContentViewName;
    private int mHeight;
    protected String mDialogName = "";
    /**
     * Each ratio field works the same way: a value of 0 or below gives WRAP_CONTENT. A width ratio
     * above 1, or a height ratio of 1 or more, gives MATCH_PARENT. Any other value is that
     * fraction of the screen's pixel size.
     */
    private float mLandscapeHeightRatio;
    // 横屏的缩放宽度和高度，按照屏幕的百分比设置,如果设置为0，则强制使用layout_width或layout_height
    private float mLandscapeWidthRatio;
    private IOnCreateViewListener mOnCreateViewListener;
    private float mPorttaitHeightRatio;

    // 竖屏的缩放宽度和高度，按照屏幕的百分比设置,如果设置为0，则强制使用layout_width或layout_height
    private float mPorttaitWidthRatio;
    private int mWidth;
    public int mScreenOrientation; // 0:横屏（宽大于高） 1:竖屏（宽小于高）

    /**
     * Width-to-height aspect ratio. When it is above 0 and exactly one side came out as
     * WRAP_CONTENT, SetWidthHeight derives that side from the other.
     */
    private float mRatio = 0;

    /**
     * Called once per onCreateView, right after inflation, with orientation 0 for landscape and 1
     * for portrait.
     */
    public interface IOnCreateViewListener {
        public void setViewAction(View view, int ScreenOrientation);
    }

    /**
     * By default the portrait height ratio is 0, which makes the portrait height WRAP_CONTENT.
     */
    public CustomScaleDialog() {
        super();
        Logger.LOGD("CustomScaleDialog");
        // Default ratios
        mLandscapeHeightRatio = 0.7f;
        mLandscapeWidthRatio = 0.7f;
        mPorttaitHeightRatio = 0.0f;
        mPorttaitWidthRatio = 0.9f;
        setStyle(DialogFragment.STYLE_NO_FRAME, 0);// 无边框风格
    }

    /**
     * ctx must be an Activity because it is cast for the style lookup. A portrait height of -1
     * means WRAP_CONTENT. The two types differ only in landscape width: 0.8 with the logo and 0.5
     * without.
     */
    public static CustomScaleDialog newInstance(Context ctx, int dialogType) {
        CustomScaleDialog viewCustomScaleDialog = new CustomScaleDialog();
        viewCustomScaleDialog.setStyle(DialogFragment.STYLE_NO_FRAME,
                Utils.GetItemID((Activity) ctx, "LtCommonDialog", "style"));
        if (dialogType == DIALOG_TYPE_WITH_LOGO) {
            viewCustomScaleDialog.setLayoutRatio(0.85f, -1f, 0.8f, -1f);
        } else {
            viewCustomScaleDialog.setLayoutRatio(0.85f, -1f, 0.5f, -1f);
        }
        return viewCustomScaleDialog;
    }

    /**
     * Copies this dialog's five ratio values onto the given dialog. A null argument does nothing.
     */
    public void cloneDialog(CustomScaleDialog srcDialog) {
        if (srcDialog != null) {
            srcDialog.setLayoutRatio(mPorttaitWidthRatio, mPorttaitHeightRatio, mLandscapeWidthRatio,
                    mLandscapeHeightRatio, mRatio);
        }
    }

    @Override
    public void dismiss() {
        if (isAdded()) {
            // On API N and later the fragment is removed with commitNowAllowingStateLoss, which
            // runs synchronously, so isAdded is false once this returns. If the fragment is not
            // added, this method does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.remove(this);
                ft.commitNowAllowingStateLoss();
            } else {
                super.dismissAllowingStateLoss();
            }
        }
    }

    /**
     * display and hide change only the window's visibility and leave the fragment attached. Both
     * do nothing before the Dialog exists.
     */
    public void display() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.show();
        }
    }

    public void hide() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.hide();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContentViewName == null) {
            return null;
        }
        // Sizes are computed before inflating so that mScreenOrientation is current when the
        // listener receives it. The window itself is sized later, in onStart.
        SetWidthHeight();
        Activity ctx = getActivity();
        Logger.LOGD("mContentViewName-" + mContentViewName);
        Logger.LOGD("mContentViewName this-" + this);
        int viewID = Utils.GetItemID(ctx, mContentViewName, "layout");
        Logger.LOGD("mContentViewName-" + viewID);
        // The layout is inflated with no parent, so the root's layout_width and layout_height are
        // not applied. The window size comes from setLayout instead.
        View view = View.inflate(ctx, viewID, null);
        if (mOnCreateViewListener != null) {
            mOnCreateViewListener.setViewAction(view, mScreenOrientation);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.LOGD("mContentViewName-" + mContentViewName);
    }

    /**
     * 当被覆盖后重新显示或者被关闭又再次打开的时调用
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The computed size is reapplied every time the dialog starts, because the window
            // resets to its own layout size.
            dialog.getWindow().setLayout(mWidth, mHeight);
        }
    }

    public void setContentView(String contentViewName, boolean isAutoAdaptLayout) {
        this.isAutoAdaptLayout = isAutoAdaptLayout;
        this.mContentViewName = contentViewName;
    }

    public void setDialogName(String name) {
        this.mDialogName = name;
    }

    /**
     * <pre>
     * paramLandscapeWidthRatio:宽度(与Screen对比) (< =0表示按照控件的layout_width,>0表示按照【屏幕*比例】计算)
     * 大于1自动变为MATCH_PARENT
     * </pre>
     */
    public void setLayoutRatio(float paramPorttaitWidthRatio, float paramPorttaitHeightRatio,
            float paramLandscapeWidthRatio, float paramLandscapeHeightRatio) {
        mPorttaitWidthRatio = paramPorttaitWidthRatio;
        mPorttaitHeightRatio = paramPorttaitHeightRatio;
        mLandscapeWidthRatio = paramLandscapeWidthRatio;
        mLandscapeHeightRatio = paramLandscapeHeightRatio;
    }

    /**
     * 对dialog整体的设置
     */
    public void setLayoutRatio(float paramPorttaitWidthRatio, float paramPorttaitHeightRatio,
            float paramLandscapeWidthRatio, float paramLandscapeHeightRatio, float ratio) {
        mPorttaitWidthRatio = paramPorttaitWidthRatio;
        mPorttaitHeightRatio = paramPorttaitHeightRatio;
        mLandscapeWidthRatio = paramLandscapeWidthRatio;
        mLandscapeHeightRatio = paramLandscapeHeightRatio;
        mRatio = ratio;
    }

    public void setOnCreateViewListener(IOnCreateViewListener listener) {
        mOnCreateViewListener = listener;
    }

    /**
     * If the fragment is already added, it is only shown. Otherwise any stale instance is removed
     * in one transaction and then added under mDialogName in a second one. Exceptions are printed
     * and swallowed.
     */
    public void show(Activity ctx) {
        try {
            FragmentManager fmgr = ctx.getFragmentManager();
            if (isAdded()) {
                fmgr.beginTransaction().show(this).commitAllowingStateLoss();
            } else {
                fmgr.beginTransaction().remove(this).commitAllowingStateLoss();
                fmgr.beginTransaction().add(this, this.mDialogName).commitAllowingStateLoss();
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    private boolean isAutoAdaptLayout = false;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SetWidthHeight();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Reapplies the size after rotation so the ratios for the new orientation take effect.
            dialog.getWindow().setLayout(mWidth, mHeight);
        }
    }

    /**
     * 提取公用方法，在onCreateView和onConfigurationChanged中调用
     */
    void SetWidthHeight() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // Orientation is decided only by comparing pixel dimensions. A square screen counts as
        // portrait.
        if (outMetrics.widthPixels > outMetrics.heightPixels) {
            mScreenOrientation = 0;
            if (mLandscapeWidthRatio <= 0) {
                mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else if (mLandscapeWidthRatio > 1) {
                // reset width to big
                mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                // For example, on a 1920-pixel-wide landscape screen with a ratio of 0.7, the
                // width is (int)(1920 * 0.7) = 1344.
                mWidth = (int) (outMetrics.widthPixels * mLandscapeWidthRatio);
            }
            if (mLandscapeHeightRatio <= 0) {
                mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else if (mLandscapeHeightRatio >= 1) {
                // reset Height to big
                mHeight = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                mHeight = (int) (outMetrics.heightPixels * mLandscapeHeightRatio);
            }
        } else {
            mScreenOrientation = 1;
            if (mPorttaitWidthRatio <= 0) {
                mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else if (mPorttaitWidthRatio > 1) {
                // reset width to big
                mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                mWidth = (int) (outMetrics.widthPixels * mPorttaitWidthRatio);
            }
            if (mPorttaitHeightRatio <= 0) {
                mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else if (mPorttaitHeightRatio >= 1) {
                // reset Height to big
                mHeight = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                mHeight = (int) (outMetrics.heightPixels * mPorttaitHeightRatio);
            }
        }
        // Example: a 1080-pixel portrait width with ratio 0.9 gives 972. With a height ratio of 0
        // the height is WRAP_CONTENT, so an mRatio of 1.5 sets the height to 972 / 1.5 = 648.
        // MATCH_PARENT is negative, so it never feeds this derivation.
        if (mRatio > 0) {
            if (mWidth > 0 && mHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
                mHeight = (int) (mWidth / mRatio);
            } else if (mHeight > 0 && mWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
                mWidth = (int) (mHeight * mRatio);
            }
        }
    }
}
