/*
 * A Runnable that calls destroy on the PopUpsManager singleton, so the call can be posted to
 * another thread.
 */
package com.solsatra.android.ANMP.GloftPUHM;

final class PopUpsDestroyRunnable implements Runnable
{
	@Override
	public void run()
	{
		PopUpsManager.GetInstance().destroy();
	}
}
