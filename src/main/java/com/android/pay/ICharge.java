/*
 * Base class for payment backends that PayHelper creates by class name. Subclasses implement init,
 * purchase and purchaseCancel and may override lifecycle hooks, which do nothing by default. The
 * static purchaseProcess and purchaseRestore send results back to the script layer on the GL
 * thread.
 */
package com.android.pay;

import android.content.Intent;

import com.android.jni.utils.JniUtil;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/*
 * 支付接口
 */
public abstract class ICharge {

	public abstract void init();
	
	public abstract void purchase(int productId);
	
	public abstract void purchaseCancel(int productId);

	public void release(){
		
	}
	
	public void onChargeResume(){
		
	}
	
	public void onChargePause(){
		
	}

	public void onChargeStart(){
		
	}

	public void onChargeStop(){
		
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		
	}
	
	/**
	 * Returning true tells PayHelper.exitHandle() that the backend handled exit, so
	 * JniUtil.confirmExit shows no dialog.
	 */
	public boolean onExit(){
		return false;
	}
	
	public static void purchaseFinished(){
		
	}
	
	public static void purchaseCanceled(int productId){
		
	}
	
	public static void purchaseProcess(final int productId, final boolean result){
        ((AppActivity)JniUtil.gameActivity()).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Evaluates a script call such as PlatformUtil.chargeCallback(5,true); the &&
                // guard skips the call when the callback is not defined.
                Cocos2dxJavascriptJavaBridge.evalString("PlatformUtil.chargeCallback && PlatformUtil.chargeCallback(" + (productId) + "," + (result ? "true" : "false") + ")");
            }
        });
	}
	
	public static void purchaseRestore(final int productId){
        ((AppActivity)JniUtil.gameActivity()).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Asks the script-side InventoryManager to restore the given product, for example
                // restoreCharge(5).
                Cocos2dxJavascriptJavaBridge.evalString("InventoryManager.restoreCharge(" + (productId) + ")");
            }
        });
	}
}
