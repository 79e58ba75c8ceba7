package com.pridevex.seasurvival;

/**
 * The game's switches.
 */
public class Var {
    // The daily bonus counts days on the server's time, through Platform.
    public static final boolean isUsingServerTime = true;
}
