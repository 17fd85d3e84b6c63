/*
 * Stand-in for the carrier billing SDK's listener, which is not rebuilt here: the callbacks that
 * IAPListener overrides.
 */
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {

	void onBeforeApply();

	void onAfterApply();

	void onBeforeDownload();

	void onAfterDownload();

	void onInitFinish(String code);

	void onBillingFinish(String code, HashMap info);

	void onQueryFinish(String code, HashMap info);

	void onUnsubscribeFinish(String code);
}
