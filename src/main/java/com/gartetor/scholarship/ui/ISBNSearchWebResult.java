/*
 * Opens the page named by the "gcUrl" extra by copying it into "url" for WebAppWebViewer.
 */
package com.gartetor.scholarship.ui;

import android.os.Bundle;

import com.gartetor.ui.WebAppWebViewer;

/**
 * The page of the "gcUrl" extra.
 */
public class ISBNSearchWebResult extends WebAppWebViewer {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate, so the parent finds "url" already set.
		getIntent().putExtra("url", getIntent().getStringExtra("gcUrl"));
		super.onCreate(savedInstanceState);
	}
}
