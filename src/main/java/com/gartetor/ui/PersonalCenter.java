package com.gartetor.ui;

/**
 * Shows the reader's data (the pcInfo extra).
 */
public class PersonalCenter extends ExtrasActivity {
}
