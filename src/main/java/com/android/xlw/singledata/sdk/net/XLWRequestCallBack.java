/*
 * Receives a finished request's response body and its status message.
 */
package com.android.xlw.singledata.sdk.net;

public interface XLWRequestCallBack {
    void onCallback(String result, String errorMsg);
}
