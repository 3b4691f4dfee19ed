// Stand-in for the push SDK's (TPNS) operation callback; the SDK is not served here.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
