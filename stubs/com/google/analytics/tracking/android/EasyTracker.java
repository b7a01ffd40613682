/*
 * Stand-in for the analytics service's activity tracker, which can't be had here: an activity's
 * start sends an appview hit naming it, and every hit is logged instead of sent.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class EasyTracker extends Tracker {
	private EasyTracker() {
		super("EasyTracker");
	}

	public static EasyTracker getInstance(Context context) {
		// A new tracker is made on each call, whereas the real EasyTracker returns one shared
		// instance.
		return new EasyTracker();
	}

	public void activityStart(Activity activity) {
		Map<String, String> hit = new HashMap<String, String>();
		hit.put("&t", "appview");
		hit.put("&cd", activity.getClass().getName());
		send(hit);
	}

	public void activityStop(Activity activity) {
	}
}
