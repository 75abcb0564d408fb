/*
 * Works out which sensitive permission groups a requested permission list touches and asks the
 * user to agree to each group in a non-cancelable dialog. Group display data comes from the assets
 * file permissions.json, read with Gson. Groups that already have a "permission_<GROUP>"
 * preference are left out. The caller constructs the dialog and then calls show, which either runs
 * the callback at once (nothing to ask) or adds the dialog fragment; the list itself is built only
 * when the dialog creates its view. On confirm, the chosen groups are saved as "agree". The static
 * GetVaildPermission reads those same preference markers to filter a permission list.
 */
package com.mellevex.sdk.view;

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
import com.mellevex.east2westsdk.view.Callable;
import com.mellevex.east2westsdk.view.CustomScaleDialog;
import com.mellevex.east2westsdk.view.PrivacyPermissionAdapter;
import com.mellevex.east2westsdk.view.PrivacyPermissionBean;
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

/**
 * 权限请求对话框
 */

public class PermissionRequestDialog {
    /**
     * Full permission names that make up the PHONE group; a match on any one of them puts PHONE
     * into the group list, and GetVaildPermission copies the matching ones in this array's order.
     * The arrays below do the same for their own groups.
     */
    private static final String[] PHONE;

    static {
        PHONE = new String[]{"android.permission.READ_PHONE_STATE",
                "android.permission.CALL_PHONE",
                "android.permission.READ_CALL_LOG",
                "android.permission.WRITE_CALL_LOG",
                "com.android.voicemail.permission.ADD_VOICEMAIL",
                "android.permission.USE_SIP",
                "android.permission.PROCESS_OUTGOING_CALLS",
        };

    }

    private static final String[] STORAGE = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",};

    private static final String[] LOCATION = {"android.permission.ACCESS_FINE_LOCATION"
            , "android.permission.ACCESS_COARSE_LOCATION",};

    private static final String[] MICROPHONE = {"android.permission.RECORD_AUDIO",};

    private static final String[] CAMERA = {"android.permission.CAMERA",};

    private static final String[] CONTACTS = {"android.permission.READ_CONTACTS",
            "android.permission.WRITE_CONTACTS",
            "android.permission.GET_ACCOUNTS",
    };
    private static final String[] SMS = {"android.permission.SEND_SMS",
            "android.permission.RECEIVE_SMS",
            "android.permission.READ_SMS",
            "android.permission.RECEIVE_WAP_PUSH",
            "android.permission.RECEIVE_MMS",
    };

    private static final String[] CALENDAR = {"android.permission.READ_CALENDAR",
            "android.permission.WRITE_CALENDAR",
    };

    private static final String[] SENSORS = {"android.permission.BODY_SENSORS",
    };

    /**
     * Always cast to Activity for resource-id lookup and for the fragment manager, so a
     * non-Activity context fails with ClassCastException.
     */
    private Context mCtx;
    private CustomScaleDialog mDialog;
    /**
     * Full permission names requested by the host; the code only tests them with contains.
     */
    List<String> mPermissions;
    private ListView rl_per_listview;
    private GridView rl_per_gridview;
    /**
     * Created in showPermission when the dialog view is built; the positive button's click handler
     * reads its data.
     */
    private PrivacyPermissionAdapter mAdapter;
    public OnClickBottomListener onClickBottomListener;
    private Button btn_positive;
    private TextView mTvHtmlView;
    /**
     * Run with a null argument once the user confirms, or straight from show when there is no
     * group left to ask about.
     */
    private Callable callable;

