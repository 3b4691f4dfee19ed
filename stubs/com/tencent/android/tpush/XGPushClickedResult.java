// Stand-in for the push SDK's (TPNS) notification click.
package com.tencent.android.tpush;

public final class XGPushClickedResult {
    public final String customContent;

    public XGPushClickedResult(String customContent) {
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }
}
