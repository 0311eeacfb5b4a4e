package com.chaoxing.core;

import android.app.Application;

import java.util.LinkedHashSet;
import java.util.Set;

public class DroidApplication extends Application {

	protected final Set<String> services = new LinkedHashSet<String>();

	/**
	 * Remembers a started service by its action, so exit() can stop it.
	 */
	public void addService(String action) {
		services.add(action);
	}
}
