/*
 * Chooses when and which ads to show and hands out video rewards, using the ad SDK's audit flag,
 * its timing checks and the platform name. MainActivity must call onActivityCreate first, because
 * every path reads the static activity reference it stores. The SDK then reports progress through
 * mSDKListener: init leads to login, and ad init sets the ad layout and then runs onInitComplete.
 * onInitComplete queues a banner and, on later launches, a native ad. Reward results go back
 * through MainActivity.onRewardVideoComplete, either right away or, for the four listed platforms
 * in audit mode, when the ad closes.
 */
package com.pridevex.seasurvival;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.jygame.sdk.JYAds;
import com.jygame.sdk.JYSDK;
import com.jygame.sdk.SDKListener;

import java.util.Date;
import java.util.Random;

public class Ads {
    /**
     * Holds the activity set by onActivityCreate. The other methods and the listener dereference
     * it with no null check, so they must not run before onActivityCreate.
     */
    private static MainActivity mContext;

    private static final String TAGLOG = "seaAds";
    private static final String KEY_FIRSTENTERTIME = "firstEnterTime";

    public static void onInitComplete() {
        // 初始化完成后延时5秒显示 banner
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!JYSDK.isAudit()) {
                showBanner();
            }
        }, 5000);

        // The first call stores the launch time and queues no native ad. Later calls compare
        // against that stored time, which is never overwritten afterwards.
        long current = new Date().getTime();
        SharedPreferences preferences = mContext.getSharedPreferences("hdmfqs", Context.MODE_PRIVATE);
        if (!preferences.contains(KEY_FIRSTENTERTIME)) {
            preferences.edit().putLong(KEY_FIRSTENTERTIME, current).apply();
        }else{
            long firstTime = preferences.getLong(KEY_FIRSTENTERTIME, 0);
            long elapsed = current - firstTime;
            // The limit is 1000*60*60*12 = 43,200,000 ms, which is 12 hours and fits in an int.
            // For example, a first entry 13 hours ago gives elapsed = 46,800,000, so a native ad
            // is queued 7 s later if audit mode is off.
            if(elapsed > 1000 * 60 * 60 * 12){
                new Handler(Looper.getMainLooper()).postDelayed(() ->
                {
                    if (!JYSDK.isAudit()) {
                        showNativeAd();
                    }
                }, 7000);
            }
        }
    }

    public static void onDestroy() {

    }

    public static void onResume() {
        // A native ad comes back on resume only when the SDK allows a resume ad and a user is
        // logged in. Audit mode is checked again when the delayed task runs, 1 s later.
        if (JYSDK.isTimeCanResumeAd()) {
            if (JYSDK.isLogin()) {
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (!JYSDK.isAudit()) {
                        showNativeAd();
                    }
                }, 1000);
            }
        }
    }

    /**
     * A network that is still connecting counts as connected. A missing ConnectivityManager or no
     * active network gives false.
     */
    private static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * With no network, this shows a toast, opens the wireless settings screen and finishes the
     * activity. It returns nothing, so the caller goes on to its ad call either way.
     */
    private static void checkNet() {
        if (!isNetworkConnected(mContext)) {
            mContext.runOnUiThread(new Runnable() {

                public void run() {
                    Toast.makeText(mContext, "请打开网络连接！！", Toast.LENGTH_LONG).show();
                }
            });
            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            mContext.startActivity(intent);
            mContext.finish();
        }
    }



    /**
     * The cast throws ClassCastException if the activity is not a MainActivity. Because checkNet
     * runs here, a missing network can finish the activity during its own onCreate.
     */
    public static void onActivityCreate(Activity activity) {
        mContext = (MainActivity) activity;
        checkNet();
        JYSDK.setIsShowFloatView(false);
    }

    /**
     * Placements are matched by exact string. In audit mode only "intervalherodead" always shows
     * an ad, and "intervalpausegame" shows one when the SDK interval allows it. Any other
     * placement in audit mode shows nothing.
     */
    public static void showInterstitial(String placementId) {
        Log.d(TAGLOG, "showInterstitial, " + placementId);
        checkNet();
        if (JYSDK.isAudit()) {
            if ("intervalherodead".equals(placementId)) {
                showNativeAd();
            } else if (JYSDK.isTimeCanShowAd()) {
                if ("intervalpausegame".equals(placementId)) {
                    showBanner();
                    showFullScreenAd();
                }
            }
        } else {
            if ("exitGame".equals(placementId)) {
                showNativeAd();
            } else if ("intervalherodead".equals(placementId)) {
                showBanner();
                showNativeAd();
            } else if (JYSDK.isTimeCanShowAd()) {
                if ("intervalpausegame".equals(placementId) || "intervalloading".equals(placementId)) {
                    showBanner();
                    showNativeAd();
                } else {
                    // Values 0 to 49 out of 0 to 99 pass, so half the calls go on to showRandAd.
                    // That method splits 50/50 again, so each ad type comes up on about 25% of
                    // these calls.
                    Random random = new Random();
                    int iRand = random.nextInt(100);
                    Log.d(TAGLOG, "showInterstitial rand number : " + iRand);
                    if (iRand < 50) {
                        showRandAd();
                    }
                }
            }
        }
    }

    private static void showRandAd() {
        Random random = new Random();
        int iRand = random.nextInt(100);
        if (iRand < 50) {
            showFullScreenAd();
        } else {
            showNativeAd();
        }
    }

    private static void showBanner() {
        Log.d(TAGLOG, "seaAds showBanner");
        checkNet();
        JYAds.showBanner();
    }

    private static void showNativeAd() {
        Log.d(TAGLOG, "seaAds showNativeAd");
        checkNet();
        JYAds.showNativeAd();
    }

    private static void showFullScreenAd(){
        JYAds.showFullScreenVideo();
    }

    /**
     * Outside audit mode the reward is reported as earned before the video even starts.
     * MainActivity stores the item id before calling this, because the callback can fire inside
     * this call.
     */
    public static void showRewardVideo() {
        Log.d(TAGLOG, "showRewardVideo");
        checkNet();
        if(!JYSDK.isAudit()) {
            onRewardVideoComplete(true);
            JYAds.showRewardVideo();
        } else {
            // If no video is ready, false is reported. MainActivity drops a false result, so the
            // user only sees the toast.
            if(JYAds.isRewardVideoReady()){
                // On the platforms listed in isMajorVendor, the reward is held until onAdClose,
                // which checks whether the video finished.
                if(!isMajorVendor()) {
                    //不是大厂，直接领取
                    onRewardVideoComplete(true);
                }
                JYAds.showRewardVideo();
            } else {
                //没广告
                onRewardVideoComplete(false);
                mContext.runOnUiThread(() -> {
                    Toast.makeText(mContext, "暂无广告！", Toast.LENGTH_SHORT).show();
                });
            }
        }
    }

    private static void onRewardVideoComplete(boolean bSuccess) {
        MainActivity.onRewardVideoComplete(bSuccess);
    }

    /**
     * The match is exact and case-sensitive. A null platform gives false, because a literal's
     * equals(null) is false.
     */
    private static boolean isMajorVendor(){
        String platform = JYSDK.getPlatform();
        if("oppo".equals(platform) || "vivo".equals(platform) || "xiaomi".equals(platform) || "huawei".equals(platform)){
            return  true;
        }else {
            return false;
        }
    }

    /**
     * This returns a constant true, so MainActivity.internalBilling always shows the reward
     * dialog.
     */
    public static boolean isRewardReady() {
        return true;
    }

    /**
     * The exit task is only queued, so showInterstitial("exitGame") runs first and can request a
     * native ad about 200 ms before the SDK exit runs.
     */
    public static void exitGame() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            JYSDK.exitGame(mContext);
        }, 200);
        showInterstitial("exitGame");
    }

    public static void LevelUp(int level) {
        Log.d(TAGLOG, "LevelUp, " + level);
    }

    public static void onPause() {

    }

    /**
     * The privacy dialog is shown only in audit mode. Otherwise the call does nothing.
     */
    public static void showPrivacyDialog() {
        if (JYSDK.isAudit()) {
            JYSDK.showPrivacyDialog(mContext);
        }
    }

    /**
     * bEnd is the only state shared between callbacks. onRewardVideoComplete sets it, and
     * onAdClose reads it and then clears it.
     */
    public static SDKListener mSDKListener = new SDKListener() {
        private boolean bEnd = false;

        @Override
        public void onInitComplete() {
            JYSDK.login(mContext);
        }

        @Override
        public void onAdInitComplete() {
            Log.i(TAGLOG, "onAdInitComplete");
            JYSDK.setAdsInterval(26000);
            JYSDK.setPauseAdsInterval(12000);
            // The first argument and the vertical offset differ only for one platform name. The
            // gravity is the same in both calls.
            if ("oppo".equals(JYSDK.getPlatform())) {
                JYAds.setBannerLayout(2f, Gravity.TOP | Gravity.CENTER_HORIZONTAL, -100);
            } else {
                JYAds.setBannerLayout(2.2f, Gravity.TOP | Gravity.CENTER_HORIZONTAL,-100);
            }
            JYAds.setNativeAdPriority(true);
            // Banner and native ads are queued only after this point, so the layout and priority
            // above are already in place.
            Ads.onInitComplete();
        }

        @Override
        public void onLoginComplete(String username, String userId, Bundle bundle) {
        }

        @Override
        public void onAdLoadFail(String s) {

        }

        @Override
        public void onAdLoadSuccess(String s) {

        }

        @Override
        public void onRewardVideoComplete() {
            bEnd = true;
        }

        @Override
        public void onAdPlay(String s) {

        }

        // On the listed platforms in audit mode, the deferred reward is decided here. It counts
        // only if the completion callback set bEnd before the close.
        @Override
        public void onAdClose(String s) {
            if (JYSDK.isAudit()) {
                if(isMajorVendor()) {
                    //大厂需要延迟领取奖励
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Ads.onRewardVideoComplete(bEnd);
                        }
                    });
                }
            }
            // bEnd is cleared on every close, even when no reward was pending, so the next ad
            // starts from false.
            bEnd = false;
        }
    };
}
