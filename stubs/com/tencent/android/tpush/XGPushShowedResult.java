// Stand-in for the push SDK's (TPNS) shown-notification result.
package com.tencent.android.tpush;

public final class XGPushShowedResult {
}
