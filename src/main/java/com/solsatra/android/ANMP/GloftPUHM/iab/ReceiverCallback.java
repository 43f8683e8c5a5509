/*
 * Single-method callback that ActionReceiver invokes once for each broadcast it receives.
 */
package com.solsatra.android.ANMP.GloftPUHM.iab;

public interface ReceiverCallback
{
	public abstract void onTriggered();
}
