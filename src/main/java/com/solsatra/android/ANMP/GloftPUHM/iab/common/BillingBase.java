package com.solsatra.android.ANMP.GloftPUHM.iab.common;

/**
 * The store catalogue a billing helper works from: items, the billing method of the selected item
 * and the order being bought. BillingHandler fills it from the engine's inventory.
 */
public abstract class BillingBase
{
	private String orderId = null;

	public abstract String getItemAttribute(String itemId, String key);

	public abstract boolean loadInventory();

	public abstract boolean selectItem(String itemId);

	public abstract String getCurrentMethodValue();

	public abstract String getMethodAttribute(String inventoryItemId, String key);

	/**
	 * The engine's order id of the purchase in progress.
	 */
	public void setOrderId(String orderId)
	{
		// This replaces any earlier order id, and null clears it.
		this.orderId = orderId;
	}
}
