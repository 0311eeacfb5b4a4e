/*
 * Inflates the settings_item_view layout into itself and looks up its four child views once, in
 * the constructor. Every setter then forwards straight to one cached view. The visibility setters
 * take View constants such as View.VISIBLE or View.GONE. The switch listener and the checked state
 * go directly to the CompoundButton.
 */
package com.gartetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartetor.dongguan.R;

/**
 * One settings row: a title, and on the right a title, an arrow or a switch (hidden until shown).
 */
public class SettingsItemView extends LinearLayout {

	private TextView tvTitle;
	private TextView tvRightTitle;
	private View ivRightArrow;
	private CompoundButton switchButton;

	public SettingsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Passing this as root attaches the inflated views to this LinearLayout, so the
		// findViewById calls below can find them. If an id were absent from the layout, its field
		// would stay null and the matching setter would throw.
		LayoutInflater.from(context).inflate(R.layout.settings_item_view, this);
		tvTitle = (TextView) findViewById(R.id.siTitle);
		tvRightTitle = (TextView) findViewById(R.id.siRightTitle);
		ivRightArrow = findViewById(R.id.siRightArrow);
		switchButton = (CompoundButton) findViewById(R.id.siSwitch);
	}

	public void setTitle(int resId) {
		tvTitle.setText(resId);
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	public void setRightTitle(String title) {
		tvRightTitle.setText(title);
	}

	public void setRightTitleVisibility(int visibility) {
		tvRightTitle.setVisibility(visibility);
	}

	public void setRightArrowVisibility(int visibility) {
		ivRightArrow.setVisibility(visibility);
	}

	public void setSwitchVisibility(int visibility) {
		switchButton.setVisibility(visibility);
	}

	public void setSwitchCheckChangedListener(CompoundButton.OnCheckedChangeListener listener) {
		switchButton.setOnCheckedChangeListener(listener);
	}

	/**
	 * setChecked fires any listener already set whenever the state actually changes, so a change
	 * made in code is reported just like a user tap.
	 */
	public void setSwitchChecked(boolean checked) {
		switchButton.setChecked(checked);
	}
}
