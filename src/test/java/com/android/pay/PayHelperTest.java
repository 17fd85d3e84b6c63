package com.android.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.jni.utils.JniUtil;

import mm.purchasesdk.Purchase;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PayHelperTest {

    @Before
    public void start() {
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    private static String lastScript() {
        shadowOf(Looper.getMainLooper()).idle();
        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG);
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void purchaseAnswersUnpaidUnlessPaidAndReportsItsOwnId() {
        PayHelper.purchase(7);
        assertEquals("PlatformUtil.chargeCallback && PlatformUtil.chargeCallback(7,false)", lastScript());
        Purchase.paid = true;
        try {
            PayHelper.purchase(8);
            assertEquals("PlatformUtil.chargeCallback && PlatformUtil.chargeCallback(8,true)", lastScript());
        } finally {
            Purchase.paid = false;
        }
    }

    @Test
    public void chargeCallbacksReachTheScript() {
        // The charge callback is guarded with &&, so the script calls PlatformUtil.chargeCallback
        // only when it is defined.
        ICharge.purchaseProcess(5, true);
        assertEquals("PlatformUtil.chargeCallback && PlatformUtil.chargeCallback(5,true)", lastScript());
        ICharge.purchaseRestore(6);
        assertEquals("InventoryManager.restoreCharge(6)", lastScript());
    }

    @Test
    public void sdkNameWithNoChargeClassShowsAToastAndLoadsNothing() {
        ICharge loaded = PayHelper.getCharge();
        ReflectionHelpers.setStaticField(PayHelper.class, "mCharge", null);
        ReflectionHelpers.setStaticField(JniUtil.class, "sSdkName", "Nope");
        try {
            // With no class com.android.pay.NopeCharge, ctor shows that class name in a toast and
            // leaves the charge null, and exitHandle then answers false.
            PayHelper.ctor();
            assertEquals("com.android.pay.NopeCharge", ShadowToast.getTextOfLatestToast());
            assertNull(PayHelper.getCharge());
            assertFalse(PayHelper.exitHandle());
        } finally {
            ReflectionHelpers.setStaticField(JniUtil.class, "sSdkName", "Free");
            ReflectionHelpers.setStaticField(PayHelper.class, "mCharge", loaded);
        }
    }
}
