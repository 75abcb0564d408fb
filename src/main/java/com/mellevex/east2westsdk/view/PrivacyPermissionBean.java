/*
 * Plain holder for one permission row: a key used in logging, an icon drawable name that the
 * adapter resolves, a display name, a description, whether the permission is required, and whether
 * it is currently chosen.
 */
package com.mellevex.east2westsdk.view;

public class PrivacyPermissionBean {
    private boolean must;
    /**
     * The only field the adapter changes after setup; it is toggled on each row tap.
     */
    private boolean mChoose;
    private String name;
    private String descript;
    private String  icon;
    private String mKey;

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public String getmIcon() {
        return icon;
    }

    public void setmIcon(String icon) {
        this.icon = icon;
    }

    public String getmPerDesc() {
        return descript;
    }

    public void setmPerDesc(String descript) {
        this.descript = descript;
    }

    public String getmPerName() {
        return name;
    }

    public void setmPerName(String name) {
        this.name = name;
    }

    public boolean isMust() {
        return must;
    }

    public void setMust(boolean must) {
        this.must = must;
    }

    public boolean isChoose() {
        return mChoose;
    }

    public void setChoose(boolean mChoose) {
        this.mChoose = mChoose;
    }
}
