package com.pridevex.seasurvival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

public class AdsTest extends GameTest {
    /** The ads shown since the last call. */
    private static List<String> shown() {
        // substring(5) drops the "show " prefix, leaving e.g. "banner" or "native".
        List<String> ads = ShadowLog.getLogsForTag("JYSDK").stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith("show ")).map(msg -> msg.substring(5)).collect(Collectors.toList());
        // Clearing drops every tag's log, not just JYSDK's, so the next call sees only newer ads.
        ShadowLog.clear();
        return ads;
    }

    private static MainActivity startPastBanner() {
        MainActivity activity = start();
        // The banner appears 5 s after start; passing it and discarding the log keeps it out of
        // each test's expectations.
        passSeconds(5);
        shown();
        return activity;
    }

    @Test
    public void heroDeadShowsBannerAndNative() {
        startPastBanner();
        Ads.showInterstitial("intervalherodead");
        // Outside audit mode a hero-death interstitial shows a banner and then a native ad.
        assertEquals(List.of("banner", "native"), shown());
    }

    @Test
    public void exitShowsTheExitAdThenTheSdkCloses() {
        MainActivity activity = startPastBanner();
        Ads.exitGame();
        assertEquals(List.of("native"), shown());
        // The exit ad shows at once but finishing comes from work that runs within the next 0.2 s
        // on the looper.
        assertFalse(activity.isFinishing());
        passSeconds(0.2);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void privacyDialogInAuditModeOnly() {
        MainActivity activity = start();
        activity.internalShowPrivacyView();
        // Outside audit mode no dialog appears; with jy.audit set, JYSDK.isAudit is true and the
        // stub's privacy dialog shows.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        System.setProperty("jy.audit", "true");
        activity.internalShowPrivacyView();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void offlineAdRequestClosesTheGame() {
        MainActivity activity = start();
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Ads.showRewardVideo();
        passSeconds(0);
        // With no network a reward-video request shows a toast, opens the wireless settings screen
        // and finishes the activity instead of showing an ad.
        assertEquals("请打开网络连接！！", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void placementAndIntervalRules() {
        startPastBanner();
        Ads.showInterstitial("intervalpausegame");
        assertEquals(List.of("banner", "native"), shown());
        Ads.showInterstitial("intervalloading");
        // Right after the native ad of the pause placement, the loading placement shows nothing;
        // after 26 more seconds the same call shows banner and native again.
        assertEquals(List.of(), shown());
        passSeconds(26);
        Ads.showInterstitial("intervalloading");
        assertEquals(List.of("banner", "native"), shown());

        System.setProperty("jy.audit", "true");
        Ads.showInterstitial("intervalpausegame");
        Ads.showInterstitial("exitGame");
        // In audit mode, the pause placement right after an ad and the exitGame placement both
        // show nothing.
        assertEquals(List.of(), shown());
        passSeconds(26);
        Ads.showInterstitial("intervalpausegame");
        // In audit mode the pause placement gets a full-screen video in place of the native ad.
        assertEquals(List.of("banner", "fullScreenVideo"), shown());
        Ads.showInterstitial("intervalherodead");
        // Right after that video, hero death still gets a native ad, without a banner.
        assertEquals(List.of("native"), shown());
    }

    @Test
    public void resumeAndLaterLaunchAds() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Seven seconds cover the banner at 5 s and any launch ad; shown() discards them.
        passSeconds(7);
        shown();
        controller.pause();
        passSeconds(5);
        controller.resume();
        passSeconds(1);
        // A 5 s pause brings no ad on resume, while the 12 s pause below brings a native one, so
        // these two pauses bracket the resume threshold.
        assertEquals(List.of(), shown());
        controller.pause();
        passSeconds(12);
        controller.resume();
        passSeconds(1);
        assertEquals(List.of("native"), shown());

        // a launch 12 h after the first one gets a native ad 7 s after ad init
        controller.get().getSharedPreferences("hdmfqs", Context.MODE_PRIVATE).edit()
                .putLong("firstEnterTime", System.currentTimeMillis() - 13 * 3600 * 1000L).commit();
        // Thirteen hours back is past the 12 h mark; the new activity reads firstEnterTime from
        // the hdmfqs preferences written through the first one.
        start();
        passSeconds(7);
        assertEquals(List.of("banner", "native"), shown());
    }
}
