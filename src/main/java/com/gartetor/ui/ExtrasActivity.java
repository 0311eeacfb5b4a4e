package com.gartetor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chaoxing.core.DefaultActivity;
import com.gartetor.dongguan.R;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Plain screen for a page that is only opened: the title bar with its title and a back button,
 * and what the intent's extras carry, the fields of a passed object as text.
 */
public class ExtrasActivity extends DefaultActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_extras);
		view(R.id.btnDone).setVisibility(View.GONE);
		View btnBack = view(R.id.btnBack);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		String title = getIntent().getStringExtra("title");
		((TextView) view(R.id.tvTitle)).setText(title != null ? title : getTitle());
		StringBuilder text = new StringBuilder();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				appendValue(text, key, extras.get(key));
			}
		}
		((TextView) view(R.id.tvContent)).setText(text.toString().trim());
	}

	protected void appendValue(StringBuilder text, String key, Object value) {
		if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean
				|| value instanceof CharSequence) {
			text.append(key).append("：").append(value).append('\n');
			return;
		}
		text.append(key).append('\n');
		for (Field field : value.getClass().getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			try {
				field.setAccessible(true);
				text.append("  ").append(field.getName()).append("：").append(field.get(value)).append('\n');
			} catch (IllegalAccessException e) {
				// a field that cannot be read is left out
			}
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
