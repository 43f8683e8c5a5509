package com.solsatra.android.ANMP.GloftPUHM.PushNotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.solsatra.android.ANMP.GloftPUHM.FrameworkApplication;
import com.solsatra.android.ANMP.GloftPUHM.MainActivity;
import com.solsatra.android.ANMP.GloftPUHM.R;

/**
 * Builds the push notifications GCMIntentService shows and keeps the registration state. The
 * custom icon, image and sound of the message being shown are set by GCMIntentService in the
 * static fields below before generateNotification is called.
 */
public class SimplifiedAndroidUtils
{
	public static final String CHANNEL_ID = "push";
	public static final String DB_NAME = "push_endpoints.db";
	public static final String ENDPOINT_TABLE = "endpoints";

	// custom notification icon (drawable name), image (drawable name) and sound (raw resource name)
	public static boolean drawablePresent = false;
	public static boolean imagePresent = false;
	public static boolean soundPresent = false;
	public static String fileName = null;
	public static String imageFileName = null;
	public static String soundFileName = null;

	// set once the push service has given this device a registration id
	public static boolean tokenReady = false;

	// Sends the registration id to the game engine
	public static native void nativeSendRegistrationData(String regId);

	// Messages of type "block" are instructions for the game, not notifications for the player
	public static boolean isTypeBlock(String type)
	{
		// equalsIgnoreCase is false for a null type, so a message without a type is not a block.
		return "block".equalsIgnoreCase(type);
	}

	// The intent that opens the game when the notification is tapped; it carries the message
	public static Intent getLaunchIntent(Context context, String msg, String type, String url, Bundle extras)
	{
		Intent launch = new Intent(context, MainActivity.class);
		launch.setAction(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		// With SINGLE_TOP, a game already on top receives this intent in onNewIntent instead of
		// starting a second copy.
		launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (extras != null)
			launch.putExtras(extras);
		// Put after the extras, so body, type and url replace any keys of the same name in them.
		launch.putExtra("body", msg);
		launch.putExtra("type", type);
		if (url != null)
			launch.putExtra("url", url);
		return launch;
	}

	public static void generateNotification(Context context, String msg, String subject, String type, Intent launch, Bundle extras)
	{
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager == null)
			return;
		// Creating a channel whose id already exists does not add a second channel.
		manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));

		// one notification per message id, so a second message does not replace the first
		String id = (extras != null) ? extras.getString("id") : null;
		// Without an id, the current time in milliseconds is cut to an int. The same number is the
		// PendingIntent's request code, so FLAG_UPDATE_CURRENT only replaces the extras of the
		// same message.
		int notificationId = (id != null) ? id.hashCode() : (int)System.currentTimeMillis();
		PendingIntent content = PendingIntent.getActivity(context, notificationId, launch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// The icon falls back from the message's drawable to the app icon and then to the platform
		// default; 0 means not found at each step.
		int icon = 0;
		if (drawablePresent && fileName != null)
			icon = resourceId(context, fileName, "drawable");
		if (icon == 0)
			icon = context.getApplicationInfo().icon;
		if (icon == 0)
			icon = android.R.drawable.sym_def_app_icon;

		Notification.Builder builder = new Notification.Builder(context, CHANNEL_ID)
			.setSmallIcon(icon)
			.setContentTitle(subject)
			.setContentText(msg)
			.setContentIntent(content)
			.setAutoCancel(true);

		if (imagePresent && imageFileName != null)
		{
			int image = resourceId(context, imageFileName, "drawable");
			if (image != 0)
				builder.setStyle(new Notification.BigPictureStyle().bigPicture(BitmapFactory.decodeResource(context.getResources(), image)));
		}
		// When no custom sound is found, the device's default notification sound plays.
		int sound = (soundPresent && soundFileName != null) ? resourceId(context, soundFileName, "raw") : 0;
		if (sound != 0)
			builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + sound));
		else
			builder.setDefaults(Notification.DEFAULT_SOUND);

		manager.notify(notificationId, builder.build());
	}

	// Resource id of a file name sent in a message ("name" or "name.ext"), 0 if the app has none
	private static int resourceId(Context context, String name, String kind)
	{
		// Only the last extension is cut: "alert.v2.ogg" looks up "alert.v2". A name with a
		// leading dot, such as ".ogg", is kept whole.
		int dot = name.lastIndexOf('.');
		return context.getResources().getIdentifier(dot > 0 ? name.substring(0, dot) : name, kind, context.getPackageName());
	}

	public static void setTokenReady()
	{
		tokenReady = true;
	}

	// Stores the registration id (the push endpoint of this device)
	public static void AddEndpointRecordToDB(String endpoint)
	{
		Context context = FrameworkApplication.getContext();
		// Nothing is stored before the application context exists, or for a null id.
		if (context == null || endpoint == null)
			return;
		SQLiteDatabase db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		try
		{
			// The table is created on first use. The endpoint is the primary key, so storing the
			// same id again replaces its row and updates the added time.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + ENDPOINT_TABLE + " (endpoint TEXT PRIMARY KEY, added INTEGER)");
			ContentValues values = new ContentValues();
			values.put("endpoint", endpoint);
			values.put("added", System.currentTimeMillis());
			db.insertWithOnConflict(ENDPOINT_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
		finally
		{
			db.close();
		}
	}
}
