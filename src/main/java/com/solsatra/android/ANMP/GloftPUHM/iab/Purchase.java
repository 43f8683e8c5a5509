/*
 * Value object for a purchase, filled from a purchase JSON string plus its signature. Absent
 * fields become empty strings or zero rather than causing a failure; only malformed JSON throws.
 */
package com.solsatra.android.ANMP.GloftPUHM.iab;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an in-app billing purchase.
 */
public class Purchase
{
	String originalJson;
	String token;
	String orderId;
	String productId;
	int purchaseState;
	long purchaseTime;
	String developerPayload;
	String packageName;
	String signature;

	public Purchase()
	{

	}

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException
	{
		originalJson = jsonPurchaseInfo;
		JSONObject o = new JSONObject(originalJson);
		orderId = o.optString("orderId");
		packageName = o.optString("packageName");
		productId = o.optString("productId");
		purchaseTime = o.optLong("purchaseTime");
		purchaseState = o.optInt("purchaseState");
		developerPayload = o.optString("developerPayload");
		// The token comes from "token" when present, otherwise from "purchaseToken", otherwise an
		// empty string.
		token = o.optString("token", o.optString("purchaseToken"));
		this.signature = signature;
	}

	public String getOrderId()
	{
		return orderId;
	}

	public String getProductId()
	{
		return productId;
	}

	public String getDeveloperPayload()
	{
		return developerPayload;
	}

	public String getToken()
	{
		return token;
	}

	public String getOriginalJson()
	{
		return originalJson;
	}

	public String getSignature()
	{
		return signature;
	}

	/**
	 * Returns the original JSON when there is some. Otherwise it builds a minimal object from
	 * productId and token; put with a null value removes the key, so a Purchase made with the
	 * no-argument constructor prints "{}".
	 */
	public String toString() {
		String str = "";

		if (!TextUtils.isEmpty(originalJson))
			str = originalJson;
		else {
			try {
				JSONObject temp = new JSONObject();

				temp.put("productId", productId);
				temp.put("token", token);

				str = temp.toString();
			}
			catch (JSONException e) {}
		}

		return str;
	}

}
