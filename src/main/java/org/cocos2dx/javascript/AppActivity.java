/*
 * Cocos2d-x activity that also drives in-app billing. onCreate publishes this instance for the
 * static getters, sets PayHelper up with ctor and then init, and starts the billing SDK with one
 * listener that later orders reuse. Lifecycle events and activity results reach PayHelper only
 * after the superclass has handled them.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.pay.PayHelper;

import mm.purchasesdk.Purchase;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

	private static AppActivity sInstance = null;

	private IAPListener mListener;

	public static Context getContext() {
		return sInstance;
	}

	public static AppActivity getInstance() {
		return sInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before PayHelper and the SDK are set up, so the static getters already return this
		// activity while they run.
		sInstance = this;
		PayHelper.ctor();
		PayHelper.init();
		mListener = new IAPListener(this, new IAPHandler(this));
		Purchase.getInstance().init(this, mListener);
	}

	/**
	 * Orders the product through the billing SDK; its paycode is the product id.
	 */
	public void purchase(int productId) {
		// Product 7 is ordered with paycode "7", and the result comes back through mListener.
		Purchase.getInstance().order(this, String.valueOf(productId), mListener);
	}

	@Override
	protected void onStart() {
		super.onStart();
		PayHelper.onChargeStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		PayHelper.onChargeResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		PayHelper.onChargePause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		PayHelper.onChargeStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PayHelper.onActivityResult(requestCode, resultCode, data);
	}
}
