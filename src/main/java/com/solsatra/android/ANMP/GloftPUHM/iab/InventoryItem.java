package com.solsatra.android.ANMP.GloftPUHM.iab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One catalogue item: its id, its entry id (the type of the billing method it is bought with),
 * its other attributes and its billing methods.
 */
public class InventoryItem
{
	private String item = null;
	private String entryId = null;
	private final Map<String, String> attributes = new HashMap<String, String>();
	private final List<String> billingTypes = new ArrayList<String>();
	private final List<BillingMethod> billingMethods = new ArrayList<BillingMethod>();

	public String getItem()
	{
		return item;
	}

	public void setItem(String item)
	{
		this.item = item;
	}

	public String getEntryId()
	{
		return entryId;
	}

	public void setEntryId(String entryId)
	{
		this.entryId = entryId;
	}

	public String getAttribute(String key)
	{
		return attributes.get(key);
	}

	public void setAttribute(String key, String value)
	{
		attributes.put(key, value);
	}

	public void addBillingType(String type)
	{
		billingTypes.add(type);
	}

	public void addBillingMethod(BillingMethod method)
	{
		billingMethods.add(method);
	}

	public BillingMethod getFirstBillingMethod()
	{
		// Returns the first method added, or null when the item has none.
		return billingMethods.isEmpty() ? null : billingMethods.get(0);
	}

	/**
	 * The first method of the given type, or null.
	 */
	public BillingMethod getBillingMethod(String type)
	{
		// Methods with a null type are skipped, and a null type argument never matches. The first
		// match in the order added wins.
		for (BillingMethod method : billingMethods)
			if (method.getType() != null && method.getType().equals(type))
				return method;
		return null;
	}
}
