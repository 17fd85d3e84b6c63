/*
 * Holds the single payment backend and forwards purchase, lifecycle and exit calls to it; each
 * call does nothing while no backend is loaded. ctor() must run first for the others to have any
 * effect.
 */
package com.android.pay;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.jni.utils.JniUtil;

public class PayHelper {
	
	private static ICharge mCharge = null;
	
	/**
	 * Builds the class name from the SDK name, so "Free" becomes com.android.pay.FreeCharge, which
	 * needs a public no-argument constructor. On failure it shows the exception message as a toast
	 * and leaves mCharge null, so a later ctor() call retries.
	 */
	public static void ctor(){
		if (mCharge == null){
            try {
                Class<?> clazz = Class.forName("com.android.pay." + JniUtil.getSdkName() + "Charge");
                mCharge = (ICharge) clazz.newInstance();
            }  catch (Exception e) {
            	Toast.makeText(JniUtil.gameContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            	e.printStackTrace();
            }
        }
	}
	
	public static void init(){
		if(mCharge != null){
			mCharge.init();
		}
	}
	
	public static void purchase(final int productId){
    	
    	// The product ID travels as the message's what field, and the purchase runs on the main
    	// thread. Because mCharge is checked inside handleMessage, a backend loaded before the
    	// message runs is still used.
    	Handler purchaseHandler = new Handler(JniUtil.gameContext().getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
            	if(mCharge != null)
            		mCharge.purchase(msg.what);
            }
        };
        purchaseHandler.sendEmptyMessage(productId);
	}
	
    public static ICharge getCharge() {
    	
    	return mCharge;
    }
    
	public static void onChargeResume(){
		if(mCharge != null){
			mCharge.onChargeResume();
		}
	}
	
	public static void onChargePause(){
		if(mCharge != null){
			mCharge.onChargePause();
		}
	}
	
	public static void onChargeStart(){
		if(mCharge != null){
			mCharge.onChargeStart();
		}
	}

	public static void onChargeStop(){
		if(mCharge != null){
			mCharge.onChargeStop();
		}
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data){
		
		if(mCharge != null){
			mCharge.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public static boolean exitHandle(){
		
		// Returns false when no backend is loaded, so JniUtil.confirmExit shows its own dialog.
		return mCharge != null ? mCharge.onExit() : false;
	}

}
