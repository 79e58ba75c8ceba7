/*
 * Hosts the Unity game and offers public methods for network and memory checks, stored settings,
 * bonus days, toasts, the loading overlay and coin rewards. Work that must touch views or billing
 * is posted to MyHandler, which runs it on the main thread. A reward goes from internalBilling to
 * a confirmation dialog. The dialog stores the item id and starts Ads.showRewardVideo, and a
 * success result comes back through onRewardVideoComplete as MSG_CALL_BILLING, which calls
 * purchaseHelper.callBilling. The lifecycle methods forward to the ad SDK, analytics and Ads, and
 * onPause reschedules the reminder alarms.
 */
package com.pridevex.seasurvival;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.doodlemobile.gamecenter.Platform;
import com.doodlemobile.gamecenter.cache.DGlobalPrefences;
import com.doodlemobile.gamecenter.fullscreen.Resources;
import com.game.hdmfqs.R;
import com.jygame.sdk.JYSDK;
import com.ruudlenders.immersivemode.ImmersiveMode;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.UnityPlayer;

public class MainActivity extends UnityPlayerActivityNew {
    /**
     * Its value, 100001, lies outside the 0 to 10 range of the HANDLER_ codes, so all of them
     * share one switch in MyHandler without clashing.
     */
    public static final int MSG_CALL_BILLING = 100001;
    private static String TAG = "seaMainActivity";
    // in-app-purchase
    private PurchaseHelper purchaseHelper;
    private boolean adsFree;
    private int apiLevel = 8;
    private boolean isNotificationOn = false;
    /**
     * This is built while the activity is constructed on the main thread, so the no-argument
     * Handler constructor binds it to the main looper.
     */
    private MyHandler myHandler = new MyHandler(this);
    private static final int HANDLER_RATING = 0;
    private static final int HANDLER_FEATURE_VIEW_SHOW = 1;
    private static final int HANDLER_FEATURE_VIEW_HIDE = 2;
    private static final int HANDLER_FAKE_LOADING_HIDE = 3;
    private static final int HANDLER_MOREGAMES = 4;
    private static final int HANDLER_FULL_SCREEN_SMALL_SHOW = 5;
    private static final int HANDLER_FULL_SCREEN_SMALLEXIT_SHOW = 6;
    private static final int HANDLER_FULL_SCREEN_SMALL_HIDE = 7;
    private static final int HANDLER_BILLING_CREATE = 8;

    private static final int HANDLER_SHOW_TOAST_LONG = 9;
    private static final int HANDLER_SHOW_TOAST_SHORT = 10;

    private RelativeLayout fakeLoading;
    private SharedPreferences prefs;

    private long phoneMemory = 0;

    private long endLoadingTime;

    /**
     * The static field keeps the item id that is waiting for a reward. The dialog writes it, and
     * onRewardVideoComplete reads it later, so a second dialog before the result replaces it.
     */
    private static String mSkuId = "";

    /**
     * No active network, or any exception, gives false. Unlike Ads.isNetworkConnected, a
     * connection that is only connecting does not count.
     */
    public boolean CheckNetworkAccess() {
        boolean isAvailable = false;
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                return false;
            } else {
                isAvailable = activeNetworkInfo.isConnected();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAvailable;
    }

    public long _GetPhoneMemory(Context context) {
        long availableMemory = 0L;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(
                    Context.ACTIVITY_SERVICE);

            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            if (am == null) {
                return 0;
            }
            // For example, availMem = 3,221,225,472 bytes shifted right by 20 gives 3072 MB. A
            // missing ActivityManager or an exception gives 0.
            am.getMemoryInfo(mi);
            // available memory in MB
            availableMemory = mi.availMem >> 20;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return availableMemory;
    }

    public void flurryLogEvent(String event) {
        Log.d(TAG, "flurryLogEvent, " + event);
    }


    public void flurryLogEventMap(String event, String key, String value) {
        Log.d(TAG, "flurryLogEventMap, " + event + ", " + key + ", " + value);
    }


