// Stand-in for the push SDK's (TPNS) settings: it keeps them for the process.
package com.tencent.android.tpush;

import android.content.Context;

import java.util.HashMap;

public final class XGPushConfig {
    public static final HashMap<String, Object> settings = new HashMap<>();

    public static void setAccessId(Context context, long accessId) {
        settings.put("accessId", accessId);
    }

    public static void setAccessKey(Context context, String accessKey) {
        settings.put("accessKey", accessKey);
    }

    public static void enableDebug(Context context, boolean enabled) {
        settings.put("debug", enabled);
    }

    public static void setReportApplistEnable(Context context, boolean enabled) {
        settings.put("reportApplist", enabled);
    }

    public static void setLocationEnable(Context context, boolean enabled) {
        settings.put("location", enabled);
    }

    public static void setReportNotificationStatusEnable(Context context, boolean enabled) {
        settings.put("reportNotificationStatus", enabled);
    }
}
