// Stand-in for the push SDK's (TPNS) text message.
package com.tencent.android.tpush;

public final class XGPushTextMessage {
}
