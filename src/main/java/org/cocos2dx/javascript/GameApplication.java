/*
 * Publishes the Application instance through a static getter, which returns null until onCreate
 * has run.
 */
package org.cocos2dx.javascript;

import android.app.Application;

public class GameApplication extends Application {

	private static GameApplication sInstance = null;

	public static GameApplication getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
	}
}
