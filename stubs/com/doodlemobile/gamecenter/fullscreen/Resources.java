// Game server stand-in: the listener that Platform.getServerTime answers.
package com.doodlemobile.gamecenter.fullscreen;

public class Resources {
    public interface GetServerTimeListener {
        void onServerTimeRecived(long time);
    }
}
