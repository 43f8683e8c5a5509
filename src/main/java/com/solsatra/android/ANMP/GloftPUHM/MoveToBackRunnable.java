/*
 * Moves the whole task behind other tasks from the UI thread, as posted by sendToBackground.
 */
package com.solsatra.android.ANMP.GloftPUHM;

class MoveToBackRunnable implements Runnable
{
    final MainActivity activity;

    MoveToBackRunnable(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.moveTaskToBack(true);
    }
}
