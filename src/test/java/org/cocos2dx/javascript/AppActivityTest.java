/*
 * Robolectric tests of app start-up, each building and setting up its own AppActivity. They cover
 * the application and activity instances published through static getters, the charge PayHelper
 * loads, the billing init result reaching a toast, and lifecycle calls forwarded to the charge.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.android.pay.FreeCharge;
import com.android.pay.ICharge;
import com.android.pay.PayHelper;

import mm.purchasesdk.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Starts the app as Android does: the README's start command runs this class. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startCreatesTheAppAndLoadsTheCharge() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Robolectric creates the application class the manifest names, so this holds only if that
        // class is GameApplication and its onCreate ran.
        assertSame(RuntimeEnvironment.getApplication(), GameApplication.getInstance());
        assertSame(activity, AppActivity.getInstance());
        assertSame(activity, AppActivity.getContext());
        assertTrue(PayHelper.getCharge() instanceof FreeCharge);
    }

    @Test
    public void billingInitResultIsShown() {
        Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals("初始化结果：" + Purchase.getReason(Purchase.INIT_OK), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lifeCycleReachesTheCharge() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        ICharge loaded = PayHelper.getCharge();
        final StringBuilder calls = new StringBuilder();
        // A recording FreeCharge replaces the loaded one after setup, so only calls made from here
        // on are recorded.
        ReflectionHelpers.setStaticField(PayHelper.class, "mCharge", new FreeCharge() {
            @Override public void onChargeStart() { calls.append("start "); }
            @Override public void onChargeResume() { calls.append("resume "); }
            @Override public void onChargePause() { calls.append("pause "); }
            @Override public void onChargeStop() { calls.append("stop "); }
            @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
                calls.append("result" + requestCode + "," + resultCode);
            }
        });
        try {
            // Starting from resumed, pause, stop, start and resume must each reach the charge once
            // and in this order, and the activity result passes its codes through unchanged.
            controller.pause().stop().start().resume();
            controller.get().onActivityResult(3, 4, null);
        } finally {
            ReflectionHelpers.setStaticField(PayHelper.class, "mCharge", loaded);
        }
        assertEquals("pause stop start resume result3,4", calls.toString());
    }
}
