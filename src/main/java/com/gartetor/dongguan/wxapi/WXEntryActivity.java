/*
 * Exposes WXEntryActivity2 in this package without adding anything.
 */
package com.gartetor.dongguan.wxapi;

import com.gartetor.weixin.WXEntryActivity2;

public class WXEntryActivity extends WXEntryActivity2 {

}
