/*
 * When a value is a List, writes the title of each element on its own line; any other value is
 * left to ExtrasActivity's own formatting.
 */
package com.gartetor.scholarship.ui;

import com.gartetor.document.SearchResultInfo;
import com.gartetor.ui.ExtrasActivity;

import java.util.List;

/**
 * The books an ISBN search found, by title.
 */
public class ISBNSearchBookListActivity extends ExtrasActivity {

	@Override
	protected void appendValue(StringBuilder text, String key, Object value) {
		if (value instanceof List) {
			for (Object info : (List<?>) value) {
				// Every element must be a SearchResultInfo, or this cast throws.
				text.append(((SearchResultInfo) info).getTitle()).append('\n');
			}
		} else {
			super.appendValue(text, key, value);
		}
	}
}
