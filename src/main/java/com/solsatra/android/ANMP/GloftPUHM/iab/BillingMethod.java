package com.solsatra.android.ANMP.GloftPUHM.iab;

import java.util.HashMap;
import java.util.Map;

/**
 * One way to buy an item: its type and its attributes (for the store, the product id).
 */
public class BillingMethod
{
	private String type = null;
	private final Map<String, String> attributes = new HashMap<String, String>();

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getAttribute(String key)
	{
		return attributes.get(key);
	}

	public void setAttribute(String key, String value)
	{
		attributes.put(key, value);
	}
}
