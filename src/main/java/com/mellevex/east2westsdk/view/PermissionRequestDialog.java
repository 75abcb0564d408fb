/*
 * Shows a one-time consent dialog listing the permission groups (PHONE, STORAGE and so on) that
 * cover the requested permissions and that the user has not yet agreed to, then records agreement
 * in shared preferences. The constructor configures a CustomScaleDialog, and show() either runs
 * the callable immediately when no group is pending or adds the fragment. Once the view is
 * inflated, initView wires the button and showPermission fills the list from the permissions.json
 * asset, whose entries are keyed by group name. Pressing the button stores "agree" under
 * "permission_<group>" for each chosen row, dismisses the dialog and runs the callable.
 * GetVaildPermission later reads those same keys to filter a permission list.
 */
package com.mellevex.east2westsdk.view;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellevex.east2westsdk.Const;
import com.mellevex.east2westsdk.Logger;
import com.mellevex.east2westsdk.SharedPreferencesUtil;
import com.mellevex.east2westsdk.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class PermissionRequestDialog {
    /**
     * Each group's name string is used in three places: as the key in permissions.json, as the
     * bean key, and as the suffix of the preference key "permission_<group>".
     */
    private final static String []PHONE = { Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.ADD_VOICEMAIL, Manifest.permission.USE_SIP, Manifest.permission.PROCESS_OUTGOING_CALLS };
    private final static String []STORAGE = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
    private final static String []LOCATION = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };
    private final static String []MICROPHONE = { Manifest.permission.RECORD_AUDIO };
    private final static String []CAMERA = { Manifest.permission.CAMERA };
    private final static String []CONTACTS = { Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS };
    private final static String []SMS = { Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_WAP_PUSH, Manifest.permission.RECEIVE_MMS };
    private final static String []CALENDAR = { Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR };
    private final static String []SENSORS = { Manifest.permission.BODY_SENSORS };
    private Button btn_positive;
    private Context mCtx;
    private CustomScaleDialog mDialog;
    private PrivacyPermissionAdapter mAdapter;
    private ListView rl_per_listview;
    private TextView mTvHtmlView;
    private GridView rl_per_gridview;
    public OnClickBottomListener onClickBottomListener;
    private Callable callable;
    /**
     * The permission strings the caller wants to request. They are matched against the group
     * arrays to decide which groups to show.
     */
    List<String> mPermissions;

    /**
     * context must be an Activity, because it is cast whenever resources are looked up. The dialog
     * takes 0.9 by 0.7 of the screen in portrait and 0.4 by 0.9 in landscape. It cannot be
     * cancelled, so it closes only through the positive button.
     */
    public PermissionRequestDialog(Context context, String title, List<String> permissions, Callable callable) {
        mCtx = context;
        this.callable = callable;
        mPermissions = permissions;
        mDialog = CustomScaleDialog.newInstance(context, CustomScaleDialog.DIALOG_TYPE_NORMAL);
        mDialog.setContentView("east_privacy_permission_request_dialog", false);
        mDialog.setLayoutRatio(0.9f, 0.7f, 0.4f, 0.9f);
        // This runs inside onCreateView, so every fresh inflation rebinds the button and rebuilds
        // the list against the new view.
        mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
            public void setViewAction(View view, int orientation) {
                initView(view, orientation);
            }
        });
        mDialog.setCancelable(false);
    }

    private void initView(View view, int orientation) {
        // View ids are resolved from resource names at runtime through Utils.GetItemID.
        btn_positive = (Button)view.findViewById(Utils.GetItemID((Activity)mCtx, "btn_positive", "id"));
        btn_positive.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {
                List<PrivacyPermissionBean> data = mAdapter.getData();
                // Only chosen rows are recorded. Unchosen groups keep no stored value, so they
                // appear again the next time the dialog is shown.
                for (int i = 0;i < data.size();i++) {
                    PrivacyPermissionBean bean = data.get(i);
                    if (bean.isChoose()) {
                        SharedPreferencesUtil.putData("permission_" + bean.getKey(), "agree");
                    }
                }
                // The dialog is dismissed before the callable runs, so the callable never sees it
                // on screen.
                mDialog.dismiss();
                if (callable != null) {
                    callable.functionrun(null);
                }
            }
        });
        showPermission(view, orientation);
    }

    private void showPermission(View view, int orientation) {
        try {
            // The list is rebuilt here, separately from show(), from the asset and the
            // preferences. Groups already agreed to are excluded.
            List<PrivacyPermissionBean> permissionTypeList = getPermissionTypeList();
            Logger.LOGE("showPermission type number-" + permissionTypeList.size());
            // compare returns -1 when the first item is must and 1 otherwise, which moves must
            // items toward the front.
            Collections.sort(permissionTypeList, new Comparator<PrivacyPermissionBean>() {
                public int compare(PrivacyPermissionBean first, PrivacyPermissionBean second) {
                    int i = 1;
                    if (first.isMust()) {
                        i = -1;
                    }
                    return i;
                }
            });
            mAdapter = new PrivacyPermissionAdapter(mCtx, orientation);
            // The adapter calls this back. It rescans all rows and enables the button with the
            // blue background only when every must row is chosen; otherwise it disables the button
            // and shows the gray background. With no must rows, the button stays enabled.
            mAdapter.setMustPermissionNoChooseListener(new Callable() {
                public void functionrun(Object unused) {
                    List<PrivacyPermissionBean> data = mAdapter.getData();
                    boolean allMustChosen = true;
                    for (int i = 0;i < data.size();i++) {
                        PrivacyPermissionBean bean = data.get(i);
                        if ((bean.isMust()) && (!bean.isChoose())) {
                            allMustChosen = false;
                        }
                    }
                    if (allMustChosen) {
                        btn_positive.setEnabled(true);
                        btn_positive.setBackgroundResource(Utils.GetItemID((Activity)mCtx, "east_btn_bg_blue_shape", "drawable"));
                    } else {
                        btn_positive.setEnabled(false);
                        btn_positive.setBackgroundResource(Utils.GetItemID((Activity)mCtx, "east_btn_bg_gray_shape_c9c9c9", "drawable"));
                    }
                }
            });
            // The listener is set before the data so the adapter can already report must-row state
            // while it populates.
            mAdapter.setData(permissionTypeList);
            Logger.LOGE("showPermission paramInt-" + orientation);
            rl_per_listview = (ListView)view.findViewById(Utils.GetItemID((Activity)mCtx, "rl_per", "id"));
            rl_per_listview.setAdapter(mAdapter);
            Logger.LOGE("showPermission rl_per_listview-" + rl_per_listview.getCount());
        }
        catch (Exception e) {
            e.printStackTrace();
            Logger.LOGE("showPermission err-" + e);
        }
    }

    public PermissionRequestDialog setOnClickBottomListener(OnClickBottomListener listener) {
        onClickBottomListener = listener;
        return this;
    }

    public void show() {
        // getPermissionTypeList reads the asset and the preferences again. An empty result means
        // nothing needs asking, so any visible dialog is closed and the callable runs directly.
        // callable must therefore be non-null on this path.
        if (getPermissionTypeList().size() <= 0) {
            if ((mDialog != null) && (mDialog.getDialog() != null) && (mDialog.getDialog().isShowing())) {
                mDialog.dismiss();
            }
            callable.functionrun(null);
        } else {
            FragmentTransaction transaction = ((Activity)mCtx).getFragmentManager().beginTransaction();
            // The fragment is added under the tag "privacyTipDialog" using state-loss-tolerant
            // commit.
            transaction.add(mDialog, "privacyTipDialog");
            transaction.commitAllowingStateLoss();
        }
    }

    private List<PrivacyPermissionBean> getPermissionTypeList() {
        try {
            Map<String, PrivacyPermissionBean> permissionMap = getPrivacyPermissionMap(mCtx);
            // The group string always ends with a comma, and String.split drops trailing empty
            // strings. For example, "STORAGE,CAMERA," splits into ["STORAGE", "CAMERA"].
            String[] types = getDangerousPermissions().split(",");
            ArrayList<PrivacyPermissionBean> list = new ArrayList<>();
            Logger.LOGE("showPermission-" + types.length);
            Logger.LOGE("showPermission-" + permissionMap.size());
            int i = 0;
            while (i < types.length) {
                String type = types[i];
                // Groups with no entry in permissions.json are skipped silently.
                if (permissionMap.containsKey(type)) {
                    PrivacyPermissionBean bean = permissionMap.get(type);
                    // The bean key is set to the group name, which the button handler later uses
                    // to build the preference key.
                    bean.setKey(type);
                    Utils.getCurrentChannel(mCtx);
                    // Every listed item is reset to not must and not chosen, whatever the JSON
                    // contains.
                    bean.setMust(false);
                    bean.setChoose(false);
                    // A group is listed only when nothing is stored yet under its preference key.
                    if (((String)SharedPreferencesUtil.getData("permission_" + type, "")).isEmpty()) {
                        list.add(bean);
                    }
                }
                i++;
            }
            return list;
        }
        catch (Exception e) {
            // On any failure an empty list is returned, which show() treats as nothing to ask and
            // proceeds straight to the callable.
            Logger.LOGE("PermissionRequestDialog getPermissionTypeList err-" + e);
            return new ArrayList<>();
        }
    }

    private Map<String, PrivacyPermissionBean> getPrivacyPermissionMap(Context context) {
        // The asset is expected to be a JSON object mapping group names to PrivacyPermissionBean
        // fields.
        String json = PreadJsonFile("permissions.json", context);
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<Map<String, PrivacyPermissionBean>>() {}.getType());
    }

    /**
     * Reads an asset as one string with the line breaks removed, which is fine for JSON. On an
     * IOException it returns whatever was read so far, possibly "". The reader is closed either way.
     */
    public static String PreadJsonFile(String fileName, Context context) {
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName)))) {
            for (;;) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                builder.append(line);
            }
        }  catch (IOException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * Builds a comma-terminated list of group names in a fixed order from PHONE to SENSORS. A
     * group is included once if any of its permissions was requested. For example, requesting
     * CAMERA and WRITE_EXTERNAL_STORAGE gives "STORAGE,CAMERA,".
     */
    private String getDangerousPermissions() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0;i < PHONE.length;i++) {
            if (mPermissions.contains(PHONE[i])) {
                builder.append("PHONE");
                builder.append(",");
                // Breaking after the first match stops the loop, so a group name is appended at
                // most once.
                break;
            }
        }
        for (int i = 0;i < STORAGE.length;i++) {
            if (mPermissions.contains(STORAGE[i])) {
                builder.append("STORAGE");
                builder.append(",");
                break;
            }
        }
        for (int i = 0;i < LOCATION.length;i++) {
            if (mPermissions.contains(LOCATION[i])) {
                builder.append("LOCATION");
                builder.append(",");
                break;
            }
        }
        for (int i = 0;i < MICROPHONE.length;i++) {
            if (mPermissions.contains(MICROPHONE[i])) {
                builder.append("MICROPHONE");
                builder.append(",");
                break;
            }
        }
        for (int i = 0;i < CAMERA.length;i++) {
            if (mPermissions.contains(CAMERA[i])) {
                builder.append("CAMERA");
                builder.append(",");
                break;
            }
        }
        for (int i = 0;i < CONTACTS.length;i++) {
            if (mPermissions.contains(CONTACTS[i])) {
                builder.append("CONTACTS");
                builder.append(",");
                break;
            }
        }
        for (int i = 0;i < SMS.length;i++) {
            if (mPermissions.contains(SMS[i])) {
                builder.append("SMS");
                builder.append(",");
                break;
            }
        }
        for (int i = 0;i < CALENDAR.length;i++) {
            if (mPermissions.contains(CALENDAR[i])) {
                builder.append("CALENDAR");
                builder.append(",");
                break;
            }
        }
        for (int i = 0;i < SENSORS.length;i++) {
            if (mPermissions.contains(SENSORS[i])) {
                builder.append("SENSORS");
                builder.append(",");
                break;
            }
        }
        return builder.toString();
    }

    /**
     * Returns the requested permissions that belong to groups with any stored preference value, in
     * group order. It then appends each requested Const.NecessaryPermission entry that is not
     * already present. For example, with [CAMERA, RECORD_AUDIO] requested and only
     * permission_CAMERA stored, the result is [CAMERA] plus any requested necessary permissions.
     */
    public static List<String> GetVaildPermission(List<String> permissions) {
        ArrayList<String> validPermissions = new ArrayList<>();
        int i;
        // These are the same preference keys the dialog's positive button writes.
        if (!((String)SharedPreferencesUtil.getData("permission_PHONE", "")).isEmpty()) {
            i = 0;
            while (i < PHONE.length) {
                if (permissions.contains(PHONE[i])) {
                    validPermissions.add(PHONE[i]);
                }
                i++;
            }
        }
        if (!((String)SharedPreferencesUtil.getData("permission_STORAGE", "")).isEmpty()) {
            i = 0;
            while (i < STORAGE.length) {
                if (permissions.contains(STORAGE[i])) {
                    validPermissions.add(STORAGE[i]);
                }
                i++;
            }
        }
        if (!((String)SharedPreferencesUtil.getData("permission_LOCATION", "")).isEmpty()) {
            i = 0;
            while (i < LOCATION.length) {
                if (permissions.contains(LOCATION[i])) {
                    validPermissions.add(LOCATION[i]);
                }
                i++;
            }
        }
        if (!((String)SharedPreferencesUtil.getData("permission_MICROPHONE", "")).isEmpty()) {
            i = 0;
            while (i < MICROPHONE.length) {
                if (permissions.contains(MICROPHONE[i])) {
                    validPermissions.add(MICROPHONE[i]);
                }
                i++;
            }
        }
        if (!((String)SharedPreferencesUtil.getData("permission_CAMERA", "")).isEmpty()) {
            i = 0;
            while (i < CAMERA.length) {
                if (permissions.contains(CAMERA[i])) {
                    validPermissions.add(CAMERA[i]);
                }
                i++;
            }
        }
        if (!((String)SharedPreferencesUtil.getData("permission_CONTACTS", "")).isEmpty()) {
            i = 0;
            while (i < CONTACTS.length) {
                if (permissions.contains(CONTACTS[i])) {
                    validPermissions.add(CONTACTS[i]);
                }
                i++;
            }
        }
        if (!((String)SharedPreferencesUtil.getData("permission_SMS", "")).isEmpty()) {
            i = 0;
            while (i < SMS.length) {
                if (permissions.contains(SMS[i])) {
                    validPermissions.add(SMS[i]);
                }
                i++;
            }
        }
        if (!((String)SharedPreferencesUtil.getData("permission_CALENDAR", "")).isEmpty()) {
            i = 0;
            while (i < CALENDAR.length) {
                if (permissions.contains(CALENDAR[i])) {
                    validPermissions.add(CALENDAR[i]);
                }
                i++;
            }
        }
        if (!((String)SharedPreferencesUtil.getData("permission_SENSORS", "")).isEmpty()) {
            i = 0;
            while (i < SENSORS.length) {
                if (permissions.contains(SENSORS[i])) {
                    validPermissions.add(SENSORS[i]);
                }
                i++;
            }
        }
        i = 0;
        while (i < Const.NecessaryPermission.length) {
            // The contains check keeps a necessary permission that is already in the result from
            // being added a second time.
            if ((permissions.contains(Const.NecessaryPermission[i])) && (!validPermissions.contains(Const.NecessaryPermission[i]))) {
                validPermissions.add(Const.NecessaryPermission[i]);
            }
            i++;
        }
        return validPermissions;
    }

    public interface OnClickBottomListener {
        void onPositiveClick();
    }
}
