/* Stand-in for DKVideoPlayer (com.dueeeke.videoplayer, not served): shared flags and play states. */
package com.dueeeke.videoplayer.util;

public class PlayerConstants {
    /** the user agreed to play on a mobile network */
    public static boolean IS_PLAY_ON_MOBILE_NETWORK = false;

    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
}
