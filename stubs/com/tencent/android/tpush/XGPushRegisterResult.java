// Stand-in for the Tencent XG push SDK's XGPushRegisterResult (not served): the answer to a register.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
