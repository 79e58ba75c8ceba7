// Ad and sign-in SDK stand-in, not the real SDK: no network and no account. It reports to the
// listener in the SDK's order, keeps the ad intervals on SystemClock.elapsedRealtime(), and reads
// audit mode and the platform from the system properties jy.audit and jy.platform.
package com.jygame.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

public class JYSDK {
    static final String TAG = "JYSDK";
    static SDKListener listener;
    static boolean adsReady;
    static long lastAdTime;
    private static boolean login;
    private static long adsInterval;
    private static long pauseAdsInterval;
    private static long pausedAt;
    private static long pausedFor;

    public static void setSDKListener(SDKListener sdkListener) {
        listener = sdkListener;
    }

    public static void onActivityCreate(Activity activity) {
        login = false;
        lastAdTime = -1;
        pausedFor = 0;
        listener.onInitComplete();
        adsReady = true;
        listener.onAdInitComplete();
    }

    public static void login(Activity activity) {
        login = true;
        Log.i(TAG, "login");
        listener.onLoginComplete("guest", "0", new Bundle());
    }

    public static boolean isLogin() {
        return login;
    }

    public static boolean isAudit() {
        return Boolean.getBoolean("jy.audit");
    }

    public static String getPlatform() {
        return System.getProperty("jy.platform");
    }

    public static void setIsShowFloatView(boolean show) {
    }

    public static void setAdsInterval(long millis) {
        adsInterval = millis;
    }

    public static void setPauseAdsInterval(long millis) {
        pauseAdsInterval = millis;
    }

    /** True before any ad, then once the ads interval has passed since the last ad but the banner. */
    public static boolean isTimeCanShowAd() {
        return lastAdTime < 0 || SystemClock.elapsedRealtime() - lastAdTime >= adsInterval;
    }

    /** True when the last pause lasted at least the pause interval. */
    public static boolean isTimeCanResumeAd() {
        return pausedFor >= pauseAdsInterval;
    }

    public static void onPause(Activity activity) {
        pausedAt = SystemClock.elapsedRealtime();
    }

    public static void onResume(Activity activity) {
        pausedFor = pausedAt > 0 ? SystemClock.elapsedRealtime() - pausedAt : 0;
        pausedAt = 0;
    }

    public static void onDestroy(Activity activity) {
        adsReady = false;
    }

    public static void exitGame(Activity activity) {
        Log.i(TAG, "exitGame");
        activity.finish();
    }

    public static void showPrivacyDialog(Activity activity) {
        new AlertDialog.Builder(activity).setTitle("Privacy policy")
                .setMessage("The game's privacy policy.").setPositiveButton("OK", null).show();
    }
}
