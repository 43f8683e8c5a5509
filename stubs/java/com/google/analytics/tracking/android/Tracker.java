package com.google.analytics.tracking.android;

/** Stand-in for the Google Analytics Android SDK v2's Tracker: records each hit in EasyTracker.hits. */
public class Tracker {
    Tracker() {
    }

    public void sendEvent(String category, String action, String label, Long value) {
        EasyTracker.hits.add("event " + category + "/" + action + "/" + label + "/" + value);
    }

    public void sendTiming(String category, long intervalInMilliseconds, String name, String label) {
        EasyTracker.hits.add("timing " + category + "/" + name + "/" + label + "/" + intervalInMilliseconds);
    }
}
