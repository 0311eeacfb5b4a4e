/*
 * Holds three string key constants for the book detail screen; all of its behaviour comes from
 * ExtrasActivity.
 */
package com.gartetor.scholarship.ui;

import com.gartetor.ui.ExtrasActivity;

public class BookDetailActivity extends ExtrasActivity {

	public static final String D = "d";
	public static final String DX_NUMBER = "dxNumber";
	public static final String LANGUAGE = "language";
}
