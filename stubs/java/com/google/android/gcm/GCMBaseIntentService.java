/*
 * Stand-in for the GCM client library's com.google.android.gcm.GCMBaseIntentService (not served by any
 * registry): an IntentService that turns the push service's c2dm intents, handed over by
 * GCMBroadcastReceiver, into calls of the app's callbacks.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService
{
    static final String INTENT_FROM_GCM_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
    static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_UNREGISTERED = "unregistered";
    static final String EXTRA_ERROR = "error";
    static final String EXTRA_SPECIAL_MESSAGE = "message_type";
    static final String VALUE_DELETED_MESSAGES = "deleted_messages";
    static final String EXTRA_TOTAL_DELETED = "total_deleted";
    static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";

    /** senderIds: the project ids whose messages this app receives (registration is not part of the stand-in). */
    protected GCMBaseIntentService(String... senderIds)
    {
        super("GCMIntentService-" + (senderIds.length > 0 ? senderIds[0] : ""));
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected void onDeletedMessages(Context context, int total)
    {
    }

    protected abstract void onError(Context context, String errorId);

    /** true: the error is passing and the caller may retry later. */
    protected boolean onRecoverableError(Context context, String errorId)
    {
        return true;
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    @Override
    protected final void onHandleIntent(Intent intent)
    {
        if (intent == null)
            return;
        Context context = this;
        String action = intent.getAction();
        if (INTENT_FROM_GCM_REGISTRATION_CALLBACK.equals(action))
        {
            handleRegistration(context, intent);
        }
        else if (INTENT_FROM_GCM_MESSAGE.equals(action))
        {
            if (VALUE_DELETED_MESSAGES.equals(intent.getStringExtra(EXTRA_SPECIAL_MESSAGE)))
            {
                int total = 0;
                try
                {
                    total = Integer.parseInt(intent.getStringExtra(EXTRA_TOTAL_DELETED));
                }
                catch (NumberFormatException e)
                {
                }
                onDeletedMessages(context, total);
            }
            else
            {
                onMessage(context, intent);
            }
        }
    }

    private void handleRegistration(Context context, Intent intent)
    {
        String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
        String unregistered = intent.getStringExtra(EXTRA_UNREGISTERED);
        String error = intent.getStringExtra(EXTRA_ERROR);
        if (error != null)
        {
            // A SERVICE_NOT_AVAILABLE error that onRecoverableError treats as passing is simply
            // dropped here: this stub schedules no retry, unlike the GCM library, which retries
            // the registration later with backoff.
            if (!ERROR_SERVICE_NOT_AVAILABLE.equals(error) || !onRecoverableError(context, error))
                onError(context, error);
        }
        else if (unregistered != null)
        {
            onUnregistered(context, unregistered);
        }
        else if (registrationId != null)
        {
            onRegistered(context, registrationId);
        }
    }
}
