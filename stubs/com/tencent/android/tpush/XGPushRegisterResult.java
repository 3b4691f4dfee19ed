// Stand-in for the push SDK's (TPNS) register result.
package com.tencent.android.tpush;

public final class XGPushRegisterResult {
    public final String token;

    public XGPushRegisterResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
