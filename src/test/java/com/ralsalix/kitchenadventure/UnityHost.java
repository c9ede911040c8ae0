package com.ralsalix.kitchenadventure;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;

/**
 * The start: Android (here Robolectric) starts KitchenAdventure as the manifest declares it, inside
 * DoodleAnalytics, then this plays the Unity game's calls from the system property "calls" (";"
 * between calls, each a method name and, after one space, its argument), as its scripts make them
 * through AndroidJavaObject.Call. Every log line is printed, so what reaches Unity and the SDK
 * stand-ins shows. Run: mvn -q test -Dtest=UnityHost -Dcalls="internalHideFakeLoading;..."
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

	@Test
	public void play() throws Exception {
		ShadowLog.stream = System.out;
		ActivityController<KitchenAdventure> controller =
				Robolectric.buildActivity(KitchenAdventure.class).create().start().resume();
		// With no property this splits into one empty string, which the check below skips.
		for (String call : System.getProperty("calls", "").split(";")) {
			if (!call.trim().isEmpty()) {
				System.out.println(call.trim() + " -> " + call(controller.get(), call.trim()));
			}
		}
		controller.pause().stop().destroy();
	}

	/**
	 * Invokes the activity's declared method named in the call, with its one argument as int or
	 * String to match the parameter, lets the main looper run, and returns what the method returned.
	 */
	static Object call(Activity activity, String call) throws Exception {
		// A limit of 2 keeps any further spaces inside a String argument.
		String[] parts = call.split(" ", 2);
		// The first declared method of that name is taken. Overloads are not told apart, and
		// inherited methods are not found.
		for (Method method : activity.getClass().getDeclaredMethods()) {
			if (method.getName().equals(parts[0])) {
				Object[] arguments = new Object[method.getParameterCount()];
				if (arguments.length == 1) {
					// A one-parameter method with no argument after the space fails on parts[1]. A
					// non-number for an int fails in Integer.valueOf.
					arguments[0] = method.getParameterTypes()[0] == int.class
							? (Object) Integer.valueOf(parts[1]) : parts[1];
				}
				method.setAccessible(true);
				Object result = method.invoke(activity, arguments);
				// Runs the messages posted to the main looper, such as the Platform and billing
				// handler messages, so their effects show before this returns.
				shadowOf(Looper.getMainLooper()).idle();
				return result;
			}
		}
		throw new NoSuchMethodException(parts[0]);
	}
}
