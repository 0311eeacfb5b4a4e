/*
 * A FragmentActivity base type with no members of its own.
 */
package com.chaoxing.core;

import android.support.v4.app.FragmentActivity;

public class DefaultFragmentActivity extends FragmentActivity {
}
