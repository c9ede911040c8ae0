// Stand-in for Google Analytics' Tracker, which no registry here serves: its settings are logged.
package com.google.android.gms.analytics;

import android.util.Log;

public class Tracker {

	private final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
		Log.i(GoogleAnalytics.TAG, trackingId + " advertising id collection " + enabled);
	}

	/**
	 * Only logs; Google Analytics' tracker would then send a screen view for each activity
	 * reported started.
	 */
	public void enableAutoActivityTracking(boolean enabled) {
		Log.i(GoogleAnalytics.TAG, trackingId + " auto activity tracking " + enabled);
	}
}
