/*
 * Keeps an inventory parsed from a JSON string and answers lookups against it: item attributes,
 * attributes of an item's first billing method, the item count, and the billing method for an item
 * and entry id. selectItem records an item id and that item's entry id, which getCurrentMethod and
 * getCurrentMethodValue then use, so loadInventory has to run before selectItem. Inventory lookups
 * return null, false or 0 when no inventory is loaded or the id is null.
 */
package com.solsatra.android.ANMP.GloftPUHM.iab;

import com.solsatra.android.ANMP.GloftPUHM.iab.common.BillingBase;

public class BillingHandler extends BillingBase
{
	private String entryId = null;
	private String itemId = null;
	private Inventory inventory = null;

	private boolean hasItemId()
	{
		return itemId != null;
	}

	private boolean hasEntryId()
	{
		if (entryId == null)
			return false;
		if (!hasItemId())
			return false;
		return true;
	}

	@Override
	public String getItemAttribute(String itemId, String key)
	{
		if (inventory == null)
			return null;
		if (itemId == null)
			return null;

		String attribute = null;

		InventoryItem item = inventory.getItem(itemId);
		if (item != null)
			attribute = item.getAttribute(key);
		return attribute;
	}


	@Override
	public boolean loadInventory()
	{
		inventory = null;

		boolean success = true;
		// The result is true whatever the parse outcome. InventoryParser discards its own errors,
		// so a bad string leaves an empty or partly filled inventory rather than a null one.
		String json = InAppBilling.resolveString(14, 3);
		InventoryParser parser = new InventoryParser(json);
		inventory = parser.getInventory();
		return success;
	}

	@Override
	public boolean selectItem(String itemId)
	{
		if (inventory == null)
			return false;
		if (itemId == null)
			return false;
		// The item id is stored before the lookup. If the item is missing, entryId keeps its
		// earlier value while itemId changes.
		this.itemId = itemId;

		InventoryItem item = inventory.getItem(itemId);
		if (item != null)
		{
			entryId = item.getEntryId();
			if (entryId.length() > 0)
				return true;
		}

		return false;
	}

	@Override
	public String getCurrentMethodValue()
	{
		// Requires both ids to be set, so getCurrentMethod is only reached after a selectItem that
		// found an item.
		if (hasEntryId())
		{
			BillingMethod method = getCurrentMethod();
			if (method != null)
				return method.getAttribute(InAppBilling.resolveString(0, 52));
		}
		return null;
	}

	public String lookupString(String key) {
		return InAppBilling.sendIntRequest(13, null, -1, key);
	}


	@Override
	public String getMethodAttribute(String inventoryItemId, String key)
	{
		if (inventory == null)
			return null;
		if (inventoryItemId == null)
			return null;
		String attribute = null;
		InventoryItem item = inventory.getItem(inventoryItemId);
		if (item == null)
			return null;
		// Reads the item's first billing method, not the one chosen by selectItem.
		BillingMethod method = item.getFirstBillingMethod();
		if (method != null)
			attribute = method.getAttribute(key);
		return attribute;
	}

	public int getItemCount()
	{
		if (inventory == null)
			return 0;
		return inventory.getItemCount();
	}

	public BillingMethod getBillingMethod(String itemId, String entryId)
	{
		if (inventory == null)
			return null;
		if (itemId == null)
			return null;
		BillingMethod method = null;
		InventoryItem item = inventory.getItem(itemId);
		if (item != null)
			method = item.getBillingMethod(entryId);
		return method;
	}

	public BillingMethod getCurrentMethod()
	{
		return getBillingMethod(itemId, entryId);
	}
}
