package com.solsatra.android.ANMP.GloftPUHM.utils;

/**
 * Labels shared by the analytics hits.
 */
public class TrackingInfo {
    /** Label of the download timing: the connection the data came over ("WIFI" or "CARRIER"). */
    public static String timingLabel = "";
}
