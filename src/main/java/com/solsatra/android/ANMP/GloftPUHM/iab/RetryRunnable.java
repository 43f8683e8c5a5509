/*
 * Waits ten seconds, then reruns the SKU detail query through the GMPUtils singleton. It reuses
 * the same callback and product-list JSON, with the current activity context.
 */
package com.solsatra.android.ANMP.GloftPUHM.iab;

class RetryRunnable implements Runnable
{
	final QueryPurchasesTask task;
	final String data;

	RetryRunnable(QueryPurchasesTask queryPurchasesTask, String inAppList)
	{
		task = queryPurchasesTask;
		data = inAppList;
	}

	public void run()
	{
		try
		{
			Thread.sleep(10000L);
		}
		catch (Exception e)
		{
		}
		GMPUtils.getInstance().querySkuDetails(InAppBillingPlugin.getActivityContext(), task.callback, data);
	}
}
