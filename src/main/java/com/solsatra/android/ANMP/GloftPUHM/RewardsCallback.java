/*
 * Receives the results of a RewardsFetchRunnable: one onItemRetrieved per item, then either
 * onMessage or onError.
 */
package com.solsatra.android.ANMP.GloftPUHM;

public interface RewardsCallback
{
	void onItemRetrieved(int id, final String type, int amount, int isInstall, final String destGameCode, final String creation);
	void onMessage(final String title, final String message);
	void onError(int errorCode, final String errorMessage);
}
