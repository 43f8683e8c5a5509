package com.solsatra.android.ANMP.GloftPUHM;

/**
 * Asks the popup manager to show its view.
 */
final class PopUpsCloseRunnable implements Runnable
{
	@Override
	public void run()
	{
		PopUpsManager mng = PopUpsManager.GetInstance();
		mng.showView();
	}
}
