/*
 * Gives the OPDS book detail screen its own ExtrasActivity type, adding nothing.
 */
package com.gartetor.bookstore.ui;

import com.gartetor.ui.ExtrasActivity;

public class OpdsBookDetailActivity extends ExtrasActivity {
}
