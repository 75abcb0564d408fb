/*
 * Sends HTTP requests with HttpURLConnection and wraps the outcome in a ResultObject holding a
 * ResultCode, a message and the response body. doPost sends params as a JSON body, while doGet
 * appends them to the URL as a query string. Both first check network availability and return
 * HTTP_ERROR without connecting when no network is found. Only a 200 response reads a body through
 * StreamParser: other codes give an empty body, and exceptions give a null body with the
 * exception's message. Both block the calling thread, so on Android they must run off the main
 * thread, as XLWTaskHandler does.
 */
package com.android.xlw.singledata.sdk.net;

import android.content.Context;

import com.android.xlw.singledata.sdk.constant.Constants;
import com.android.xlw.singledata.sdk.util.LogUtils;
import com.android.xlw.singledata.sdk.util.ParamsBuilder;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;

public class XLWHttpUtils {
    private static final String TAG = "XLWHttpUtils";
    // The default timeout of the connection
    private static final int CONNECT_TIME_OUT = 5 * 1000;
    // The timeout of a read, so a server that stops answering does not block the thread
    private static final int READ_TIME_OUT = 5 * 1000;
    private static final int HTTP_200 = 200;
    private static final String DEFAULT_CHAR_SET = "UTF-8";

    public static ResultObject doPost(Context context, String url, Map<String, Object> params) {
        // The query string built here only feeds the decoded log line. The request itself goes to
        // the bare url with params in the JSON body.
        String get_params = ParamsBuilder.buildGetRequestParams(params);
        String get_url = url + get_params;

        try {
            // A failed decode only skips the log line, and the request still goes ahead.
            String decode_url = URLDecoder.decode(get_url, DEFAULT_CHAR_SET);
            LogUtils.v("url", "" + decode_url);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // status starts as HTTP_ERROR, so any path that doesn't reach a 200 reports failure.
        ResultCode status = ResultCode.HTTP_ERROR;
        String datas = "";
        String httpMessage = "";
        if (!NetworkStatusHandler.isNetWorkAvaliable(context)) {// 没有可用网络连接
            status = ResultCode.HTTP_ERROR;
            httpMessage = "没有可用网络连接";
            LogUtils.v(TAG, "" + httpMessage);
            return new ResultObject(status, httpMessage, datas);
        }

        HttpURLConnection httpURLConnection = null;

        try {
            String param = ParamsBuilder.buildPostRequestJsonParams(params);
            LogUtils.d(Constants.TAG, "param:" + param);
            URL url_ = new URL(url);
            httpURLConnection = (HttpURLConnection) url_.openConnection();
            httpURLConnection.setConnectTimeout(CONNECT_TIME_OUT);
            httpURLConnection.setReadTimeout(READ_TIME_OUT);
            // 设置通用的请求属性
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setInstanceFollowRedirects(true);
            httpURLConnection.setRequestProperty("Connection", "keep-alive");
            // The header and the written body both use param.getBytes() with the platform default
            // charset (UTF-8 on Android), so the declared length matches the bytes sent.
            httpURLConnection.setRequestProperty("Content-Length", String.valueOf(param.getBytes().length));
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            httpURLConnection.connect();
            DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
            wr.write(param.getBytes());

            LogUtils.d(TAG, "params:" + param);
            wr.flush();
            // The body must be written and the stream closed before getResponseCode, which
            // completes the request and waits for the reply.
            wr.close();

            LogUtils.v(TAG, "respinseCode:" + httpURLConnection.getResponseCode());
            // HttpURLConnection caches the response code, so the repeated getResponseCode calls
            // read the same value and do not resend anything.
            if (httpURLConnection.getResponseCode() == HTTP_200) {
                status = ResultCode.HTTP_OK;
                httpMessage = "请求成功";
                InputStream inputStream = httpURLConnection.getInputStream();
                datas = StreamParser.parseStream(inputStream);
            } else {
                // Any code other than 200 counts as failure with an empty body, including other
                // 2xx codes such as 201 or 204.
                status = ResultCode.HTTP_ERROR;
                httpMessage = "请求失败,http返回码:" + httpURLConnection.getResponseCode();
                datas = "";
                LogUtils.v(TAG, "Post方式请求失败,response返回码：" + httpURLConnection.getResponseCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
            datas = null;
            status = ResultCode.HTTP_ERROR;
            httpMessage = e.getMessage();
        } finally {
            LogUtils.v(TAG, "关闭所有的连接");
            // The connection is null only if URL parsing or openConnection threw. Otherwise
            // disconnect releases it on every path.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return new ResultObject(status, httpMessage, datas);
    }

    /**
     * Follows the same flow as doPost but sends no body and uses the default GET method. Here the
     * network check runs before the URL is built.
     */
    public static ResultObject doGet(Context context, String url, Map<String, Object> params) {
        // Judge the availability of networks
        ResultCode status = ResultCode.HTTP_ERROR;
        String datas = "";
        String httpMessage = "";
        if (!NetworkStatusHandler.isNetWorkAvaliable(context)) {// 没有可用网络连接
            status = ResultCode.HTTP_ERROR;
            httpMessage = "没有可用网络连接";
            LogUtils.v(TAG, "" + httpMessage);
            return new ResultObject(status, httpMessage, datas);
        }

        String get_params = ParamsBuilder.buildGetRequestParams(params);
        // The parameter string is appended directly with no separator added here. Because url is a
        // local parameter, the caller's string is unchanged.
        url += get_params;
        HttpURLConnection httpURLConnection = null;
        try {
            URL url_ = new URL(url);
            httpURLConnection = (HttpURLConnection) url_.openConnection();
            httpURLConnection.setConnectTimeout(CONNECT_TIME_OUT);
            httpURLConnection.setReadTimeout(READ_TIME_OUT);
            httpURLConnection.connect();
            if (httpURLConnection.getResponseCode() == HTTP_200) {
                status = ResultCode.HTTP_OK;
                httpMessage = "请求成功";
                InputStream inputStream = httpURLConnection.getInputStream();
                datas = StreamParser.parseStream(inputStream);
            } else {
                LogUtils.v(TAG, "Get方式请求失败");
                status = ResultCode.HTTP_ERROR;
                httpMessage = "请求失败,http返回码:" + httpURLConnection.getResponseCode();
                datas = "";
                LogUtils.v(TAG, "Post方式请求失败,response返回码：" + httpURLConnection.getResponseCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
            datas = null;
            status = ResultCode.HTTP_ERROR;
            httpMessage = e.getMessage();
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }

        return new ResultObject(status, httpMessage, datas);
    }

    /**
     * Only two outcomes are kept. The numeric HTTP code survives only inside the message text.
     */
    public static enum ResultCode {
        HTTP_OK, HTTP_ERROR
    }

    /**
     * Holds one request outcome. getErrorMsg and getHttpMessge read the same field, so it also
     * carries the success text on a 200.
     */
    public static class ResultObject {
        private String data;
        private String httpMessge;
        private ResultCode status;

        public ResultObject(ResultCode status, String msg, String data) {
            super();
            this.status = status;
            this.data = data;
            this.httpMessge = msg;
        }

        public String getErrorMsg() {
            return httpMessge;
        }

        public void setErrorMsg(String errorMsg) {
            this.httpMessge = errorMsg;
        }

        public ResultCode getStatus() {
            return status;
        }

        public void setStatus(ResultCode status) {
            this.status = status;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getHttpMessge() {
            return httpMessge;
        }

        public void setHttpMessge(String httpMessge) {
            this.httpMessge = httpMessge;
        }
    }
}
