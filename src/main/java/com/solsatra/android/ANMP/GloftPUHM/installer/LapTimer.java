/*
 * Measures time spans in one vector whose ticks alternate between a start timestamp and a finished
 * duration. Each closing tick replaces the last start value with the time elapsed since it.
 */
package com.solsatra.android.ANMP.GloftPUHM.installer;

import java.util.HashMap;
import java.util.Vector;

/**
 * Records time spans: every second tick replaces the previous timestamp
 * with the time elapsed since it.
 */

class LapTimer {
    public Vector<Long> timestamps;
    private boolean expectingEnd;
    public static boolean enabled = false;
    public static HashMap<String, String> stringMap;


    public LapTimer(Long startTick) {
        timestamps = new Vector<Long>();
        timestamps.add(startTick);
        expectingEnd = false;
    }


    /**
     * Example: built with 100, recordTick(250) turns it into 150, then recordTick(400) appends 400
     * as the next start, giving [150, 400].
     */
    public void recordTick(Long currentTime) {
        if (!expectingEnd) {
            long previousTime = timestamps.lastElement();
            timestamps.remove(timestamps.size() - 1);
            timestamps.add(currentTime - previousTime);
            expectingEnd = true;
        } else {
            timestamps.add(currentTime);
            expectingEnd = false;
        }
    }

}
