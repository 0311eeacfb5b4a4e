package com.gartetor.ui.settings;

import com.gartetor.ui.ExtrasActivity;

/**
 * Only opened here: the plain screen.
 */
public class LoginInfoActivity extends ExtrasActivity {
}
