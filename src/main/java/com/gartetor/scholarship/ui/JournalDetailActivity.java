/*
 * Holds three string key constants for the journal detail screen; all of its behaviour comes from
 * ExtrasActivity.
 */
package com.gartetor.scholarship.ui;

import com.gartetor.ui.ExtrasActivity;

public class JournalDetailActivity extends ExtrasActivity {

	public static final String D = "d";
	public static final String DX_NUMBER = "dxNumber";
	public static final String KEY_FROM_WHERE = "fromWhere";
}
