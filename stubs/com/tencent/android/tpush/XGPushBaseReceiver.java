// Stand-in for the push SDK's (TPNS) receiver: it turns the SDK's broadcasts (a register result,
// or a notification clicked with its custom content) into the matching callback.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.tencent.android.xg.vip.action.FEEDBACK";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("clicked".equals(intent.getStringExtra("type"))) {
            onNotificationClickedResult(context, new XGPushClickedResult(intent.getStringExtra("content")));
        } else {
            onRegisterResult(context, intent.getIntExtra("errorCode", -1), new XGPushRegisterResult(intent.getStringExtra("token")));
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onNotificationClickedResult(Context context, XGPushClickedResult message);
}
