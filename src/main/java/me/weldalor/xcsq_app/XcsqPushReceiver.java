/*
 * Receives callbacks from the XG push library and acts on two of them. A successful registration
 * stores the device token through PushManager. A clicked notification has its custom content
 * parsed into a PushPayload, which PushManager then handles. Every other callback is an empty
 * override, so tag, attribute, account, text-message and shown-notification results have no
 * effect.
 */
package me.weldalor.xcsq_app;

import android.content.Context;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import unnamed.PushManager;
import unnamed.PushPayload;
import unnamed.TextUtil;

public final class XcsqPushReceiver extends XGPushBaseReceiver {

    public void onUnregisterResult(
            Context context,
            int errorCode) {
    }

    public void onSetTagResult(
            Context context,
            int errorCode,
            String tagName) {
    }

    public void onDeleteTagResult(
            Context context,
            int errorCode,
            String tagName) {
    }

    public void onSetAttributeResult(
            Context context,
            int errorCode,
            String attributeName) {
    }

    public void onDeleteAttributeResult(
            Context context,
            int errorCode,
            String attributeName) {
    }

    public void onDeleteAccountResult(
            Context context,
            int errorCode,
            String accountName) {
    }

    public void onQueryTagsResult(
            Context context,
            int errorCode,
            String tagData,
            String tagName) {

    }

    public void onSetAccountResult(Context context, int errorCode, String account) {

    }

    public void onTextMessage(
            Context context,
            XGPushTextMessage message) {
    }

    public void onNotificationShowedResult(
            Context context,
            XGPushShowedResult message) {
    }

    public void onRegisterResult(
            Context context,
            int errorCode,
            XGPushRegisterResult message) {
        // A token is saved only when errorCode is 0 and the message and its token are non-null and
        // not blank. For example, a nonzero errorCode skips saving even when a token is present.
        if (errorCode == 0 && message != null && message.getToken() != null
                && !TextUtil.isBlank(message.getToken())) {
            String token = message.getToken();
            PushManager.saveToken(context, token);
        }
    }

    public void onNotificationClickedResult(
            Context context,
            XGPushClickedResult message) {
        // A null message passes null to parsePayload without calling getCustomContent. A null
        // payload means the click is dropped without further handling.
        PushPayload pushData = PushManager.parsePayload(message != null ? message.getCustomContent() : null);
        if (pushData != null) {
            PushManager.handleClick(context, pushData);
        }
    }
}
