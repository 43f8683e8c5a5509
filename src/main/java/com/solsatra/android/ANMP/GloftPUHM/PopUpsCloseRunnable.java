package com.solsatra.android.ANMP.GloftPUHM;

/**
 * Asks the popup manager to close its view.
 */
final class PopUpsCloseRunnable implements Runnable
{
	@Override
	public void run()
	{
		PopUpsManager mng = PopUpsManager.GetInstance();
		mng.closeView();
	}
}
