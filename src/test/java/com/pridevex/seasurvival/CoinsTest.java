/*
 * Tests coin purchases, which go through a reward dialog rather than a store:
 * internalCreateBilling takes skus separated by '#', internalBilling shows the dialog, and the
 * clicked button decides. Payment is checked by the UnitySendMessage line logged under the Unity
 * tag, for success or failure of a given sku.
 */
package com.pridevex.seasurvival;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class CoinsTest extends GameTest {
    private static void bill(MainActivity activity, String sku, int button) {
        activity.internalBilling(sku);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Zero seconds runs what the click posted, so the result is logged before the assertions.
        passSeconds(0);
    }

    private static boolean paid(String sku) {
        return logged("Unity", "UnitySendMessage Platform.PurchaseSuccessFromAndroid(" + sku + ")");
    }

    @Test
    public void okOnTheRewardDialogPaysTheSku() {
        MainActivity activity = start();
        activity.internalCreateBilling("coin10#coin50");
        bill(activity, "coin50", BUTTON_POSITIVE);
        assertTrue(paid("coin50"));
    }

    @Test
    public void cancelUnknownSkuAndAuditRules() {
        MainActivity activity = start();
        activity.internalCreateBilling("coin10#coin50");
        bill(activity, "coin10", BUTTON_NEGATIVE);
        // Cancel sends neither success nor failure to Unity.
        assertTrue(ShadowLog.getLogsForTag("Unity").stream().noneMatch(log -> log.msg.contains("Purchase")));
        bill(activity, "coin99", BUTTON_POSITIVE);
        // A sku that was not created is clicked through but reported as failed.
        assertTrue(logged("Unity", "UnitySendMessage Platform.PurchaseFailedFromAndroid(coin99)"));

        // audit mode on a hardcore platform: the coins wait for the close of a completed video
        System.setProperty("jy.audit", "true");
        System.setProperty("jy.platform", "vivo");
        bill(activity, "coin10", BUTTON_POSITIVE);
        // Nothing is paid at the click; the pay comes only after the reward video's
        // JYAds.AD_MILLIS, 5 s, have passed and it closes.
        assertFalse(paid("coin10"));
        passSeconds(5);
        assertTrue(paid("coin10"));

        // audit mode with no video to give: nothing, and a toast
        System.setProperty("jy.fill", "false");
        bill(activity, "coin50", BUTTON_POSITIVE);
        passSeconds(5);
        // Even after the 5 s a video would take, nothing is paid.
        assertFalse(paid("coin50"));
        assertEquals("暂无广告！", ShadowToast.getTextOfLatestToast());
    }
}
