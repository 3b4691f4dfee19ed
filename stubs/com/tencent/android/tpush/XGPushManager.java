// Stand-in for the push SDK's (TPNS) registration; no push server is reached. registerPush makes
// a device token, answers the callback and broadcasts the result to the app's receiver.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class XGPushManager {
    public static String token;

    public static void registerPush(Context context, XGIOperateCallback callback) {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        callback.onSuccess(token, 0);
        context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION).setPackage(context.getPackageName())
                .putExtra("type", "register").putExtra("errorCode", 0).putExtra("token", token));
    }

    public static void unregisterPush(Context context) {
        token = null;
    }
}
