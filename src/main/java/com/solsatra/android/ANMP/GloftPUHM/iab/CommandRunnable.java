/*
 * Runnable that calls InAppBilling.dispatchCommand with a fixed command code and discards any
 * exception the call throws.
 */
package com.solsatra.android.ANMP.GloftPUHM.iab;

class CommandRunnable implements Runnable
{
	final InAppBilling billing;
	final int command;

	CommandRunnable(InAppBilling inAppBilling, int command)
	{
		billing = inAppBilling;
		this.command = command;
	}

	public void run()
	{
		try
		{
			billing.dispatchCommand(command);
		}
		catch (Exception e)
		{
		}
	}
}
