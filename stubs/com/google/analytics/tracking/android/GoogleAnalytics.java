/*
 * Stand-in for the analytics service's entry point, which can't be had here: hands out logging
 * Trackers.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {
	public static GoogleAnalytics getInstance(Context context) {
		// A new instance on each call, unlike the real singleton.
		return new GoogleAnalytics();
	}

	public Tracker getTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
