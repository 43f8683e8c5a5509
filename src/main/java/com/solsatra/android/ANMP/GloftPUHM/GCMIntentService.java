/*
 * Receives push messages, drops repeats by their id, and turns an accepted message into a system
 * notification plus a broadcast carrying all its extras as JSON. Optional icon, image and sound
 * keys are written into static fields of SimplifiedAndroidUtils just before the launch intent and
 * notification are built, so those calls read the current message's values. On registration a
 * non-empty token is marked ready and passed to SimplifiedAndroidUtils.
 */
package com.solsatra.android.ANMP.GloftPUHM;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solsatra.android.ANMP.GloftPUHM.PushNotification.Prefs;
import com.solsatra.android.ANMP.GloftPUHM.PushNotification.SimplifiedAndroidUtils;
import com.google.android.gcm.GCMRegistrar;

import java.util.Iterator;
import java.util.Vector;

import org.json.JSONObject;

public class GCMIntentService extends com.google.android.gcm.GCMBaseIntentService {
	// ids of recently received messages, used to drop duplicates
	static Vector<String> recentMessageIds;

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
		// your sender id here,
		// replace
		// with your google API project id
		if (recentMessageIds == null)
			recentMessageIds = new Vector<String>();
	}

    @Override
	protected void onDeletedMessages(Context context, int total) {
    }

	@Override
	protected void onMessage(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			try {
				String id = extras.getString("id");
				// A message with no id is dropped entirely, as is one whose id was seen recently;
				// an exception in this block is swallowed and processing continues.
				if (id == null || recentMessageIds.contains(id))
					return;
				// The check runs before adding, so the list grows to six ids, then the next
				// message clears it and starts again at one; an older repeat can pass after a
				// reset.
				if (recentMessageIds.size() > 5) {
					recentMessageIds.clear();
				}
				recentMessageIds.add(id);
			} catch (Exception e1) {
            /*do nothing*/}

			if (Prefs.isEnabled(context)) {
				// nothing is shown if push notifications are disabled in the preferences
				Iterator<String> keys = extras.keySet().iterator();
				// Copies every extra into JSON for the broadcast below; a value that put rejects
				// is skipped.
				JSONObject json = new JSONObject();
				while (keys.hasNext()) {
					String key = keys.next();
					try {
						json.put(key, extras.get(key));
					} catch (Exception e) {
					}
				}

				if (extras != null && !extras.isEmpty()) { // has effect of
                    // unparcelling Bundle
					String subject = extras.getString("subject");

					String friendID = extras.getString("reply_to");
					String messageType = extras.getString("title");

					String type = extras.getString("type");

					String message = extras.getString("body");
					String url = extras.getString("url");

					// An empty or missing subject falls back to the title, and then to the app
					// name.
					if (subject == null || (subject != null && subject.length() == 0)) {

						if (messageType != null && messageType.length() > 0) {
							subject = messageType;
						} else {
							subject = context.getString(R.string.app_name);
						}
					}

					// do not display block notifications to user.
					if (type != null && message != null && !SimplifiedAndroidUtils.isTypeBlock(type)) {

						// For play messages the sender from reply_to is copied into friend_id
						// before the launch intent is built from these extras.
						if (type.equals("play")) {
							// pass the sender along with play messages
							if (friendID != null) {
								extras.putString("friend_id", friendID);
							}
						}

						// check for custom notification icon, image and sound

						if (extras.containsKey("customIcon")) {
							// Both branches of each check set the fields, so values from a
							// previous message never carry over.
							SimplifiedAndroidUtils.drawablePresent = true;
							SimplifiedAndroidUtils.fileName = extras.getString("customIcon");
						} else {
							SimplifiedAndroidUtils.drawablePresent = false;
							SimplifiedAndroidUtils.fileName = null;
						}
						if (extras.containsKey("image")) {
							SimplifiedAndroidUtils.imagePresent = true;
							SimplifiedAndroidUtils.imageFileName = extras.getString("image");
						} else {
							SimplifiedAndroidUtils.imagePresent = false;
							SimplifiedAndroidUtils.imageFileName = null;
						}
						if (extras.containsKey("sound")) {
							SimplifiedAndroidUtils.soundPresent = true;
							SimplifiedAndroidUtils.soundFileName = extras.getString("sound");
						} else {
							SimplifiedAndroidUtils.soundPresent = false;
							SimplifiedAndroidUtils.soundFileName = null;
						}

						// Must follow the static field updates and the friend_id copy, since both
						// are read from here.
						Intent launch = SimplifiedAndroidUtils.getLaunchIntent(context, message, type, url, extras);

						SimplifiedAndroidUtils.generateNotification(context, message, subject, type, launch, extras);
						try {
							if (json != null) {
								// Sent only after a notification was generated; failures are
								// ignored.
								Intent broadcast = new Intent("com.solsatra.android.ANMP.GloftPUHM_pushbroadcast");
								if (broadcast != null) {
									broadcast.putExtra("get_broadcast_push", json.toString());
									sendBroadcast(broadcast);
								}
							}
						} catch (Exception e) {
                        //do nothing
						}

					}
				}
			}
		}
    }

    @Override
	protected void onRegistered(Context context, String regId) {
		// A null or empty token is ignored.
		if (regId != null && regId.length() > 0) {
			SimplifiedAndroidUtils.setTokenReady();
			SimplifiedAndroidUtils.nativeSendRegistrationData(regId);
            SimplifiedAndroidUtils.AddEndpointRecordToDB(regId);
        }
    }

    @Override
	protected void onUnregistered(Context context, String regId) {
        if (GCMRegistrar.isRegisteredOnServer(context)) {

        }
    }

    @Override
    public void onError(Context context, String errorId) {
	}

    @Override
	protected boolean onRecoverableError(Context context, String errorId) {
		// Keeps the base class's default retry decision.
		return super.onRecoverableError(context, errorId);
    }
}
