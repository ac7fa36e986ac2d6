/*
 * Holds one process-wide list of open activities that screens add themselves to and remove
 * themselves from. removeAll can then finish every one of them, and exit ends the process.
 */
package com.velvotix.activity;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Keeps the open screens, so that all of them can be finished at once.
 */
public final class AppManager {
	private static final AppManager instance = new AppManager();

	private final ArrayList<Activity> activities = new ArrayList<Activity>();

	public static AppManager getInstance() {
		return instance;
	}

	public final void addActivity(Activity activity) {
		activities.add(activity);
	}

	public final void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * Finishes every open screen.
	 */
	public final void removeAll() {
		// Loops over a copy, so a removal made while screens finish cannot break the iteration.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}

	/**
	 * Ends the app's process once its screens are finished.
	 */
	public static void exit() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
