/*
 * Static helpers that link the game's native and script layers to Android. They read a channel
 * name from the bundled channel.conf asset, which can be refined from an mmiap.xml resource, and
 * report app, device, SIM and network details. They also start view, dial, vibrate and
 * exit-confirm actions. Most methods go through gameContext(), which falls back to the application
 * instance while no activity context is set; getContext() and gameActivity() have no fallback, so
 * their callers need the activity. Channel and SDK names are cached in static fields, and the exit
 * dialog first asks PayHelper.exitHandle() whether the payment backend takes over.
 */
package com.android.jni.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import com.android.pay.PayHelper;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameApplication;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class JniUtil {

    /**
     * Cached result of getChannel(). It is null until the first call and is never reset
     * afterwards, so later changes to the files are not seen.
     */
    private static String sChannel = null;

    /**
     * Cached result of getSdkName(). It stays null if reading channel.conf fails, so every later
     * call retries the read.
     */
    private static String sSdkName = null;

    /**
     * A native method: its body comes from a loaded native library, and calling it before that
     * library is loaded throws UnsatisfiedLinkError.
     */
    public native static void videoDone(String args);

    public native static void soundControl(boolean args);

    public native static String getLocalString(String args);

    /**
     * Resolves the channel once. It reads channel.conf as GB2312 JSON and takes the "channel" key,
     * or uses "Free" on any read or parse failure. Only a value of "MobileMM" triggers a lookup in
     * mmiap.xml on the classpath. Example: a conf of {"channel":"MobileMM"} and XML containing
     * <channel>X</channel> gives "X".
     */
    public static String getChannel() {
        if (sChannel == null) {
            try {
                InputStream is = gameContext().getAssets().open("channel.conf");
                // The buffer is sized by available() and filled by one read() call, so the whole
                // asset must be reported as available at once.
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                // The bytes are decoded as GB2312 before JSON parsing, so the file has to be in
                // that encoding for any non-ASCII text.
                String text = new String(buffer, "GB2312");
                JSONObject json = new JSONObject(text);
                sChannel = json.getString("channel");
            } catch (Exception e) {
                // Setting the fallback here means the equals check below never sees null.
                sChannel = "Free";
                e.printStackTrace();
            }
            if(sChannel.equals("MobileMM"))
            {
                InputStream is = gameContext().getClass().getClassLoader().getResourceAsStream("mmiap.xml");
                String channelStr = "";
                if(is!=null){
                    StringBuilder builder = new StringBuilder();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
                    try {
                        // Lines are appended with no line breaks between them, so the XML text
                        // reaches the parser as one line.
                        while(bufferedReader.ready()){
                            builder.append(bufferedReader.readLine());
                        }
                        bufferedReader.close();
                    } catch (IOException e) {
                    }
                    channelStr = builder.toString();
                }
                // The text is empty when the resource is missing or unreadable; in that case the
                // channel stays "MobileMM".
                if (!channelStr.equals(""))
                {
                    try {
                        XmlPullParser parser = XmlPullParserFactory
                                .newInstance().newPullParser();
                        parser.setInput(new ByteArrayInputStream(channelStr.getBytes()), "utf-8");
                        int event = parser.getEventType();
                        while (event != XmlPullParser.END_DOCUMENT) {
                            switch (event) {
                                case XmlPullParser.START_TAG:
                                    String tag = parser.getName(); // 获取标签名称
                                    if ("channel".equals(tag)) {
                                        // Every matching tag overwrites sChannel, so with several
                                        // channel tags the last one wins; nextText() also moves
                                        // the parser past the end tag.
                                        sChannel = parser.nextText();
                                    }
                                    break;
                                case XmlPullParser.END_TAG:
                                    break;
                                default:
                                    break;
                            }
                            event = parser.next();

                        }
                    } catch (XmlPullParserException | IOException e) {
                        // Malformed XML resets the channel to "MobileMM" and discards any channel
                        // text already read.
                        sChannel = "MobileMM";
                    }
                }
            }
        }
        return sChannel;
    }

    /**
     * Reads the same "channel" key as getChannel() but skips the mmiap.xml step, so a "MobileMM"
     * conf yields "MobileMM" here even when getChannel() returns the XML value. PayHelper.ctor()
     * uses this value to pick the Charge class. On failure it returns "Free" without caching it.
     */
    public static String getSdkName() {
        if (sSdkName == null) {
            try {
                InputStream is = gameContext().getAssets().open("channel.conf");
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                String text = new String(buffer, "GB2312");
                JSONObject json = new JSONObject(text);
                sSdkName = json.getString("channel");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sSdkName == null ? "Free" : sSdkName;
    }

    /**
     * Looks up the app label from the app's own package info through the activity's application
     * context, so the activity must be set.
     */
    public static String getApplicationName() {

        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;

        try {

            packageManager = gameActivity().getApplicationContext().getPackageManager();

            applicationInfo = packageManager.getApplicationInfo(gameActivity().getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {

        }

        return (String) packageManager.getApplicationLabel(applicationInfo);

    }

    /**
     * Maps the subscriber ID prefix to a short code: "46000" or "46002" gives "CM", "46001" gives
     * "CU", and "46003" gives "CT". A null ID or any other prefix gives "Unknown". Example:
     * "460011234" matches "46001" and returns "CU".
     */
    public static String getProvider() {
        TelephonyManager telManager = (TelephonyManager) gameContext().getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = telManager.getSubscriberId();
        if (imsi != null) {
            if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                return "CM";
            } else if (imsi.startsWith("46001")) {
                return "CU";
            } else if (imsi.startsWith("46003")) {
                return "CT";
            }
        }
        return "Unknown";
    }

    /**
     * Prefers the activity context and otherwise falls back to the application singleton, so
     * callers work while AppActivity holds no context.
     */
    public static Context gameContext() {
        return AppActivity.getContext() == null ? GameApplication.getInstance() : AppActivity.getContext();
    }

    /**
     * Returns whatever AppActivity holds, with no fallback, so the result can be null.
     */
    public static Context getContext() {
        return AppActivity.getContext();
    }

    /**
     * Casts the stored context, so every caller needs it to be an Activity.
     */
    public static Activity gameActivity() {
        return (Activity) AppActivity.getContext();
    }

    /**
     * Hands the URI to whichever app handles ACTION_VIEW for its scheme.
     */
    public static void openUrl(String link) {
        Uri uri = Uri.parse(link);
        gameContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Returns the versionName of this package, or "1.0" when the lookup fails.
     */
    public static String getVersion() {
        PackageManager packageManager = gameContext().getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(gameContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packInfo != null ? packInfo.versionName : "1.0";
    }

    /**
     * Returns the versionCode of this package, or 1 when the lookup fails.
     */
    public static int getVersionCode() {
        PackageManager packageManager = gameContext().getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(gameContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packInfo != null ? packInfo.versionCode : 1;
    }


    /**
     * Returns null when the package lookup fails.
     */
    public static Drawable getIcon() {
        PackageManager packageManager = gameContext().getPackageManager();
        Drawable icon = null;
        try {
            icon = packageManager.getApplicationIcon(gameContext().getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return icon;
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(gameContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * This method and the two after it return the TelephonyManager value unchanged, null included.
     */
    public static String getImei() {
        TelephonyManager tm = (TelephonyManager) gameContext().getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    public static String getImsi() {
        TelephonyManager tm = (TelephonyManager) gameContext().getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSubscriberId();
    }

    public static String getIccid() {
        TelephonyManager tm = (TelephonyManager) gameContext().getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimSerialNumber();
    }

    /**
     * Spaces become underscores, so "Pixel 7" gives "Pixel_7".
     */
    public static String getModel() {
        return Build.MODEL.replace(' ', '_');
    }

    /**
     * Wi-Fi takes priority: both connected gives "W", mobile alone gives "G", and neither gives
     * "None".
     */
    public static String getNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) gameContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) ? "W"
                : (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) ? "G" : "None";
    }

    public static void dial(String num) {
        // ACTION_CALL places the call directly instead of opening the dialer, and it needs the
        // call permission to be granted.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + num));
        gameActivity().startActivity(intent);
    }

    public static void vibrat() {
        Vibrator vibrator = (Vibrator) gameActivity().getApplication().getSystemService(
                Context.VIBRATOR_SERVICE);
        // The pattern waits 100 ms and then vibrates for 600 ms; a repeat index of -1 plays it
        // once.
        long[] pattern = {100, 600};
        vibrator.vibrate(pattern, -1);
    }

    /**
     * Does the same as openUrl() but starts from getContext(), which has no application fallback.
     */
    public static void link(String url) {
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        getContext().startActivity(it);
    }

    /**
     * Posting to the main looper lets this method be called from any thread while the dialog is
     * still built on the UI thread. When PayHelper.exitHandle() returns true, the backend has
     * taken over and no dialog is shown.
     */
    public static void confirmExit(final String tip, final String exitTip, final String confirm,
            final String cancel) {
        Handler handler = new Handler(gameContext().getMainLooper()) {
            public void handleMessage(Message msg) {
                if (!PayHelper.exitHandle()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(tip);
                    builder.setMessage(exitTip);
                    builder.setPositiveButton(confirm, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Finishing the activity and then killing its own process ends the app
                            // instead of leaving it cached.
                            gameActivity().finish();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                        // An empty handler, so this button only dismisses the dialog.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create().show();
                }
            }
        };
        // The message carries no data; it only triggers handleMessage on the main thread.
        handler.sendEmptyMessage(0);
    }
}
