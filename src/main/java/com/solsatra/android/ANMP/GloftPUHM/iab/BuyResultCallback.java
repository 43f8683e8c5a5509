/*
 * Handles the result Bundle of an HTTP request and acts only when status a5 is 1. It reads one
 * value from the JSON response headers, packs the response body, the stored payload and that
 * header value as byte arrays into a Bundle, and passes it to a static method found by reflection.
 * A returned R of 0 adds each string of a JSON array in the body to the billing object's
 * knownHashes. A non-zero R, an empty header value or unparseable headers set
 * InAppBilling.billingStatus to 3.
 */
package com.solsatra.android.ANMP.GloftPUHM.iab;

import android.os.Bundle;
import android.text.TextUtils;

import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BuyResultCallback extends ResultCallback2
{
	final InAppBilling billing;
	final String payload;

	BuyResultCallback(InAppBilling inAppBilling, String s)
	{
		billing = inAppBilling;
		payload = s;
	}

	public void onResult(Bundle bundle)
	{
		int k = bundle.getInt("a5");
		if (k == 1)
		{
			String signedData = bundle.getString("a4");
			String signature = bundle.getString("a7");
			String headerValue;
			try
			{
				headerValue = new JSONObject(signature).getString(InAppBilling.resolveString(0, 115));
			}
			catch (JSONException e)
			{
				InAppBilling.billingStatus = 3;
				return;
			}
			if (!TextUtils.isEmpty(headerValue))
			{
				Bundle verifyParams = new Bundle();
				verifyParams.putInt(InAppBilling.resolveString(0, 12), 22);
				// Null parts become empty byte arrays, so the verifier always receives all three
				// keys.
				byte emptyBytes[] = (new String()).getBytes();
				verifyParams.putByteArray(InAppBilling.resolveString(0, 102),
						signedData == null ? emptyBytes : signedData.getBytes());
				verifyParams.putByteArray(InAppBilling.resolveString(0, 103),
						payload == null ? emptyBytes : payload.getBytes());
				verifyParams.putByteArray(InAppBilling.resolveString(0, 104),
						headerValue == null ? emptyBytes : headerValue.getBytes());
				int i = 0;
				try
				{
					Class<?> verifierClass = Class.forName(InAppBilling.resolveString(5, 122));
					Method method = verifierClass.getMethod(
							InAppBilling.resolveString(0, 136), new Class[] { Bundle.class });
					Bundle verifyResult = (Bundle) method.invoke(null,
							new Object[] { verifyParams });
					i = verifyResult.getInt("R");
				}
				catch (Exception e)
				{
					// A reflection or invocation failure returns without changing billingStatus or
					// knownHashes.
					return;
				}
				if (i == 0)
				{
					try
					{
						JSONObject response = new JSONObject(signedData);
						JSONArray hashes = response
								.optJSONArray(InAppBilling.resolveString(0, 120));
						int l = 0;
						while (l < hashes.length())
						{
							billing.knownHashes.add(hashes.getString(l));
							l++;
						}
					}
					catch (JSONException e)
					{
						// A body parse failure empties knownHashes, including any entries added
						// before the error.
						billing.knownHashes.clear();
					}
				}
				else
				{
					InAppBilling.billingStatus = 3;
					billing.knownHashes.clear();
				}
			}
			else
				InAppBilling.billingStatus = 3;
		}
	}
}
