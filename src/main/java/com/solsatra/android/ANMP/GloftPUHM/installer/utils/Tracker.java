package com.solsatra.android.ANMP.GloftPUHM.installer.utils;

import android.os.Build;

import com.solsatra.android.ANMP.GloftPUHM.utils.GoogleAnalyticsTracker;

/**
 * Analytics events of the installer.
 */
public class Tracker {
    /** The device cannot run the game: the event names its model. */
    public static void UnsupportedDeviceTracker() {
        // The label is the manufacturer and model joined by one space. The value is always 0.
        GoogleAnalyticsTracker.trackEvent("Installer", "Unsupported Device", Build.MANUFACTURER + " " + Build.MODEL, 0);
    }
}
