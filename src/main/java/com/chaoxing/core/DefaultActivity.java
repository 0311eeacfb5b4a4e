/*
 * Activity base whose view() calls find a view by id, in the window or under a parent.
 */
package com.chaoxing.core;

import android.app.Activity;
import android.view.View;

public class DefaultActivity extends Activity {

	public View view(int id) {
		return findViewById(id);
	}

	public View view(View parent, int id) {
		return parent.findViewById(id);
	}
}
