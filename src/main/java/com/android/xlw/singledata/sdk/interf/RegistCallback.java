package com.android.xlw.singledata.sdk.interf;

/**
 * Told when the collect server has given the player a gameUserId (already stored).
 */
public interface RegistCallback {
    /**
     * This is called after the gameUserId is stored, so the callee can read it from SPUtils.
     */
    void registSuccess();
}
