package com.pridevex.seasurvival;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.TimeZone;

public class BonusTest extends GameTest {
    // noon UTC of a day, so that any zone offset keeps the day
    private static final long NOON = 20833 * 86400L + 43200;

    private static MainActivity onDay(MainActivity activity, int day) {
        System.setProperty("platform.time", String.valueOf(NOON + day * 86400L));
        activity.internalGetServerTime();
        return activity;
    }

    @Test
    public void takingTodaysBonus() {
        MainActivity activity = onDay(start(), 0);
        long offset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
        // The server time comes back shifted by the local zone offset in seconds, e.g. NOON +
        // 28800 on a machine at UTC+8.
        assertEquals(NOON + offset, activity.internalGetServerTime());
        assertEquals(0, activity.internalGetBonusAlreadyGet());
        activity.internalSetBonusCount();
        assertEquals(1, activity.internalGetBonusAlreadyGet());
        assertEquals(1, activity.internalGetBonusCount());
    }

    @Test
    public void dayRules() {
        MainActivity activity = onDay(start(), 0);
        activity.internalSetBonusCount();
        activity.internalSetBonusCount();
        // A second take on the same day changes nothing: the count stays 1.
        assertEquals(1, activity.internalGetBonusCount());

        onDay(activity, 1);
        assertEquals(0, activity.internalGetBonusAlreadyGet());
        activity.internalSetBonusCount();
        assertEquals(2, activity.internalGetBonusCount());

        activity = onDay(start(), 1);
        // A fresh activity on the same day still sees the bonus taken and the run of 2, so both
        // are kept in preferences.
        assertEquals(1, activity.internalGetBonusAlreadyGet());
        assertEquals(2, activity.internalGetBonusCount());

        onDay(activity, 3);
        // Day 3 after a last take on day 1 skips day 2, so the run reads 0 (3 − 1 = 2, more than
        // 1) and the next take restarts it at 1.
        assertEquals(0, activity.internalGetBonusCount());
        activity.internalSetBonusCount();
        assertEquals(1, activity.internalGetBonusCount());
    }
}
