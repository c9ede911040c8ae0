// Stand-in for the Unity engine's UnityPlayerActivity, which no registry serves: a plain
// Activity; the engine and its view are not rebuilt.
package com.unity3d.player;

import android.app.Activity;

/**
 * Empty, unlike Unity's, which creates the player view and runs the engine.
 */
public class UnityPlayerActivity extends Activity {
}
