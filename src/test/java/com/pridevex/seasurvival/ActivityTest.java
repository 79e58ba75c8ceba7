/*
 * Robolectric tests of MainActivity's host-side behaviour: the loading overlay's countdown and
 * hiding, device facts read from shadowed system services, the ads-free flag surviving a new
 * activity, and toasts. Each test starts a fresh activity through GameTest.start and advances the
 * main looper with passSeconds, so work the activity posted gets to run before the assertions.
 */
package com.pridevex.seasurvival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.view.View;

import com.game.hdmfqs.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ActivityTest extends GameTest {
    @Test
    public void overlayCountsDownFromFiveSecondsAndHides() {
        MainActivity activity = start();
        // The first reading must fall in (0, 5000] ms and a second reading may only be equal or
        // smaller, so the overlay counts down from at most five seconds.
        long left = activity.internalGetTimeLeft();
        assertTrue(left > 0 && left <= 5000);
        assertTrue(activity.internalGetTimeLeft() <= left);
        activity.internalHideFakeLoading();
        // Zero seconds still idles the looper, which runs the hide if it was posted rather than
        // done at once.
        passSeconds(0);
        assertEquals(View.GONE, activity.findViewById(R.id.fake_loading).getVisibility());
    }

    @Test
    public void deviceFacts() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 3L << 30 bytes is 3 GiB, asserted below as 3072, so getPhoneMemory reports available
        // memory in MiB (3 × 1024).
        memory.availMem = 3L << 30;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        MainActivity activity = start();
        assertEquals(3072, activity.getPhoneMemory());
        assertEquals(Build.VERSION.SDK_INT, activity.getAPILevel());
        assertEquals(Build.MODEL, activity.getModel());
        // True here comes from Robolectric's default connected network; clearing the active
        // network then makes it false.
        assertTrue(activity.CheckNetworkAccess());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(activity.CheckNetworkAccess());
    }

    @Test
    public void adsFreeIsKeptAcrossRestart() {
        MainActivity activity = start();
        assertFalse(activity.internalIsAdsFree());
        activity.setAdsFree(true);
        // A second start() builds a new activity, so this true must come from storage kept across
        // activities, not from the first instance's fields.
        assertTrue(start().internalIsAdsFree());
    }

    @Test
    public void toastsShowTheirTextAndNullShowsNothing() {
        MainActivity activity = start();
        activity.showToastLong("long");
        activity.showToastShort(null);
        activity.showToastShort("short");
        passSeconds(0);
        // Three calls but two toasts: the null text shows nothing.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("long") && ShadowToast.showedToast("short"));
    }
}
