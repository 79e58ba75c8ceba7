// Game server stand-in: the server's time in UTC seconds is system property platform.time when it
// is set (so a run or a test can move the server's days), else this machine's clock.
package com.doodlemobile.gamecenter;

import com.doodlemobile.gamecenter.fullscreen.Resources;

public class Platform {
    private static Resources.GetServerTimeListener serverTimeListener;

    public static void setGetServerTimeListener(Resources.GetServerTimeListener listener) {
        serverTimeListener = listener;
    }

    public static void getServerTime() {
        String time = System.getProperty("platform.time");
        serverTimeListener.onServerTimeRecived(
                time != null ? Long.parseLong(time) : System.currentTimeMillis() / 1000L);
    }
}
