package com.solsatra.android.ANMP.GloftPUHM.PackageUtils.plugins;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

/**
 * A part of the game that the plugin host (SessionHelper) creates, starts with init and keeps
 * informed of the activity's lifecycle; steps a plugin does not need are left empty.
 */
public interface ActivityPlugin
{
    /**
     * Called from SessionHelper.init with the activity and the root layout.
     */
    void init(Activity activity, ViewGroup parent);

    default void onStart()
    {
    }

    /**
     * Must be implemented, like onDestroy and onActivityResult; only the defaulted steps may be
     * left out.
     */
    void onResume();

    default void onPause()
    {
    }

    default void onStop()
    {
    }

    void onDestroy();

    /** Returns true when this plugin took the result. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
