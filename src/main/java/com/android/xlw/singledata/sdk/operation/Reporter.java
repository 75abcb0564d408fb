package com.android.xlw.singledata.sdk.operation;

import android.content.Context;
import android.content.Intent;

import com.android.xlw.singledata.sdk.service.TimeReportService;
import com.android.xlw.singledata.sdk.util.LogUtils;

public class Reporter {

    /**
     * Starts TimeReportService, which reports the stored session times and deletes them on success.
     */
    public static void reportTime(Context context) {
        LogUtils.d("SingleDataApi", "启动时长上报服务");
        // This only starts the service and returns; the report runs later, so its outcome is not
        // known here.
        context.startService(new Intent(context, TimeReportService.class));
    }
}
