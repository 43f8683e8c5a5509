/*
 * Broadcast receiver that forwards every received intent to one callback, ignoring the intent's
 * contents; with a null callback it does nothing.
 */
package com.solsatra.android.ANMP.GloftPUHM.iab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ActionReceiver extends BroadcastReceiver
{
	private final ReceiverCallback listener;

	public ActionReceiver(ReceiverCallback _listener)
	{
		listener = _listener;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (listener != null)
			listener.onTriggered();

	}
}
