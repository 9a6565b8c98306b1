// Stand-in for the native game's own side (libgame, stubs/native/game.c): a start or a test plays
// the game through it, posting messages for GalrovelJNI.getMessage and reading what Java sent.
package com.galrovel.iap;

public class GameDriver {
    static {
        System.loadLibrary("game");
    }

    /** Queues a message for GalrovelJNI.getMessage. */
    public static native void post(int msg);

    /** What Java sent to the game, one line a call: "sendMessage 600", "sendData 211 name" ... */
    public static native String received();

    /** Forgets what was received and what was posted. */
    public static native void clear();
}
