/*
 * Base class of the Robolectric tests, whose helpers StartGame also calls. After each test the
 * system properties the stubs read are cleared, so audit mode, platform, fill and server time set
 * by one test never leak into the next.
 */
package com.pridevex.seasurvival;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** What the tests share: the activity as the manifest starts it, the clock, the log. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    @After
    public void clearSdkSettings() {
        for (String name : new String[]{"jy.audit", "jy.platform", "jy.fill", "platform.time"}) {
            System.clearProperty(name);
        }
    }

    static MainActivity start() {
        // setup() drives the activity through create, start and resume; the controller is dropped,
        // so tests needing pause or resume build their own.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void passSeconds(double seconds) {
        // Fractions are truncated to whole milliseconds; idleFor advances the clock and runs the
        // tasks that fall due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(message));
    }
}
