package com.solsatra.android.ANMP.GloftPUHM.GLUtils;

import android.app.Activity;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;

/**
 * Keeps the game full screen: the system bars are hidden in immersive-sticky mode, so a swipe
 * shows them only for a moment.
 */
public class LowProfileListener
{
    /**
     * The LAYOUT_ flags lay the content out as if the bars were hidden, so it does not move when
     * they show. IMMERSIVE_STICKY makes them hide again by themselves.
     */
    private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /** Immersive mode exists from API 19; older levels keep the theme's full screen. */
    public static void ActivateImmersiveMode(Activity activity)
    {
        if (Build.VERSION.SDK_INT >= 19)
        {
            activity.getWindow().getDecorView().setSystemUiVisibility(IMMERSIVE_FLAGS);
        }
    }

    /** The volume keys bring up the system bars with the volume panel: hide them again. */
    public static void onKeyDown(Activity activity, int keyCode)
    {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE)
        {
            // Only the three volume keys reapply the flags; other keys leave them untouched.
            ActivateImmersiveMode(activity);
        }
    }
}
