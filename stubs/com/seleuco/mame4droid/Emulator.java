/*
 * Stand-in for the emulator engine's native bridge, which is not rebuilt here. It keeps what it
 * was given in public fields and logs each call.
 */
package com.seleuco.mame4droid;

import android.util.Log;

public class Emulator {
    /**
     * Values by slot.
     */
    public static final int[] values = new int[64];
    /**
     * Pad bits by player.
     */
    public static final long[] padData = new long[4];
    public static boolean running;

    public static void setValue(int slot, int value) {
        Log.i(v.a, "setValue " + slot + " " + value);
        values[slot] = value;
    }

    public static void setPadData(int player, long bits) {
        Log.i(v.a, "setPadData " + player + " " + bits);
        padData[player] = bits;
    }

    public static void resume() {
        Log.i(v.a, "resume");
        running = true;
    }
}
