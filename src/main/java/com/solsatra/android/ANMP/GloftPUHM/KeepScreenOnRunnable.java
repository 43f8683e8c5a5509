/*
 * Applies the keep-screen-on flag to MainActivity's SurfaceView from the UI thread, as posted by
 * requestKeepScreenOn.
 */
package com.solsatra.android.ANMP.GloftPUHM;

class KeepScreenOnRunnable implements Runnable
{
    final MainActivity activity;
    final boolean visible;

    KeepScreenOnRunnable(MainActivity activity, boolean visible)
    {
        this.activity = activity;
        this.visible = visible;
    }

    @Override
    public void run()
    {
        activity.setKeepScreenOn(visible);
    }
}
