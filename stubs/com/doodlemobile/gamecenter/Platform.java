// Stand-in for Doodle Mobile's game center Platform (its game server and ads), which no registry
// serves. The server time is this machine's clock in seconds; the full-screen ad is kept as
// shown or closed, and more games and feature views are logged under the tag "Platform".
package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.doodlemobile.gamecenter.fullscreen.Resources;

public class Platform {

	private static final String TAG = "Platform";

	private static Activity activity;
	private static Handler handler;
	private static Resources.GetServerTimeListener serverTimeListener;
	private static Resources.FullScreenCloseListener fullScreenCloseListener;
	private static boolean fullScreenSmallShowing;

	public static void onCreate(Activity created, boolean flag) {
		Log.i(TAG, "onCreate(" + flag + ")");
		activity = created;
		handler = new PlatformHandler();
	}

	public static void onResume() {
		Log.i(TAG, "onResume");
	}

	public static void onPause() {
		Log.i(TAG, "onPause");
	}

	public static void onStop() {
		Log.i(TAG, "onStop");
	}

	public static void onDestroy() {
		Log.i(TAG, "onDestroy");
		activity = null;
	}

	public static Activity getActivity() {
		return activity;
	}

	public static Handler getHandler(Activity caller) {
		return handler;
	}

	public static void setGetServerTimeListener(Resources.GetServerTimeListener listener) {
		serverTimeListener = listener;
	}

	public static void setFullScreenCloseListener(Resources.FullScreenCloseListener listener) {
		fullScreenCloseListener = listener;
	}

	public static void getServerTime() {
		if (serverTimeListener != null) {
			serverTimeListener.onServerTimeRecived(System.currentTimeMillis() / 1000);
		}
	}

	public static boolean isFullScreenSmallIsReady() {
		return activity != null && !fullScreenSmallShowing;
	}

	public static boolean isFullScreenSmallShowing() {
		return fullScreenSmallShowing;
	}

	private static class PlatformHandler extends Handler {

		PlatformHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 2:
					Log.i(TAG, "more games");
					break;
				case 5:
					Log.i(TAG, "feature view " + msg.arg1 + " " + msg.arg2 + " " + msg.obj);
					break;
				case 6:
					Log.i(TAG, "feature view closed");
					break;
				case 9:
				case 17:
					fullScreenSmallShowing = true;
					Log.i(TAG, "full screen shown, exit " + msg.obj);
					break;
				case 16:
					fullScreenSmallShowing = false;
					Log.i(TAG, "full screen closed");
					if (fullScreenCloseListener != null) {
						fullScreenCloseListener.onFullSCreenClosed();
					}
					break;
			}
		}
	}
}
