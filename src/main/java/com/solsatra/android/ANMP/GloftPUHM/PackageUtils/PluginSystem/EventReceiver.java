package com.solsatra.android.ANMP.GloftPUHM.PackageUtils.PluginSystem;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

/**
 * A plugin that the plugin host starts with onPluginStart and tells of pause and resume, each
 * with a step before or after it.
 */
public interface EventReceiver
{
    /**
     * SessionHelper.init calls this only after every ActivityPlugin's init has run.
     */
    void onPluginStart(Activity activity, ViewGroup parent);

    void onPrePause();

    void onPause();

    void onResume();

    void onPostResume();

    /** Returns true when this plugin took the result. */
    boolean handleActivityResult(int requestCode, int resultCode, Intent data);
}
