// Replacement for the game-center cache: keeps serverTime (seconds) and the daily bonus, the last
// day taken and the run of consecutive days, in the prefs of the context given to the constructor.
package com.doodlemobile.gamecenter.cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.TimeZone;

public class DGlobalPrefences {
    private static final long DAY = 86400;
    public static long serverTime;
    private static SharedPreferences prefs;

    public DGlobalPrefences(Context context) {
        prefs = context.getSharedPreferences("DGlobalPrefences", Context.MODE_PRIVATE);
    }

    public static void SetBonusDay(long time) {
        long day = time / DAY;
        long lastDay = prefs.getLong("bonusDay", -1);
        if (day == lastDay) {
            return;
        }
        int count = day == lastDay + 1 ? prefs.getInt("bonusCount", 0) + 1 : 1;
        prefs.edit().putLong("bonusDay", day).putInt("bonusCount", count).apply();
    }

    /** The run of consecutive days, 0 once a day was missed. */
    public static int GetBonusDayCount(long time) {
        return time / DAY - prefs.getLong("bonusDay", -1) <= 1 ? prefs.getInt("bonusCount", 0) : 0;
    }

    public static int GetBonusAlreadyGet() {
        return prefs.getLong("bonusDay", -1) == serverTime / DAY ? 1 : 0;
    }

    public static long GetTimeZoneOffsetSecond() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }
}
