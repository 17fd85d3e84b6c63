/*
 * Stand-in for the carrier billing SDK, which is not rebuilt here. It answers on the main looper
 * after the call has returned, and every order answers unpaid: only a test sets paid.
 */
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Purchase {

	public static final String INIT_OK = "100";
	public static final String UNPAID = "401";
	/** A code that IAPListener takes as paid. */
	public static final String PAID = "1030000";

	/** Set only by a test's own call. */
	public static boolean paid = false;

	private static Purchase sInstance = null;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static synchronized Purchase getInstance() {
		if (sInstance == null) {
			sInstance = new Purchase();
		}
		return sInstance;
	}

	public static String getReason(String code) {
		if (INIT_OK.equals(code)) {
			return "billing stand-in ready";
		} else if (UNPAID.equals(code)) {
			return "not paid: billing stand-in";
		} else if (PAID.equals(code)) {
			return "paid";
		}
		return "unknown code " + code;
	}

	public void init(Context context, final OnPurchaseListener listener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onInitFinish(INIT_OK);
			}
		});
	}

	public void order(Context context, String paycode, final OnPurchaseListener listener) {
		final String code = paid ? PAID : UNPAID;
		final HashMap<String, String> info = new HashMap<String, String>();
		info.put("Paycode", paycode);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onBillingFinish(code, info);
			}
		});
	}
}
