// Stand-in for Google Analytics, which no registry here serves: activity reports are logged
// under the tag "GoogleAnalytics".
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {

	static final String TAG = "GoogleAnalytics";

	private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

	public static GoogleAnalytics getInstance(Context context) {
		return INSTANCE;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}

	/**
	 * Only logs, unlike Google Analytics, where reporting the start lets trackers with auto
	 * activity tracking enabled record the activity.
	 */
	public void reportActivityStart(Activity activity) {
		Log.i(TAG, "activity start " + activity.getClass().getSimpleName());
	}

	public void reportActivityStop(Activity activity) {
		Log.i(TAG, "activity stop " + activity.getClass().getSimpleName());
	}
}
