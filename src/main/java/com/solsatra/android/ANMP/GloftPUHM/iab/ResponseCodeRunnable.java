package com.solsatra.android.ANMP.GloftPUHM.iab;

/**
 * Dispatches the given code as a command and swallows any exception.
 */
class ResponseCodeRunnable implements Runnable
{
	final InAppBilling billing;
	final int code;

	ResponseCodeRunnable(InAppBilling inAppBilling, int k)
	{
		billing = inAppBilling;
		code = k;
	}

	public void run()
	{
		try
		{
			billing.dispatchCommand(code);
		}
		catch (Exception e)
		{
		}
	}
}
