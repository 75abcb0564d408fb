/*
 * Runs XLWHttpUtils.doPost for one parameter map on a background thread, then passes the body and
 * message to an XLWRequestCallBack on the main thread. doInBackground packs the ResultObject into
 * a map under "data" and "msg", and onPostExecute unpacks that map for the callback. The static
 * executors provide a single-thread pool, a seven-thread pool and an unbounded cached pool that a
 * task can be run on.
 */
package com.android.xlw.singledata.sdk.net;

import android.content.Context;
import android.os.AsyncTask;

import com.android.xlw.singledata.sdk.util.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class XLWTaskHandler extends AsyncTask<Map<String, Object>, Integer, Map<String, String>> {
    private Context context;
    private String url;
    private XLWRequestCallBack callback;
    public static ExecutorService SINGLE_TASK_EXECUTOR = Executors.newSingleThreadExecutor();
    public static ExecutorService LIMITED_TASK_EXECUTOR = Executors.newFixedThreadPool(7);
    public static ExecutorService FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();

    public XLWTaskHandler( Context context,String url, XLWRequestCallBack callback) {
        this.context = context;
        this.url = url;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Map<String, String> doInBackground(Map<String, Object>... maps) {
        // Only the first map is used. Executing with no arguments throws
        // ArrayIndexOutOfBoundsException.
        Map<String, Object> params = maps[0];
        XLWHttpUtils.ResultObject resultObject = XLWHttpUtils.doPost(context, url, params);
        // Despite the getter's name, this holds the message for success and failure alike.
        String msg = resultObject.getErrorMsg();//  成功/失败
        String data = resultObject.getData();
        Map<String, String> map = new HashMap<String, String> ();
        map.put("msg", msg);
        map.put("data", data);
        LogUtils.i("222", "data:"+map.get("data"));
        return map;
    }

    @Override
    protected void onPostExecute(Map<String, String> result) {
        super.onPostExecute(result);
        // data is null when doPost caught an exception. The callback is optional and is skipped
        // when null.
        String data = result.get("data");
        String msg = result.get("msg");
        if(callback != null){
            callback.onCallback(data, msg);
        }
    }
}
