// Ad and sign-in SDK stand-in: what the SDK reports to the game.
package com.jygame.sdk;

import android.os.Bundle;

public interface SDKListener {
    void onInitComplete();

    void onAdInitComplete();

    void onLoginComplete(String username, String userId, Bundle bundle);

    void onAdLoadFail(String s);

    void onAdLoadSuccess(String s);

    void onRewardVideoComplete();

    void onAdPlay(String s);

    void onAdClose(String s);
}
