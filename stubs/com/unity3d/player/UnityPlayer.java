// Stand-in for the Unity engine's UnityPlayer, which no registry serves: a message to a game
// object is logged under the tag "Unity" as gameObject.method(argument).
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

	/**
	 * Only logs, unlike Unity, which delivers the message to the named method of the game object.
	 */
	public static void UnitySendMessage(String gameObject, String method, String argument) {
		Log.i("Unity", gameObject + "." + method + "(" + argument + ")");
	}
}
