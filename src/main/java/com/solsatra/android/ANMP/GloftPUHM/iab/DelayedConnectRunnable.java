/*
 * Waits five seconds, then calls verifyPurchases on the billing object. An interrupted sleep just
 * ends the wait early.
 */
package com.solsatra.android.ANMP.GloftPUHM.iab;

class DelayedConnectRunnable implements Runnable
{
	final InAppBilling billing;

	DelayedConnectRunnable(InAppBilling inAppBilling)
	{
		billing = inAppBilling;
	}

	public void run()
	{
		try
		{
			Thread.sleep(5000L);
		}
		catch (Exception e)
		{
		}
		billing.verifyPurchases();
	}
}
