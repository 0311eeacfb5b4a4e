package com.gartetor.weibo;

import com.gartetor.ui.ExtrasActivity;

/**
 * Only opened here: the plain screen.
 */
public class WeiboManagerActivity extends ExtrasActivity {
}
