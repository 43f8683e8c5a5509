/*
 * Background task that asks the billing service for SKU details of the product ids listed in a
 * JSON string under b1, and reports to the callback on the worker thread. It first calls
 * checkSetupDone and flagStartAsync. If either throws, it schedules a RetryRunnable and returns
 * without calling the callback. After that, each return passes a Bundle with result a4 (0 or
 * -1010) to the callback and then calls flagEndAsync; on success the details are gathered into one
 * JSON object.
 */
package com.solsatra.android.ANMP.GloftPUHM.iab;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class QueryPurchasesTask extends BackgroundTask
{
	final GMPUtils utils;
	ResultCallback2 callback = null;

	public QueryPurchasesTask(GMPUtils gmpUtils, ResultCallback2 onLoad)
	{
		utils = gmpUtils;
		callback = onLoad;
	}

	@Override
	protected Integer runInBackground(Bundle _params)
	{
		String inAppList = _params.getString("b1");
		try
		{
			utils.checkSetupDone(" ");
			utils.flagStartAsync(" ");
		}
		catch (Exception e)
		{
			// Billing is not ready yet: retry the query later
			new Thread(new RetryRunnable(this, inAppList)).start();
			return 0;
		}

		// The input Bundle is cleared and reused as the result Bundle.
		_params.clear();
		Bundle queryBundle = new Bundle();
		ArrayList<String> list = new ArrayList<String>();
		try
		{
			if (!TextUtils.isEmpty(inAppList))
			{
				JSONObject jsonObject = new JSONObject(inAppList);
				JSONArray productIds = jsonObject.getJSONArray(InAppBilling.resolveString(0, 25));
				for (int i = 0; i < productIds.length(); i++)
					list.add(productIds.getString(i));
			}
		}
		catch (JSONException e)
		{

		}

		// An empty or unparseable product list is reported as -1010 without contacting the
		// service.
		if (list.isEmpty()) {
			_params.putInt("a4", -1010);
			if (callback != null)
				callback.onResult(_params);
			utils.flagEndAsync();
			return 0;
		}

		queryBundle.putStringArrayList("ITEM_ID_LIST", list);
		try {
			Bundle skuDetails = utils.service.getSkuDetails(GMPUtils.API_VERSION, utils.context.getPackageName(), GMPUtils.ITEM_TYPE, queryBundle);
			if (skuDetails.containsKey(InAppBilling.resolveString(0, 1)))
			{
				ArrayList<String> responses =
						skuDetails.getStringArrayList(InAppBilling.resolveString(0, 1));
				try
				{
					JSONObject arrayPurchases = new JSONObject();

					for (String response : responses)
					{
						JSONObject items = new JSONObject(response);
						// accumulate turns the value into an array once a second response arrives,
						// so one product gives an object value and several give an array of
						// objects.
						arrayPurchases.accumulate(InAppBilling.resolveString(0, 24), items);
					}
					_params.putString(InAppBilling.resolveString(0, 24),
							arrayPurchases.toString());
					_params.putInt("a4", 0);
				}
				catch (Exception  e)
				{
					_params.putInt("a4", -1010);
				}
				if (callback != null)
					callback.onResult(_params);
				utils.flagEndAsync();
				return 0;
			}
			// Both branches set -1010, so a reply without the detail list counts as a failure
			// whatever its response code.
			if (utils.getResponseCodeFromBundle(skuDetails) != 0)
			{
				_params.putInt("a4", -1010);
			}
			else {
				_params.putInt("a4", -1010);
			}
		}
		catch (RemoteException e)
		{
			_params.putInt("a4", -1010);
		}

		if (callback != null)
			callback.onResult(_params);
		utils.flagEndAsync();
		return 0;
	}
}
