/*
 * Checks what setup leaves on screen and in the log: the Unity view and the loading overlay both
 * showing, full-screen system UI, sign-in and ad init done, and the banner held back until 5 s
 * have passed.
 */
package com.pridevex.seasurvival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.game.hdmfqs.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;

public class StartTest extends GameTest {
    @Test
    public void startShowsUnityViewAndOverlayThenBanner() {
        MainActivity activity = start();
        // The Unity player's static current activity must be the one just started.
        assertEquals(activity, UnityPlayer.currentActivity);
        assertTrue(((View) activity.mUnityPlayer).isShown());
        assertTrue(activity.findViewById(R.id.fake_loading).isShown());
        int ui = activity.getWindow().getDecorView().getSystemUiVisibility();
        // Masks the full-screen flag alone, so other UI flags may also be set.
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN, ui & View.SYSTEM_UI_FLAG_FULLSCREEN);
        assertTrue(logged("JYSDK", "login"));
        assertTrue(logged("seaAds", "onAdInitComplete"));
        // No banner right after setup; it shows once 5 s pass on the main looper.
        assertFalse(logged("JYSDK", "show banner"));
        passSeconds(5);
        assertTrue(logged("JYSDK", "show banner"));
    }
}
