// Stand-in for Google Analytics' ExceptionReporter, which no registry here serves: an uncaught
// exception is logged, then handed on to the handler that it wraps.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {

	private final Thread.UncaughtExceptionHandler wrapped;

	public ExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler wrapped, Context context) {
		this.wrapped = wrapped;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable exception) {
		Log.e(GoogleAnalytics.TAG, "uncaught exception", exception);
		if (wrapped != null) {
			wrapped.uncaughtException(thread, exception);
		}
	}
}
