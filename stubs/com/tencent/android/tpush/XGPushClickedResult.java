// Stand-in for the Tencent XG push SDK's XGPushClickedResult (not served): a tapped notification.
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
