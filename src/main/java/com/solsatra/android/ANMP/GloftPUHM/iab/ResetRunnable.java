/*
 * Runnable that calls InAppBilling.dispatchCommand with command 0 and discards any exception the
 * call throws.
 */
package com.solsatra.android.ANMP.GloftPUHM.iab;

class ResetRunnable implements Runnable
{
	final InAppBilling billing;

	ResetRunnable(InAppBilling inAppBilling)
	{
		billing = inAppBilling;
	}

	public void run()
	{
		try
		{
			billing.dispatchCommand(0);
		}
		catch (Exception e)
		{
		}
	}
}