    public int getAPILevel() {
        return apiLevel;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public long getPhoneMemory() {
        return phoneMemory;
    }

    /**
     * The dialog is built on the UI thread for UnityPlayer.currentActivity. Cancelling only closes
     * the dialog and stores nothing.
     */
    private void showRewardDialog(final String skuId) {
        runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
                builder.setTitle("激励视频广告");
                builder.setMessage("确定观看激励视频广告领取10金币吗？");
                builder.setIcon(android.R.drawable.ic_dialog_info);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // This must come before showRewardVideo, because Ads may report success
                        // inside that call, and the result reads mSkuId.
                        mSkuId = skuId;
                        // 展示激励视频
                        Ads.showRewardVideo();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });

    }

    /**
     * A false result is dropped. On success the stored id is posted to the handler of the current
     * Unity activity, which is cast to MainActivity, so billing runs on the main thread.
     */
    public static void onRewardVideoComplete(boolean bSuccess) {
        if (!bSuccess) {
            return;
        }
        MainActivity mainActivity = (MainActivity) UnityPlayer.currentActivity;
        mainActivity.myHandler.sendMessage(mainActivity.myHandler.obtainMessage(MSG_CALL_BILLING, mSkuId));
    }

    public void internalBilling(String skuId) {
        Log.d(TAG, "internalBilling, " + skuId);
        // Ads.isRewardReady always returns true, so the toast branch is not reached.
        if (Ads.isRewardReady()) {
            showRewardDialog(skuId);
        } else {
            showToastShort("无法领取，请稍后再试...");
        }
    }

    public void internalCreateBilling(String skus) {
        // The list is split on '#': for example, "a#b#c" gives three ids, and an empty string
        // gives one empty id. The ids are stored before the create message is posted, so
        // createBilling sees them.
        purchaseHelper.coinSkus = skus.split("#");
        for (int i = 0; i < purchaseHelper.coinSkus.length; i++)
            Log.d(TAG, "coin sku item:" + purchaseHelper.coinSkus[i]);
        myHandler.sendEmptyMessage(HANDLER_BILLING_CREATE);
    }

    public int internalGetBonusAlreadyGet() {
        Log.d(TAG, "internalGetBonusAlreadyGet");
        return DGlobalPrefences.GetBonusAlreadyGet();
    }

    /**
     * Platform.getServerTime() is called first, then DGlobalPrefences.serverTime is read. That is
     * the field the listener in onCreate writes when Var.isUsingServerTime is set.
     */
    public int internalGetBonusCount() {
        Log.d(TAG, "internalGetBonusCount");
        Platform.getServerTime();
        return DGlobalPrefences.GetBonusDayCount(DGlobalPrefences.serverTime);
    }

    public long internalGetServerTime() {
        Log.d(TAG, "internalGetServerTime");
        Platform.getServerTime();
        return DGlobalPrefences.serverTime;
    }

    public long internalGetTimeLeft() {
        // endLoadingTime is 5 s after onCreate. A call 2 s in returns about 3000, and after the
        // deadline the result is negative.
        return endLoadingTime - System.currentTimeMillis();
    }

    public void internalHideFakeLoading() {
        Log.d(TAG, "internalHideFakeLoading");
        myHandler.sendEmptyMessage(HANDLER_FAKE_LOADING_HIDE);
    }

    public void internalHideFeatureView() {
        Log.d(TAG, "internalHideFeatureView");
        myHandler.sendEmptyMessage(HANDLER_FEATURE_VIEW_HIDE);
    }

    public void internalHideFullScreenSmall() {
        Log.d(TAG, "internalHideFullScreenSmall");
        myHandler.sendEmptyMessage(HANDLER_FULL_SCREEN_SMALL_HIDE);
    }

    public boolean internalIsAdsFree() {
        return adsFree;
    }

    public boolean internalIsFulScreenSmallReady() {
        return false;
    }

    public boolean internalIsFullScreenSmallShowing() {
        return false;
    }

    public void internalMoreGames() {
        Log.d(TAG, "internalMoreGames");
        myHandler.sendEmptyMessage(HANDLER_MOREGAMES);
    }

    public void internalRating() {
        Log.d(TAG, "internalRating");
        myHandler.sendEmptyMessage(HANDLER_RATING);
    }

    public void internalSetBonusCount() {
        Log.d(TAG, "internalSetBonusCount");
        Platform.getServerTime();
        DGlobalPrefences.SetBonusDay(DGlobalPrefences.serverTime);
    }

    /**
     * When adsFree is set, nothing is posted. The same check guards the two full-screen-small
     * methods below.
     */
    public void internalShowFeatureView() {
        Log.d(TAG, "internalShowFeatureView");
        if (adsFree)
            return;
        myHandler.sendEmptyMessage(HANDLER_FEATURE_VIEW_SHOW);
    }

    public void internalShowFullScreenExitSmall() {
        Log.d(TAG, "internalShowFullScreenExitSmall");
        if (adsFree)
            return;
        myHandler.sendEmptyMessage(HANDLER_FULL_SCREEN_SMALLEXIT_SHOW);
    }

    public void internalShowFullScreenSmall() {
        Log.d(TAG, "internalShowFullScreenSmall");
        if (adsFree)
            return;
        myHandler.sendEmptyMessage(HANDLER_FULL_SCREEN_SMALL_SHOW);
    }

    public void internalShowPrivacyView() {
        Ads.showPrivacyDialog();
    }

    public boolean isNotificationOn() {
        return isNotificationOn;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // Failures here are only printed. phoneMemory and apiLevel keep their defaults of 0 and 8
        // if something throws before they are set.
        try {
            phoneMemory =
                    _GetPhoneMemory(this);
            apiLevel = Build.VERSION.SDK_INT;
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 设置常亮

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        ImmersiveMode.add(this);
        prefs = getSharedPreferences("adsFree", MODE_PRIVATE);
        adsFree = prefs.getBoolean("adsFree", false);
        isNotificationOn = prefs.getBoolean("notification", true);

        new DGlobalPrefences(this);

        if (Var.isUsingServerTime) {
            Platform.setGetServerTimeListener(new Resources.GetServerTimeListener() {
                public void onServerTimeRecived(long time) {
                    // The received time plus the time-zone offset in seconds becomes the shared
                    // serverTime, which internalGetBonusCount and internalSetBonusCount read.
                    DGlobalPrefences.serverTime = time + DGlobalPrefences.GetTimeZoneOffsetSecond();
                }
            });
        } else {
            // Without server time, serverTime is local epoch seconds: for example,
            // 1,700,000,000,000 ms / 1000 = 1,700,000,000.
            DGlobalPrefences.serverTime = System.currentTimeMillis() / 1000L;
        }

        // The overlay fills the screen in both directions, so it covers the Unity view.
        addContentView(getLayoutInflater().inflate(R.layout.main, null),
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
        fakeLoading = findViewById(R.id.fake_loading);
        // This deadline is what internalGetTimeLeft counts down to.
        endLoadingTime = System.currentTimeMillis() + 5 * 1000;
        // in-app-billing
        purchaseHelper = new PurchaseHelper(this);

        initAnalytics();

        //广告
        Ads.onActivityCreate(this);
        // Ads.onActivityCreate must run before the listener is registered and the SDK is created,
        // because the listener callbacks use the activity reference it stores.
        JYSDK.setSDKListener(Ads.mSDKListener);
        JYSDK.onActivityCreate(this);
    }

    private void initAnalytics() {
        UMConfigure.init(this, null, null, 1, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // purchaseHelper is created in onCreate, so this assumes onCreate finished.
        purchaseHelper.onDestroy();
        JYSDK.onDestroy(this);
        Ads.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {

        // Back is consumed only while the small full-screen view counts as showing. The Unity
        // object "Platform" is then told to hide it.
        if (keyCode == KeyEvent.KEYCODE_BACK && internalIsFullScreenSmallShowing()) {
            internalHideFullScreenSmall();
            UnityPlayer.UnitySendMessage("Platform", "HideFullScreenSmallFromAndroid", "");
            return true;
        } else {
            return super.onKeyDown(keyCode, keyEvent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause clears all reminders and schedules them again from today's midnight, so the
        // reminder times restart whenever the app leaves the foreground.
        setNotificationAlarm();
        //umeng
        MobclickAgent.onPause(this);
        JYSDK.onPause(this);
        Ads.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //umeng
        MobclickAgent.onResume(this);
        JYSDK.onResume(this);
        Ads.onResume();
    }

    /**
     * Setting the same value again returns early and skips the write. commit writes synchronously,
     * and a failure is only printed, leaving the in-memory flag changed.
     */
    public void setAdsFree(boolean isAdsFree) {
        if (adsFree == isAdsFree)
            return;
        adsFree = isAdsFree;
        try {
            prefs.edit().putBoolean("adsFree", isAdsFree).commit();
        } catch (Exception ee) {
            ee.printStackTrace();
        }

    }

    public void setNotificationAlarm() {
        MyReceiver.cancelAll(this);
        if (isNotificationOn) {
            MyReceiver.add(this);
        }
    }

    /**
     * Only the flag and the stored value change here. The alarms follow it on the next onPause
     * through setNotificationAlarm.
     */
    public void setNotificationStatus(boolean isOn) {
        isNotificationOn = isOn;
        try {
            prefs.edit().putBoolean("notification", isOn).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void shareImage(String content, String img, int style) {
        Log.d(TAG, "shareImage");
    }

    public void showToastLong(String msg) {
        Log.d(TAG, "showToastLong, " + msg);
        try {
            // Posting to the handler lets these toast methods be called from any thread, because
            // the toast is made on the main thread.
            myHandler.sendMessage(myHandler.obtainMessage(HANDLER_SHOW_TOAST_LONG, msg));
        } catch (Exception ee) {
            ee.printStackTrace();
        }

    }

    public void showToastShort(String msg) {
        Log.d(TAG, "showToastShort, " + msg);
        try {
            myHandler.sendMessage(myHandler.obtainMessage(HANDLER_SHOW_TOAST_SHORT, msg));
        } catch (Exception ee) {
            ee.printStackTrace();
        }

    }

    /**
     * Runs the posted work on the main thread. Billing creation, billing calls, hiding the overlay
     * and the two toast lengths are the cases that act.
     */
    private class MyHandler extends Handler {
        private MainActivity activity = null;

        private MyHandler(MainActivity activity) {
            this.activity = activity;
        }

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_BILLING_CREATE:
                    activity.purchaseHelper.createBilling();
                    break;
                case MSG_CALL_BILLING:
                    // msg.obj is cast to String. onRewardVideoComplete posts the stored mSkuId
                    // here.
                    activity.purchaseHelper.callBilling((String) msg.obj);
                    break;
                case HANDLER_FAKE_LOADING_HIDE:
                    activity.fakeLoading.setVisibility(View.GONE);
                    break;
                case HANDLER_SHOW_TOAST_LONG:
                    // A null text exits before Toast.makeText is called.
                    if (msg.obj == null) {
                        return;
                    }
                    Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
                case HANDLER_SHOW_TOAST_SHORT:
                    if (msg.obj == null) {
                        return;
                    }
                    Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    }
}
