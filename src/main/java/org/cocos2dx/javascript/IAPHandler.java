/*
 * Runs on the main looper, so messages sent from any thread are handled where a Toast may be
 * shown. Only INIT_FINISH is acted on, by showing its String obj, and other messages are dropped.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * Shows the billing SDK's results that IAPListener sends to the player.
 */
public class IAPHandler extends Handler {

	public static final int INIT_FINISH = 10000;

	private Context context;

	public IAPHandler(Context context) {
		super(Looper.getMainLooper());
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == INIT_FINISH) {
			Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
		}
	}
}
