/*
 * Handles callbacks from the mm.purchasesdk billing SDK for the game's AppActivity. When billing
 * finishes, it tells the JavaScript layer, through Cocos2dxJavascriptJavaBridge on the GL thread,
 * whether the charge for FreeCharge.pro_id succeeded, and it prints a readable summary. The init
 * result is forwarded to IAPHandler as an INIT_FINISH message. Query and unsubscribe results are
 * only printed.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.android.jni.utils.JniUtil;
import com.android.pay.FreeCharge;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class IAPListener implements OnPurchaseListener {
	private final String TAG = "IAPListener";
	private AppActivity context;
	private IAPHandler iapHandler;

	/**
	 * The cast makes the constructor throw ClassCastException unless the supplied context is an
	 * AppActivity.
	 */
	public IAPListener(Context context, IAPHandler iapHandler) {
		this.context = (AppActivity) context;
		this.iapHandler = iapHandler;
	}

	/**
	 * The apply and download lifecycle callbacks are required by OnPurchaseListener but do nothing
	 * here.
	 */
	@Override
	public void onAfterApply() {

	}

	@Override
	public void onAfterDownload() {

	}

	@Override
	public void onBeforeApply() {

	}

	@Override
	public void onBeforeDownload() {

	}

	@Override
	public void onBillingFinish(String code, HashMap info) {
		Log.d(TAG, "billing finish, status code = " + code);
		String result = "订购结果：订购成功";
		iapHandler.obtainMessage(10001);
		if ("1030000".equalsIgnoreCase(code)) {
			((AppActivity)JniUtil.gameActivity()).runOnGLThread(new Runnable() {
				@Override
				public void run() {
					// The work is posted with runOnGLThread so that evalString runs on the Cocos
					// GL thread rather than the SDK's callback thread. The "chargeCallback &&"
					// guard skips the call when the JavaScript side has not defined it. pro_id is
					// read when run executes, not when the task is posted.
					Cocos2dxJavascriptJavaBridge.evalString("PlatformUtil.chargeCallback && PlatformUtil.chargeCallback(" +
							FreeCharge.pro_id + ",true)");
				}
			});
			// Each field is appended only when present and not blank, in the fixed order LeftDay,
			// OrderId, Paycode, TradeID, OrderType. With null info the result stays the base
			// success text.
			if (info != null) {
				String LeftDay = (String) info.get("LeftDay");
				if (LeftDay != null && LeftDay.trim().length() != 0) {
					result += ",剩余时间 ： " + LeftDay;
				}

				String OrderId = (String) info.get("OrderId");
				if (OrderId != null && OrderId.trim().length() != 0) {
					result += ",OrderID ： " + OrderId;
				}
				String Paycode = (String) info.get("Paycode");
				if (Paycode != null && Paycode.trim().length() != 0) {
					result += ",Paycode:" + Paycode;
				}
				String TradeID = (String) info.get("TradeID");
				if (TradeID != null && TradeID.trim().length() != 0) {
					result += ",tradeID:" + TradeID;
				}
				String TYPE = (String) info.get("OrderType");
				if (TYPE != null && TYPE.trim().length() != 0) {
					result += ",ORDERTYPE:" + TYPE;
				}
			}
		} else if ("1020000".equalsIgnoreCase(code)) {
			((AppActivity)JniUtil.gameActivity()).runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxJavascriptJavaBridge.evalString("PlatformUtil.chargeCallback && PlatformUtil.chargeCallback(" +
							FreeCharge.pro_id + ",true)");
				}
			});
			if (info != null) {
				String LeftDay = (String) info.get("LeftDay");
				if (LeftDay != null && LeftDay.trim().length() != 0) {
					result += ",剩余时间 ： " + LeftDay;
				}

				String OrderId = (String) info.get("OrderId");
				if (OrderId != null && OrderId.trim().length() != 0) {
					result += ",OrderID ： " + OrderId;
				}
				String Paycode = (String) info.get("Paycode");
				if (Paycode != null && Paycode.trim().length() != 0) {
					result += ",Paycode:" + Paycode;
				}
				String TradeID = (String) info.get("TradeID");
				if (TradeID != null && TradeID.trim().length() != 0) {
					result += ",tradeID:" + TradeID;
				}
				String TYPE = (String) info.get("OrderType");
				if (TYPE != null && TYPE.trim().length() != 0) {
					result += ",ORDERTYPE:" + TYPE;
				}
			}
		} else if ("1090003".equalsIgnoreCase(code)) {
			((AppActivity)JniUtil.gameActivity()).runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxJavascriptJavaBridge.evalString("PlatformUtil.chargeCallback && PlatformUtil.chargeCallback(" +
							FreeCharge.pro_id + ",true)");
				}
			});
			if (info != null) {
				String LeftDay = (String) info.get("LeftDay");
				if (LeftDay != null && LeftDay.trim().length() != 0) {
					result += ",剩余时间 ： " + LeftDay;
				}

				String OrderId = (String) info.get("OrderId");
				if (OrderId != null && OrderId.trim().length() != 0) {
					result += ",OrderID ： " + OrderId;
				}
				String Paycode = (String) info.get("Paycode");
				if (Paycode != null && Paycode.trim().length() != 0) {
					result += ",Paycode:" + Paycode;
				}
				String TradeID = (String) info.get("TradeID");
				if (TradeID != null && TradeID.trim().length() != 0) {
					result += ",tradeID:" + TradeID;
				}
				String TYPE = (String) info.get("OrderType");
				if (TYPE != null && TYPE.trim().length() != 0) {
					result += ",ORDERTYPE:" + TYPE;
				}
			}
		} else {
			// On failure, the success text is replaced outright, so none of the info fields appear
			// in the printed result.
			result = "订购结果：" + Purchase.getReason(code);

			((AppActivity)JniUtil.gameActivity()).runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxJavascriptJavaBridge.evalString("PlatformUtil.chargeCallback && PlatformUtil.chargeCallback(" +
							FreeCharge.pro_id + ",false)");
				}
			});
		}
		System.out.println(result);

	}

	@Override
	public void onInitFinish(String code) {
		Log.d(TAG, "Init finish, status code = " + code);

		// The message is bound to iapHandler, so sendToTarget delivers the result text in obj to
		// that handler's handleMessage on its looper thread.
		Message msg = iapHandler.obtainMessage(IAPHandler.INIT_FINISH);
		String result = "初始化结果：" + Purchase.getReason(code);
		msg.obj = result;
		msg.sendToTarget();
	}

	@Override
	public void onQueryFinish(String code, HashMap info) {
		Log.d(TAG, "license finish, status code = " + code);
		iapHandler.obtainMessage(10002);
		String result = "查询成功,该商品已购买";
		// Only the code "1050000" produces the purchased text with LeftDay, OrderId and Paycode
		// appended. The query outcome is printed and never passed to JavaScript.
		if (code.compareTo("1050000") != 0) {
			result = "查询结果：" + Purchase.getReason(code);
		} else {
			String LeftDay = (String) info.get("LeftDay");
			if (LeftDay != null && LeftDay.trim().length() != 0) {
				result += ",剩余时间 ： " + LeftDay;
			}

			String OrderId = (String) info.get("OrderId");
			if (OrderId != null && OrderId.trim().length() != 0) {
				result += ",OrderID ： " + OrderId;
			}
			String Paycode = (String) info.get("Paycode");
			if (Paycode != null && Paycode.trim().length() != 0) {
				result += ",Paycode:" + Paycode;
			}
		}
		System.out.println(result);
	}

	@Override
	public void onUnsubscribeFinish(String code) {
		// The unsubscribe outcome is printed only and does not reach the handler or the JavaScript
		// layer.
		String result = "退订结果：" + Purchase.getReason(code);
		System.out.println(result);
	}

}
