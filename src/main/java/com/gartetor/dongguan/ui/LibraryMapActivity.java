package com.gartetor.dongguan.ui;

import com.gartetor.ui.ExtrasActivity;

/**
 * Shows the "OpenMapParams" it is given (no map SDK).
 */
public class LibraryMapActivity extends ExtrasActivity {
}
