/*
 * Acts as the app's Application object and lazily builds one Google Analytics tracker per
 * TrackerName, each with the same PROPERTY_ID.
 */
package com.ralsalix.kitchenadventure;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application; it keeps one Google Analytics tracker per TrackerName.
 */
public class DoodleAnalytics extends Application {

	private static final String PROPERTY_ID = "YOUR_GA_PROPERTY_ID";

	public enum TrackerName {
		APP_TRACKER
	}

	private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * Synchronized on the application, so two first calls racing for one name still store and
	 * return a single tracker instead of each creating their own.
	 */
	synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			mTrackers.put(trackerId,
					GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID));
		}
		return mTrackers.get(trackerId);
	}
}
