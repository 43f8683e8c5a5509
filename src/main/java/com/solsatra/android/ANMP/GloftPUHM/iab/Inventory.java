package com.solsatra.android.ANMP.GloftPUHM.iab;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The engine's store catalogue, items keyed by their item id in the order they were parsed. An
 * item added again under the same id replaces the earlier one.
 */
public class Inventory
{
	private final Map<String, InventoryItem> items = new LinkedHashMap<String, InventoryItem>();

	public void addItem(InventoryItem item)
	{
		// An item with a null id is kept under the null key, which LinkedHashMap allows.
		items.put(item.getItem(), item);
	}

	public InventoryItem getItem(String itemId)
	{
		return items.get(itemId);
	}

	public int getItemCount()
	{
		return items.size();
	}
}
