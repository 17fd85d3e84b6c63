/*
 * Stand-in for the Cocos2d-x engine's Java-to-JavaScript bridge, which is not rebuilt here. There
 * is no script engine: the script that would run is written to the log under this class's name.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

	public static final String TAG = "Cocos2dxJavascriptJavaBridge";

	public static void evalString(String value) {
		// The engine's evalString is native and returns an int.
		Log.i(TAG, value);
	}
}
