/*
 * Static wrappers that forward game calls to EasyTracker, the Google Analytics SDK's shared
 * instance, so callers never hold a tracker themselves.
 */
package com.solsatra.android.ANMP.GloftPUHM.utils;

import android.app.Activity;
import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;

/** Analytics front of the game: hands each call to the Google Analytics SDK (EasyTracker and its Tracker). */
public class GoogleAnalyticsTracker {
    public static void Init(Context context) {
        EasyTracker.getInstance().setContext(context);
    }

    public static void activityStart(Activity activity) {
        EasyTracker.getInstance().activityStart(activity);
    }

    public static void activityStop(Activity activity) {
        EasyTracker.getInstance().activityStop(activity);
    }

    /**
     * Tracker.UnsupportedDeviceTracker sends category "Installer" with value 0 through here.
     */
    public static void trackEvent(String category, String action, String label, long value) {
        EasyTracker.getTracker().sendEvent(category, action, label, value);
    }

    /**
     * timeMs goes through unchanged as the timing's length in milliseconds; name and label follow
     * it in sendTiming's order.
     */
    public static void stopTimingTracking(String category, long timeMs, String name, String label) {
        EasyTracker.getTracker().sendTiming(category, timeMs, name, label);
    }
}
