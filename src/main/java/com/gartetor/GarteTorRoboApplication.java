/*
 * Tracks every live activity so the whole app can be closed at once. onCreate runs
 * ResourcePathGenerator.init and then registers lifecycle callbacks that add each activity when it
 * is created and remove it when it is destroyed. exit() stops each service that addService
 * remembered, addressing it within this package, and then finishes all activities still tracked.
 */
package com.gartetor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.chaoxing.core.DroidApplication;
import com.gartetor.resource.ResourcePathGenerator;

import java.util.ArrayList;
import java.util.List;

public class GarteTorRoboApplication extends DroidApplication {

	private final List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		ResourcePathGenerator.init(this);
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle state) {
				activities.add(activity);
			}
			public void onActivityDestroyed(Activity activity) {
				activities.remove(activity);
			}
			public void onActivityStarted(Activity activity) {
			}
			public void onActivityResumed(Activity activity) {
			}
			public void onActivityPaused(Activity activity) {
			}
			public void onActivityStopped(Activity activity) {
			}
			public void onActivitySaveInstanceState(Activity activity, Bundle state) {
			}
		});
	}

	/**
	 * Stops the remembered services and finishes every open activity.
	 */
	public void exit() {
		for (String action : services) {
			stopService(new Intent(action).setPackage(getPackageName()));
		}
		services.clear();
		// A copy is iterated so that callbacks which edit the list cannot disturb the loop.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
	}
}
