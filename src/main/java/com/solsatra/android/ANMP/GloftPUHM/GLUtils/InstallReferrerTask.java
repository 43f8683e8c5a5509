package com.solsatra.android.ANMP.GloftPUHM.GLUtils;

import android.util.Log;

/**
 * Sends the install event: the same filled redirect URL as a launch event, marked install=1, sent
 * under Tracking.lock after Tracking.delayMillis (so the ad id can arrive); the flags are cleared
 * afterwards.
 */
final class InstallReferrerTask implements Runnable {
    InstallReferrerTask() {
    }

    @Override
    public void run() {
        Tracking.lock.lock();
        try {
            // Sleeping while holding the lock also holds back any launch event queued behind it,
            // so events go out one at a time.
            Thread.sleep(Tracking.delayMillis);
            LaunchTrackerTask.send(Tracking.buildRedirectUrl(Tracking.redirectUrlTemplate) + "&install=1");
        } catch (Exception e) {
            Log.w("Tracking", "install event not sent: " + e);
        } finally {
            // Runs whether or not the send worked. Unlocking after the reset keeps the reset
            // inside the lock.
            Tracking.resetFlags();
            Tracking.lock.unlock();
        }
    }
}
