/*
 * Callback that receives a result Bundle; HttpRequestTask and QueryPurchasesTask invoke it on
 * their worker thread.
 */
package com.solsatra.android.ANMP.GloftPUHM.iab;

import android.os.Bundle;

abstract class ResultCallback2
{
	public abstract void onResult(Bundle bundle);
}
