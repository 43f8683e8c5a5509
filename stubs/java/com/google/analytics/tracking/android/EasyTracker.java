package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Google Analytics Android SDK v2's EasyTracker (no registry serves the SDK).
 * Nothing is sent: each screen start or stop, and each hit of its Tracker, is recorded in
 * {@link #hits} in the order given, e.g. "screen start MainActivity" or "event Installer/Open Market/...".
 */
public class EasyTracker {
    /** What the game gave the SDK so far. */
    public static final List<String> hits = Collections.synchronizedList(new ArrayList<String>());

    private static final EasyTracker instance = new EasyTracker();
    private static final Tracker tracker = new Tracker();
    private Context context;

    public static EasyTracker getInstance() {
        return instance;
    }

    public static Tracker getTracker() {
        return tracker;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Recorded always, where the SDK sends a screen view only with ga_autoActivityTracking on.
     */
    public void activityStart(Activity activity) {
        hits.add("screen start " + activity.getClass().getSimpleName());
    }

    public void activityStop(Activity activity) {
        hits.add("screen stop " + activity.getClass().getSimpleName());
    }
}
