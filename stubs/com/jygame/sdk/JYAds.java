// Ad SDK stand-in, not the real SDK: no ad network. Each show logs which ad shows and reports
// onAdPlay, then onAdClose once the ad has run AD_MILLIS on the main looper; the reward video
// reports onRewardVideoComplete before its close. System property jy.fill=false: no video to give.
package com.jygame.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

public class JYAds {
    static final long AD_MILLIS = 5000;

    public static void setBannerLayout(float scale, int gravity, int offsetY) {
    }

    public static void setNativeAdPriority(boolean first) {
    }

    public static void showBanner() {
        show("banner", false);
    }

    public static void showNativeAd() {
        show("native", false);
    }

    public static void showFullScreenVideo() {
        show("fullScreenVideo", false);
    }

    public static void showRewardVideo() {
        show("rewardVideo", true);
    }

    public static boolean isRewardVideoReady() {
        return JYSDK.adsReady && !"false".equals(System.getProperty("jy.fill"));
    }

    private static void show(String ad, boolean reward) {
        Log.i(JYSDK.TAG, "show " + ad);
        if (!"banner".equals(ad)) {
            JYSDK.lastAdTime = SystemClock.elapsedRealtime();
        }
        SDKListener listener = JYSDK.listener;
        listener.onAdPlay(ad);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (reward) {
                listener.onRewardVideoComplete();
            }
            listener.onAdClose(ad);
        }, AD_MILLIS);
    }
}
