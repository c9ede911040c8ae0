// Stand-in for the Flurry analytics SDK, whose service is closed: sessions and events are logged
// under the tag "Flurry".
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {

	private static final String TAG = "Flurry";

	/**
	 * Only logs; no session is opened with Flurry's service, and the context is ignored.
	 */
	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "start session " + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "end session");
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		Log.i(TAG, eventId + " " + parameters);
	}
}
