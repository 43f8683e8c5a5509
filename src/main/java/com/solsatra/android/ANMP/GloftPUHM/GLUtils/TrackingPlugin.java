package com.solsatra.android.ANMP.GloftPUHM.GLUtils;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.solsatra.android.ANMP.GloftPUHM.PackageUtils.plugins.ActivityPlugin;

/**
 * Sends a launch event on resume unless init ran since the last resume.
 */
public class TrackingPlugin implements ActivityPlugin {
    public boolean skipNextResume;

    public TrackingPlugin() {
        this.skipNextResume = false;
    }

    @Override
    public boolean onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        return false;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
        // The first resume after init only clears skipNextResume, so one resume is skipped per init.
        if (!this.skipNextResume) {
            // 17 sets bits 1 and 16 together before the launch event.
            Tracking.setFlag(17);
            Tracking.onLaunchGame(2);
        } else {
            this.skipNextResume = false;
        }
    }

    @Override
    public void init(final Activity activity, final ViewGroup group) {
        this.skipNextResume = true;
    }
}
