/*
 * Feeds a list view with permission rows, each built from one PrivacyPermissionBean: icon, name,
 * description, a required or recommended tag, and a chosen or unchosen background. setData copies
 * the caller's list into the adapter's own list and refreshes. getView binds each row, reusing a
 * view holder stored in the recycled view's tag. Tapping a row flips that bean's chosen flag,
 * swaps the background in place and then calls the registered callback.
 */
package com.mellevex.east2westsdk.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellevex.east2westsdk.Logger;
import com.mellevex.east2westsdk.Utils;

import java.util.ArrayList;
import java.util.List;

public class PrivacyPermissionAdapter extends BaseAdapter {
    /**
     * Cast to Activity for every resource lookup, so any other Context makes getView throw
     * ClassCastException.
     */
    private Context mContext;
    /**
     * The adapter owns this list and never replaces it; setData only clears and refills it.
     */
    private List<PrivacyPermissionBean> mLists;
    /**
     * Raw Callable invoked with null after each row tap; it may stay null.
     */
    private Callable mCallback;
    private int mScreenOrientation;

    public PrivacyPermissionAdapter(Context mContext,int screenOrientation) {
        this.mContext = mContext;
        this.mLists = new ArrayList<>();
        this.mScreenOrientation = screenOrientation;
    }

    @Override
    public int getCount() {
        return mLists == null ? 0 : mLists.size();
    }

    /**
     * Returns the live list, so callers can read the current chosen flags here; editing it
     * directly skips notifyDataSetChanged.
     */
    public List<PrivacyPermissionBean> getData() {
        return mLists;
    }

    @Override
    public Object getItem(int i) {
        return mLists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
         
        PrivacyPermissionHolder holder;
        // With no recycled row, the layout is inflated and its child views are found once and kept
        // in a holder in the view's tag.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            view = inflater.inflate(Utils.GetItemID((Activity)mContext,"east_privacy_permission_adapter","layout"), viewGroup, false);

            holder = new PrivacyPermissionHolder();
            holder.rl_layout = view.findViewById(Utils.GetItemID((Activity)mContext,"rl_layout","id"));
            holder.iv_per = view.findViewById(Utils.GetItemID((Activity)mContext,"iv_per","id"));
            holder.tv_per_name = view.findViewById(Utils.GetItemID((Activity)mContext,"tv_per_name","id"));
            holder.tv_per_flag = view.findViewById(Utils.GetItemID((Activity)mContext,"tv_per_flag","id"));
            holder.tv_per_desc = view.findViewById(Utils.GetItemID((Activity)mContext,"tv_per_desc","id"));

            view.setTag(holder);
        } else {
            holder = (PrivacyPermissionHolder) view.getTag();
        }
        final PrivacyPermissionBean privacyPermissionBean = mLists.get(i);
        if (privacyPermissionBean == null) {
            return null;
        }
        holder.iv_per.setImageResource(Utils.GetItemID((Activity)mContext,privacyPermissionBean.getmIcon(),"drawable"));
        holder.tv_per_name.setText(privacyPermissionBean.getmPerName());
        holder.tv_per_desc.setText(privacyPermissionBean.getmPerDesc());
        // Both branches set text and background because a recycled row may still show the previous
        // bean's state.
        if (privacyPermissionBean.isMust()) {
            holder.tv_per_flag.setText("必需");
            holder.tv_per_flag.setBackgroundResource(Utils.GetItemID((Activity)mContext,"east_btn_bg_red_shape","drawable"));
        } else {
            holder.tv_per_flag.setText("推荐");
            holder.tv_per_flag.setBackgroundResource(Utils.GetItemID((Activity)mContext,"east_btn_bg_gray_shape_c9c9c9","drawable"));

        }
        if (privacyPermissionBean.isChoose()) {
            holder.rl_layout.setBackgroundResource(Utils.GetItemID((Activity)mContext,"east_privacy_permission_choose","drawable"));
        }else {
            holder.rl_layout.setBackgroundResource(Utils.GetItemID((Activity)mContext,"east_privacy_permission_cancle","drawable"));

        }
        // A new listener replaces the old one on every bind, so the closure always refers to the
        // bean now shown in this row. It changes the background directly rather than calling
        // notifyDataSetChanged.
        holder.rl_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (privacyPermissionBean.isChoose()) {
                    holder.rl_layout.setBackgroundResource(Utils.GetItemID((Activity)mContext,"east_privacy_permission_cancle","drawable"));
                    privacyPermissionBean.setChoose(false);
                }else {
                    holder.rl_layout.setBackgroundResource(Utils.GetItemID((Activity)mContext,"east_privacy_permission_choose","drawable"));
                    privacyPermissionBean.setChoose(true);
                }
                // No argument is passed, so listeners must read the new state through getData.
                if (mCallback != null) {
                    mCallback.functionrun(null);
                }
                Logger.LOGD("privacyPermissionBean clicl-"+privacyPermissionBean.getKey() +" "+privacyPermissionBean.isChoose());

            }
        });

        return view;
    }

    public void setData (List<PrivacyPermissionBean> beanList) {
        // A null list is ignored and the current rows are kept, while an empty list clears them.
        if (beanList == null) {
            return;
        }
        mLists.clear();
        mLists.addAll(beanList);
        notifyDataSetChanged();
    }

    public void setMustPermissionNoChooseListener(Callable<PrivacyPermissionBean> callable) {
        mCallback = callable;
    }

    /**
     * Holds the row's child views so findViewById runs only when a row is first inflated.
     */
    class PrivacyPermissionHolder {
        RelativeLayout rl_layout;
        ImageView iv_per;
        TextView tv_per_name;
        TextView tv_per_flag;
        TextView tv_per_desc;

    }

}
