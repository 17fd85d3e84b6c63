/*
 * Robolectric tests of JniUtil's static helpers against a freshly set-up AppActivity. Each test
 * fakes device, network, vibrator or package state through Robolectric shadows and calls JniUtil
 * with no Context argument. It then checks the result or what the shadows recorded: dialogs,
 * started intents, vibration and process kills. Tests that swap PayHelper's static charge put the
 * loaded one back in finally.
 */
package com.android.jni.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.android.pay.FreeCharge;
import com.android.pay.ICharge;
import com.android.pay.PayHelper;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class JniUtilTest {

    private AppActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void channelAndSdkNameComeFromChannelConf() {
        // PayHelperTest shows the SDK name choosing the charge class com.android.pay.<name>Charge,
        // so Free means FreeCharge.
        assertEquals("Free", JniUtil.getChannel());
        assertEquals("Free", JniUtil.getSdkName());
    }

    private AlertDialog confirmExit() {
        JniUtil.confirmExit("Tip", "Exit?", "Yes", "No");
        // Pending main-looper tasks run first, so a dialog that confirmExit posts exists before it
        // is looked up; getLatestAlertDialog gives null when none was shown.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void exitDialogConfirmEndsTheGameAndCancelDoesNothing() {
        AlertDialog dialog = confirmExit();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

        // A fresh dialog is asked for. Its positive button must both finish the activity and kill
        // the process, which ShadowProcess only records.
        confirmExit().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void noExitDialogWhenTheChargeHandlesExit() {
        ICharge loaded = PayHelper.getCharge();
        // A charge whose onExit returns true handles exit itself, so confirmExit must then show no
        // dialog.
        ReflectionHelpers.setStaticField(PayHelper.class, "mCharge", new FreeCharge() {
            @Override public boolean onExit() { return true; }
        });
        try {
            assertNull(confirmExit());
        } finally {
            // Restoring in finally keeps the loaded charge for later tests even when the assertion
            // fails.
            ReflectionHelpers.setStaticField(PayHelper.class, "mCharge", loaded);
        }
    }

    @Test
    public void appInfo() {
        assertEquals("Finger Magic", JniUtil.getApplicationName());
        assertEquals("1.0.0", JniUtil.getVersion());
        assertEquals(1, JniUtil.getVersionCode());
        Drawable icon = new ColorDrawable();
        // The icon goes into the shadow package manager, and assertSame requires getIcon to return
        // that very drawable, not a copy.
        shadowOf(activity.getPackageManager()).setApplicationIcon(activity.getPackageName(), icon);
        assertSame(icon, JniUtil.getIcon());
    }

    @Test
    public void deviceInfo() {
        // Distinct fake values show a swapped source: ANDROID_ID feeds getDeviceId, the device id
        // feeds getImei, the SIM serial feeds getIccid and the subscriber id feeds getImsi.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
        ShadowTelephonyManager tm = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
        tm.setDeviceId("imei");
        tm.setSimSerialNumber("iccid");
        tm.setSubscriberId("460020000");
        assertEquals("a1", JniUtil.getDeviceId());
        assertEquals("imei", JniUtil.getImei());
        assertEquals("iccid", JniUtil.getIccid());
        assertEquals("460020000", JniUtil.getImsi());
        // Subscriber id to provider: 46000 and 46002 give CM, 46001 gives CU, 46003 gives CT, and
        // any other id or none gives Unknown. The id is the assertion message, so a failing row
        // names itself.
        String[][] providers = {{"46000", "CM"}, {"46002", "CM"}, {"46001", "CU"}, {"46003", "CT"},
                {"31026", "Unknown"}, {null, "Unknown"}};
        for (String[] p : providers) {
            tm.setSubscriberId(p[0]);
            assertEquals(p[0], p[1], JniUtil.getProvider());
        }
        // Spaces become underscores, so Pixel 9 Pro is reported as Pixel_9_Pro.
        ShadowBuild.setModel("Pixel 9 Pro");
        assertEquals("Pixel_9_Pro", JniUtil.getModel());
    }

    private static void network(ConnectivityManager cm, int type, NetworkInfo.State state) {
        shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(null, type, 0, true, state));
    }

    @Test
    public void networkType() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi wins when both networks are connected (W), mobile alone gives G, and neither gives
        // None. Each step disconnects one more network to check that order.
        network(cm, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        network(cm, ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED);
        assertEquals("W", JniUtil.getNetworkType());
        network(cm, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
        assertEquals("G", JniUtil.getNetworkType());
        network(cm, ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);
        assertEquals("None", JniUtil.getNetworkType());
    }

    @Test
    public void linksAndDialStartTheirIntents() {
        // openUrl and link both start ACTION_VIEW with the URL as data, while dial starts
        // ACTION_CALL with a tel: URI.
        JniUtil.openUrl("http://example.com/a");
        JniUtil.link("http://example.com/b");
        JniUtil.dial("10086");
        // The latest started comes first.
        String[][] expected = {{Intent.ACTION_CALL, "tel:10086"},
                {Intent.ACTION_VIEW, "http://example.com/b"}, {Intent.ACTION_VIEW, "http://example.com/a"}};
        for (String[] e : expected) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(e[0], intent.getAction());
            assertEquals(e[1], intent.getDataString());
        }
    }

    @Test
    public void vibratePlaysThePatternOnce() {
        JniUtil.vibrat();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern waits 100 ms and then vibrates for 600 ms; a repeat of -1 plays it once
        // instead of looping.
        assertArrayEquals(new long[] {100, 600}, shadowOf(vibrator).getPattern());
        assertEquals(-1, shadowOf(vibrator).getRepeat());
    }
}
