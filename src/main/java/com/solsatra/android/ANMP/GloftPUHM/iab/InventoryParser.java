/*
 * Builds an Inventory from JSON of the form {"items":[...]}. Each key of an item object goes to
 * the entry id, the item, a billing_methods array, or a generic attribute. In each method object
 * the "type" key sets the method's type and registers that type on the item, and the other keys
 * become method attributes. Items and methods are added only after all their keys are read, and
 * any error ends parsing silently, keeping the items added earlier.
 */
package com.solsatra.android.ANMP.GloftPUHM.iab;

import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class InventoryParser
{
	boolean loaded = false;
	boolean dirty = false;
	String rawData = null;
	String source = null;

	/**
	 * These hold the item and method built most recently. After parse they point to the last ones,
	 * or to a partly filled one if parsing stopped midway.
	 */
	public InventoryItem currentItem = null;
	public BillingMethod currentMethod = null;

	private Inventory inventory = null;

	public InventoryParser()
	{
		inventory = new Inventory();
	}

	public InventoryParser(String s)
	{
		this();
		parse(s);
	}

	public Inventory getInventory()
	{
		return inventory;
	}

	/**
	 * Calling parse again appends to the same inventory rather than replacing it.
	 */
	public void parse(String s)
	{
		try
		{
			if (!TextUtils.isEmpty(s))
			{
				JSONObject root = new JSONObject(s);
				JSONArray itemsArray = root.getJSONArray("items");
				for (int i = 0; i < itemsArray.length(); i++)
				{
					JSONObject jItem = itemsArray.getJSONObject(i);
					Iterator<?> iKeys = jItem.keys();
					currentItem = new InventoryItem();
					while (iKeys.hasNext())
					{
						String key = iKeys.next().toString();
						if (key.equals("billing_methods"))
						{
								JSONArray methodsArray = jItem.getJSONArray("billing_methods");
								for (int j = 0; j < methodsArray.length(); j++)
								{
									JSONObject jMethod = methodsArray.getJSONObject(j);
									Iterator<?> methodKeys = jMethod.keys();
									currentMethod = new BillingMethod();
									while (methodKeys.hasNext())
									{
										String methodKey = methodKeys.next().toString();
										// Android's getString converts non-string values, so a
										// numeric value such as 1.99 is stored as "1.99".
										String methodValue = jMethod.getString(methodKey);
										if (methodKey.equals("type"))
										{
											currentMethod.setType(methodValue);
											currentItem.addBillingType(methodValue);
										}
										else
											currentMethod.setAttribute(methodKey, methodValue);
									}

									currentItem.addBillingMethod(currentMethod);
								}
						}
						else
						{
							String value = jItem.getString(key);
							if (key.equals("entry_id")) {
								currentItem.setEntryId(value);
							}else if (key.equals("item")){
								currentItem.setItem(value);
							}else{
								currentItem.setAttribute(key, value);
							}
						}
					}
					inventory.addItem(currentItem);
				}
			}
			return;
		}
		catch (Exception e)
		{

		}
	}
}
