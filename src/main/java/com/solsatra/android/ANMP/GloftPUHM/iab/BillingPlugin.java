/*
 * Abstract base for billing plugins that keeps a reference to the owning BillingBase. Subclasses
 * must implement checkProduct and onError. The lifecycle, selection and request hooks default to
 * doing nothing, isAvailable and isReady default to true, getName to an empty string, and
 * onActivityResult to false.
 */
package com.solsatra.android.ANMP.GloftPUHM.iab;

import android.content.Intent;

import com.solsatra.android.ANMP.GloftPUHM.iab.common.BillingBase;

/**
 * Base class for plugin objects that handle specific types of billing
 *
 */
abstract class BillingPlugin
{
	public BillingBase billing = null;

	public BillingPlugin(BillingBase parent)
	{
		billing = parent;
	}

	public abstract boolean checkProduct(String productID);
	public boolean isAvailable() { return true; }
	public void onProductSelected(String productId) {}
	public abstract void onError(int errorCode, String message);
	public void onItemRequested(String productId) { }
	public void onStart() {}
	public void onStop() {}
	public void onResume() {}
	public void onPause() {}
	public boolean onActivityResult(int requestCode, int resultCode, Intent intent) { return false; }
	public String getName() { return ""; }
	public boolean isReady() { return true; }
}