    public PermissionRequestDialog(Context ctx, String appName, List<String> permissions, Callable callable) {
        mCtx = ctx;
        this.callable = callable;
        mPermissions = permissions;
        mDialog = CustomScaleDialog.newInstance(ctx, CustomScaleDialog.DIALOG_TYPE_NORMAL);
        mDialog.setContentView("east_privacy_permission_request_dialog", false);

        // 设置比例
        mDialog.setLayoutRatio(0.9f, 0.7f, 0.4f, 0.9f);
        // The view is built lazily: this listener runs when the dialog creates its view and passes
        // the orientation on, so the buttons and the list exist only from then on.
        mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
            @Override
            public void setViewAction(View view, int orientation) {
                initView(view, orientation);
            }
        });
        // With cancel turned off, the positive button is the only way the code closes a shown
        // dialog.
        mDialog.setCancelable(false);
    }

    private void initView(View view, int orientation) {
        // Views are looked up by resource name through Utils.GetItemID rather than through
        // generated R ids.
        btn_positive = (Button) view.findViewById(Utils.GetItemID(
                (Activity) mCtx, "btn_positive", "id"));
        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only chosen groups are saved. An optional group left unchosen gets no marker, so
                // it is listed again the next time. Example: PHONE and STORAGE chosen and CAMERA
                // not chosen stores permission_PHONE and permission_STORAGE as "agree", and CAMERA
                // reappears.
                List<PrivacyPermissionBean> list = mAdapter.getData();
                for (int i = 0; i < list.size(); i++) {
                    PrivacyPermissionBean bean = list.get(i);
                    if (bean.isChoose()) {
                        SharedPreferencesUtil.putData("permission_" + bean.getKey(), "agree");
                    }
                }
                // The dialog is dismissed before the callback runs, so the callback starts after
                // the dialog is already on its way out.
                mDialog.dismiss();
                if (callable != null) {
                    callable.functionrun(null);
                }
            }
        });
        showPermission(view, orientation);
    }

    /**
     * 展示权限列表内容
     */
    private void showPermission(View view, int orientation) {
        try {
            // The list is computed again here from the JSON and the preferences, not taken over
            // from the check in show.
            List<PrivacyPermissionBean> list = getPermissionTypeList();
            Logger.LOGE("showPermission type number-" + list.size());
            // Sorts on the must flag alone: compare returns -1 whenever the first bean is required
            // and 1 otherwise, never 0.
            Collections.sort(list, new Comparator<PrivacyPermissionBean>() {
                @Override
                public int compare(PrivacyPermissionBean b1, PrivacyPermissionBean b2) {
                    if (b1.isMust()) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
            });
            mAdapter = new PrivacyPermissionAdapter(mCtx, orientation);
            // When run, this rescans every bean. It enables the button with the blue background
            // only if every required group is chosen, and otherwise disables it with the gray
            // background.
            mAdapter.setMustPermissionNoChooseListener(new Callable() {
                @Override
                public void functionrun(Object o) {
                    List<PrivacyPermissionBean> list = mAdapter.getData();
                    boolean isCanGo = true;
                    for (int i = 0; i < list.size(); i++) {
                        PrivacyPermissionBean bean = list.get(i);
                        if (bean.isMust() && !bean.isChoose()) {
                            isCanGo = false;
                        }
                    }
                    if (isCanGo) {
                        btn_positive.setEnabled(true);
                        btn_positive.setBackgroundResource(Utils.GetItemID(
                                (Activity) mCtx, "east_btn_bg_blue_shape", "drawable"));
                    } else {
                        btn_positive.setEnabled(false);
                        btn_positive.setBackgroundResource(Utils.GetItemID(
                                (Activity) mCtx, "east_btn_bg_gray_shape_c9c9c9", "drawable"));
                    }
                }
            });
            mAdapter.setData(list);
            Logger.LOGE("showPermission paramInt-" + orientation);
            // The adapter is attached to the ListView with id "rl_per"; the orientation goes only
            // to the adapter.
            rl_per_listview = (ListView) view.findViewById(Utils.GetItemID((Activity) mCtx
                    , "rl_per", "id"));
            rl_per_listview.setAdapter(mAdapter);
            Logger.LOGE("showPermission rl_per_listview-" + rl_per_listview.getCount());
        } catch (Exception e) {
            e.printStackTrace();

            Logger.LOGE("showPermission err-" + e);
        }
    }

    /**
     * Returns this so calls can be chained after the constructor.
     */
    public PermissionRequestDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    /**
     * 显示一个dialog
     */
    public void show() {
        // With no group left to ask about, no fragment is added. A dialog that is already showing
        // is dismissed, and the callback runs right away.
        if (getPermissionTypeList().size() <= 0) {
            if (mDialog != null && mDialog.getDialog() != null
                    && mDialog.getDialog().isShowing())
                mDialog.dismiss();
            callable.functionrun(null);
        } else {
            FragmentTransaction fragmentTransaction = ((Activity) mCtx).getFragmentManager().beginTransaction();
            fragmentTransaction.add(mDialog, "privacyTipDialog");
            // commitAllowingStateLoss lets the commit go through even after the activity has saved
            // its state, at the cost of that state possibly being lost.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * 获取权限列表数据
     */
    private List<PrivacyPermissionBean> getPermissionTypeList() {
        try {
            Map<String, PrivacyPermissionBean> map = getPrivacyPermissionMap(mCtx);
            // String.split drops trailing empty strings, so "PHONE,STORAGE," yields ["PHONE",
            // "STORAGE"].
            String[] list = getDangerousPermissions().split(",");
            List<PrivacyPermissionBean> lst_PrivacyPermissionBean =
                    new ArrayList<PrivacyPermissionBean>();
            Logger.LOGE("showPermission-" + list.length);
            Logger.LOGE("showPermission-" + map.size());
            for (int i = 0; i < list.length; i++) {
                String key = list[i];
                // A group name with no entry in permissions.json is skipped silently.
                if (map.containsKey(key)) {
                    PrivacyPermissionBean bean = map.get(key);
                    bean.setKey(key);
                    // PHONE and STORAGE are always marked required and preselected, and every
                    // other group optional and unselected. This overwrites whatever the JSON held
                    // for those flags.
                    if (key.equalsIgnoreCase("STORAGE") || key.equalsIgnoreCase("PHONE")) {
                        bean.setMust(true);
                        bean.setChoose(true);
                    } else {
                        bean.setMust(false);
                        bean.setChoose(false);
                    }
                    // Any non-empty stored value counts as already answered, and that group is
                    // left out of the list.
                    String statu = (String) SharedPreferencesUtil.getData("permission_" + key, "");
                    if (statu.isEmpty()) {
                        lst_PrivacyPermissionBean.add(bean);
                    }
                }
            }
            return lst_PrivacyPermissionBean;
        } catch (Exception e) {
            Logger.LOGE("PermissionRequestDialog getPermissionTypeList err-" + e);
            return new ArrayList<PrivacyPermissionBean>();
        }
    }

    /**
     * 获取json数据
     */
    private Map<String, PrivacyPermissionBean> getPrivacyPermissionMap(Context mCtx) {
        // A failed asset read yields an empty string; any exception that follows is caught by
        // getPermissionTypeList.
        String jsonStrings = PreadJsonFile("permissions.json", mCtx);
        Gson gson = new Gson();
        Map<String, PrivacyPermissionBean> map = gson.fromJson(jsonStrings,
                new TypeToken<Map<String, PrivacyPermissionBean>>() {
                }.getType());
        return map;
    }

    /**
     * 读取assets中的json文件
     */
    public static String PreadJsonFile(String strName, Context mCtx) {

        StringBuilder builder = new StringBuilder();
        // Lines are appended without separators, which still gives valid JSON. try-with-resources
        // closes the stream even when reading fails.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(mCtx.getAssets().open(strName)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return builder.toString();

    }

    /**
     * 检查权限列表中包含的敏感权限组
     */
    private String getDangerousPermissions() {
        // Each group is appended at most once, because break stops at its first match, and always
        // in the fixed order PHONE, STORAGE, LOCATION, MICROPHONE, CAMERA, CONTACTS, SMS,
        // CALENDAR, SENSORS. Example: [CAMERA, READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE] gives
        // "PHONE,STORAGE,CAMERA,".
        StringBuilder permissionsJson = new StringBuilder();
        for (int i = 0; i < PHONE.length; i++) {
            if (mPermissions.contains(PHONE[i])) {
                permissionsJson.append("PHONE");
                permissionsJson.append(",");
                break;
            }
        }
        for (int i = 0; i < STORAGE.length; i++) {
            if (mPermissions.contains(STORAGE[i])) {
                permissionsJson.append("STORAGE");
                permissionsJson.append(",");
                break;
            }
        }
        for (int i = 0; i < LOCATION.length; i++) {
            if (mPermissions.contains(LOCATION[i])) {
                permissionsJson.append("LOCATION");
                permissionsJson.append(",");
                break;
            }
        }
        for (int i = 0; i < MICROPHONE.length; i++) {
            if (mPermissions.contains(MICROPHONE[i])) {
                permissionsJson.append("MICROPHONE");
                permissionsJson.append(",");
                break;
            }
        }
        for (int i = 0; i < CAMERA.length; i++) {
            if (mPermissions.contains(CAMERA[i])) {
                permissionsJson.append("CAMERA");
                permissionsJson.append(",");
                break;
            }
        }
        for (int i = 0; i < CONTACTS.length; i++) {
            if (mPermissions.contains(CONTACTS[i])) {
                permissionsJson.append("CONTACTS");
                permissionsJson.append(",");
                break;
            }
        }
        for (int i = 0; i < SMS.length; i++) {
            if (mPermissions.contains(SMS[i])) {
                permissionsJson.append("SMS");
                permissionsJson.append(",");
                break;
            }
        }
        for (int i = 0; i < CALENDAR.length; i++) {
            if (mPermissions.contains(CALENDAR[i])) {
                permissionsJson.append("CALENDAR");
                permissionsJson.append(",");
                break;
            }
        }
        for (int i = 0; i < SENSORS.length; i++) {
            if (mPermissions.contains(SENSORS[i])) {
                permissionsJson.append("SENSORS");
                permissionsJson.append(",");
                break;
            }
        }
        return permissionsJson.toString();
    }

    /**
     * Keeps only the requested permissions whose group has a stored consent marker, in group
     * order. The required permissions from Const.NecessaryPermission that were requested are
     * then added if they are not already in the list, so they are never dropped.
     */
    public static List<String> GetVaildPermission(List<String> permissions) {
        // The output follows the group arrays' order, not the input order. Example: input
        // [android.permission.CAMERA, android.permission.READ_PHONE_STATE] with only
        // permission_PHONE stored gives [READ_PHONE_STATE]. CAMERA is kept only if it appears in
        // Const.NecessaryPermission.
        List<String> tmpPermission = new ArrayList<String>();
        String statu = (String) SharedPreferencesUtil.getData("permission_PHONE", "");
        if (!statu.isEmpty()) {
            for (int i = 0; i < PHONE.length; i++) {
                if (permissions.contains(PHONE[i])) {
                    tmpPermission.add(PHONE[i]);
                }
            }
        }
        statu = (String) SharedPreferencesUtil.getData("permission_STORAGE", "");
        if (!statu.isEmpty()) {
            for (int i = 0; i < STORAGE.length; i++) {
                if (permissions.contains(STORAGE[i])) {
                    tmpPermission.add(STORAGE[i]);
                }
            }
        }
        statu = (String) SharedPreferencesUtil.getData("permission_LOCATION", "");
        if (!statu.isEmpty()) {
            for (int i = 0; i < LOCATION.length; i++) {
                if (permissions.contains(LOCATION[i])) {
                    tmpPermission.add(LOCATION[i]);
                }
            }
        }
        statu = (String) SharedPreferencesUtil.getData("permission_MICROPHONE", "");
        if (!statu.isEmpty()) {
            for (int i = 0; i < MICROPHONE.length; i++) {
                if (permissions.contains(MICROPHONE[i])) {
                    tmpPermission.add(MICROPHONE[i]);
                }
            }
        }
        statu = (String) SharedPreferencesUtil.getData("permission_CAMERA", "");
        if (!statu.isEmpty()) {
            for (int i = 0; i < CAMERA.length; i++) {
                if (permissions.contains(CAMERA[i])) {
                    tmpPermission.add(CAMERA[i]);
                }
            }
        }
        statu = (String) SharedPreferencesUtil.getData("permission_CONTACTS", "");
        if (!statu.isEmpty()) {
            for (int i = 0; i < CONTACTS.length; i++) {
                if (permissions.contains(CONTACTS[i])) {
                    tmpPermission.add(CONTACTS[i]);
                }
            }
        }
        statu = (String) SharedPreferencesUtil.getData("permission_SMS", "");
        if (!statu.isEmpty()) {
            for (int i = 0; i < SMS.length; i++) {
                if (permissions.contains(SMS[i])) {
                    tmpPermission.add(SMS[i]);
                }
            }
        }
        statu = (String) SharedPreferencesUtil.getData("permission_CALENDAR", "");
        if (!statu.isEmpty()) {
            for (int i = 0; i < CALENDAR.length; i++) {
                if (permissions.contains(CALENDAR[i])) {
                    tmpPermission.add(CALENDAR[i]);
                }
            }
        }
        statu = (String) SharedPreferencesUtil.getData("permission_SENSORS", "");
        if (!statu.isEmpty()) {
            for (int i = 0; i < SENSORS.length; i++) {
                if (permissions.contains(SENSORS[i])) {
                    tmpPermission.add(SENSORS[i]);
                }
            }
        }

        // The contains check on tmpPermission stops a necessary permission that was already added
        // by its group from appearing twice.
        for (int i = 0; i < Const.NecessaryPermission.length; i++) {
            if (permissions.contains(Const.NecessaryPermission[i]) && !tmpPermission.contains(Const.NecessaryPermission[i])) {
                tmpPermission.add(Const.NecessaryPermission[i]);
            }
        }

        return tmpPermission;
    }

    public interface OnClickBottomListener {
        void onPositiveClick();
    }


}
