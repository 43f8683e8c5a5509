package com.solsatra.gameoptions;

import android.app.Activity;
import android.media.AudioManager;

/**
 * The game's options on the Android side, applied when the game's activity is created.
 */
public class GameOptions
{
    /** The hardware volume keys, which the game leaves to the system, set the game's music volume. */
    public static void onCreate(Activity activity)
    {
        // This holds while the activity is in front, even when no sound is playing.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
}
