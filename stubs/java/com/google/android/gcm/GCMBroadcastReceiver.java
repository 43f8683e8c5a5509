/*
 * Stand-in for the GCM client library's com.google.android.gcm.GCMBroadcastReceiver (not served by any
 * registry): receives the push service's c2dm broadcasts and hands each one to the app's
 * <package>.GCMIntentService.
 */
package com.google.android.gcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        Intent service = new Intent(intent);
        service.setClassName(context, getGCMIntentServiceClassName(context));
        // No wake lock is held here, unlike the GCM library.
        context.startService(service);
        if (isOrderedBroadcast())
            setResult(Activity.RESULT_OK, null, null);
    }

    protected String getGCMIntentServiceClassName(Context context)
    {
        return context.getPackageName() + ".GCMIntentService";
    }
}
