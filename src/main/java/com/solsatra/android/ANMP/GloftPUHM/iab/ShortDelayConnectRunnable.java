/*
 * Waits two seconds, then calls verifyPurchases, like DelayedConnectRunnable but with a shorter
 * delay.
 */
package com.solsatra.android.ANMP.GloftPUHM.iab;

class ShortDelayConnectRunnable implements Runnable
{
	final InAppBilling billing;

	ShortDelayConnectRunnable(InAppBilling inAppBilling)
	{
		billing = inAppBilling;
	}

	public void run()
	{
		try
		{
			Thread.sleep(2000L);
		}
		catch (Exception e)
		{
		}
		billing.verifyPurchases();
	}
}
