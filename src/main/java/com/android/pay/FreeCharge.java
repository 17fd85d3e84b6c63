/*
 * Default backend, picked when the SDK name is "Free": it passes each purchase straight to the
 * activity and records the last product ID.
 */
package com.android.pay;

import org.cocos2dx.javascript.AppActivity;

public class FreeCharge extends ICharge {
	
	public static int pro_id;
	
	@Override
	public void init() {}

	@Override
	public void purchase(final int productId) {
		AppActivity.getInstance().purchase(productId);
		pro_id = productId;
	}

	@Override
	public void purchaseCancel(int productId) {
	}

}
