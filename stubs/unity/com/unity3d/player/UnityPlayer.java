package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's UnityPlayer, which is not rebuilt here: it only holds the
 * activity the game runs in, as the engine's own class does for the game's scripts.
 */
public class UnityPlayer {
	public static Activity currentActivity;
}
