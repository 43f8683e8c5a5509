package com.solsatra.android.ANMP.GloftPUHM.PushNotification;

import android.content.Context;

/**
 * The player's push notification setting, kept in the app's shared preferences; on until turned off.
 */
public class Prefs
{
	public static final String PREFS_NAME = "PushNotificationPrefs";
	public static final String KEY_ENABLED = "push_enabled";

	public static boolean isEnabled(Context context)
	{
		// A missing key reads as true, so notifications stay on until the setting is stored as
		// false.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_ENABLED, true);
	}
}
