package com.pridevex.seasurvival;

import android.content.Context;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.List;

/**
 * Coins are paid for by watching a reward video, so there is no store: createBilling makes the
 * skus of coinSkus available, and callBilling, reached only after the reward, hands the sku to
 * Unity when it is one of them.
 */
public class PurchaseHelper {
    private static final String TAG = "seaPurchaseHelper";
    public String[] coinSkus;
    private List<String> availableSkus;

    public PurchaseHelper(Context context) {
    }

    public void createBilling() {
        availableSkus = Arrays.asList(coinSkus);
        Log.d(TAG, "createBilling, " + availableSkus);
    }

    public void callBilling(String sku) {
        Log.d(TAG, "callBilling, " + sku);
        if (availableSkus != null && availableSkus.contains(sku)) {
            UnityPlayer.UnitySendMessage("Platform", "PurchaseSuccessFromAndroid", sku);
        } else {
            UnityPlayer.UnitySendMessage("Platform", "PurchaseFailedFromAndroid", sku);
        }
    }

    public void onDestroy() {
        availableSkus = null;
    }
}
