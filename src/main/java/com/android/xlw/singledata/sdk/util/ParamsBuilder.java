package com.android.xlw.singledata.sdk.util;

import com.android.xlw.singledata.sdk.constant.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ParamsBuilder {

    /**
     * The text that is signed: the parameters sorted by key as key=value joined by &, then the
     * sign key.
     */
    public static String builderEncrypt(Map<String, Object> params) {
        StringBuilder builder = new StringBuilder();
        // The entries are copied into a TreeMap so they are ordered by key, whatever map is
        // passed: {b=2, a=1} gives "a=1&b=2" followed by the sign key. Values are not URL-encoded
        // here, and null becomes empty.
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            builder.append(builder.length() == 0 ? "" : "&").append(entry.getKey()).append("=")
                    .append(entry.getValue() == null ? "" : entry.getValue());
        }
        return builder.append(Constants.SIGN_KEY).toString();
    }

    /**
     * "?k=v&..." with keys and values URL-encoded; "" for no parameters.
     */
    public static String buildGetRequestParams(Map<String, Object> params) {
        StringBuilder builder = new StringBuilder();
        try {
            // The map's own iteration order is kept here, unlike in builderEncrypt.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                builder.append(builder.length() == 0 ? "?" : "&")
                        .append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }

    /**
     * The parameters as one JSON object (the request body).
     */
    public static String buildPostRequestJsonParams(Map<String, Object> params) {
        return new JSONObject(params).toString();
    }

    /**
     * The stored session rows as a JSON array of objects.
     */
    public static String builderGameReportTimes(List<Map<String, Object>> times) {
        // An empty list gives "[]".
        JSONArray array = new JSONArray();
        for (Map<String, Object> time : times) {
            array.put(new JSONObject(time));
        }
        return array.toString();
    }
}
