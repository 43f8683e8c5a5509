package com.solsatra.android.ANMP.GloftPUHM.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Analytics front of the game. The analytics service behind it is not rebuilt: this is a plain
 * stand-in that records each hit, in the order sent, in {@link #hits} instead of sending it.
 */
public class GoogleAnalyticsTracker {
    /** The hits recorded so far, e.g. "screen start MainActivity" or "event Installer/Open Market". */
    public static final List<String> hits = Collections.synchronizedList(new ArrayList<String>());

    /** The stand-in has no service to set up. */
    public static void Init(Context context) {
    }

    public static synchronized void activityStart(Activity activity) {
        hits.add("screen start " + activity.getClass().getSimpleName());
    }

    public static synchronized void activityStop(Activity activity) {
        hits.add("screen stop " + activity.getClass().getSimpleName());
    }

    public static synchronized void trackEvent(String category, String action, String label, long value) {
        hits.add("event " + category + "/" + action + "/" + label + "/" + value);
    }

    public static synchronized void stopTimingTracking(String category, long timeMs, String name, String label) {
        hits.add("timing " + category + "/" + name + "/" + label + "/" + timeMs);
    }
}
