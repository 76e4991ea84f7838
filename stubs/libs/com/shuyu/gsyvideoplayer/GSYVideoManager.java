// Stand-in for GSYVideoPlayer: the player manager; no full-screen window is ever opened.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

public class GSYVideoManager {
    /** Returns whether a full-screen window was closed: never, as none is opened. */
    public static boolean backFromWindowFull(Context context) {
        return false;
    }
}
