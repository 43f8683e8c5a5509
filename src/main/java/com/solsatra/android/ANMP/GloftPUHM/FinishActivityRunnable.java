/*
 * Finishes MainActivity when posted to the UI thread, which is what setRestartOnExit does.
 */
package com.solsatra.android.ANMP.GloftPUHM;

class FinishActivityRunnable implements Runnable
{
    final MainActivity activity;

    FinishActivityRunnable(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.finish();
    }
}
