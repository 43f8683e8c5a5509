package com.solsatra.android.ANMP.GloftPUHM.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.solsatra.android.ANMP.GloftPUHM.iab.common.BillingBase;
import com.solsatra.android.ANMP.GloftPUHM.iab.utils.SUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The billing helper for the Play Store: answers the engine's requests through the store's
 * billing service (GMPUtils), opens the purchase screen, checks what it returns against the game's
 * public key and reports every answer and result to the engine through InAppBilling's senders.
 * Setting up the store also sets InAppBilling.resultCode: 0 usable, 1 no store billing on the
 * device, 2 the store failed to answer.
 */
public class GMPHelper extends BillingPlugin
{
	/*
	 * The engine's command codes for these reports are not in this tree: they are chosen here, and
	 * the engine stand-in (stubs/engine/billing.c) takes them as they are.
	 */
	/** sendIntRequest: I 1 ready (store bound, no purchase screen open) or 0; the helper's name. */
	static final int REPORT_READY = 30;
	/** sendIntRequest: I 1 when the store sells in-app items on this device, else 0. */
	static final int REPORT_AVAILABLE = 31;
	/** sendIntRequest: I 0 or QueryPurchasesTask's failure code; the item id; the store's details JSON. */
	static final int REPORT_ITEM_DETAILS = 32;
	/** sendStringRequest: the order id, the purchase JSON, its signature. */
	static final int REPORT_PURCHASE = 33;
	/** sendIntRequest: I the error code; the order id. */
	static final int REPORT_ERROR = 34;

	/*
	 * Error codes of onError after InAppBilling's own (1 refused by the purchase checks, 2 billing
	 * unavailable, 3 a stored order is pending).
	 */
	static final int ERROR_CANCELLED = 4;
	static final int ERROR_STORE = 5;
	static final int ERROR_VERIFICATION = 6;
	static final int ERROR_UNKNOWN_ITEM = 7;
	static final int ERROR_NOT_OWNED = 8;

	/**
	 * Results with any other request code are left for the other plugins.
	 */
	static final int REQUEST_CODE = 10001;

	/**
	 * Set when the engine asked while set-up was running (resultCode -1). SetupCallback answers
	 * these requests and clears the flags.
	 */
	private boolean readyRequested = false;
	private boolean availableRequested = false;
	private String pendingOrder = null;

	public GMPHelper(BillingBase parent)
	{
		super(parent);
		setup();
	}

	private void setup()
	{
		Context context = InAppBillingPlugin.getActivityContext();
		GMPUtils.getInstance().startSetup(context != null ? context : SUtils.getContext(), new SetupCallback());
	}

	/**
	 * Takes the store's answer and gives the engine the answers it waited for.
	 */
	private class SetupCallback extends ResultCallback2
	{
		public void onResult(Bundle bundle)
		{
			int code = bundle.getInt("a4");
			boolean ready;
			boolean available;
			// The flags are read and cleared under the same lock that isReady and isAvailable
			// hold. A request is therefore either queued before the code is set or answered
			// directly, and is never lost.
			synchronized (GMPHelper.this)
			{
				// Any failure other than BILLING_UNAVAILABLE maps to 2; for example, store code 6
				// gives 2.
				InAppBilling.resultCode = code == 0 ? 0 : (code == GMPUtils.BILLING_UNAVAILABLE ? 1 : 2);
				ready = readyRequested;
				available = availableRequested;
				readyRequested = false;
				availableRequested = false;
			}
			// Answered outside the lock. resultCode is now set, so isReady and isAvailable report
			// at once.
			if (ready)
				isReady();
			if (available)
				isAvailable();
		}
	}

	/**
	 * Answered at once when the store's set-up has finished, else when it finishes.
	 */
	@Override
	public boolean isReady()
	{
		synchronized (this)
		{
			if (InAppBilling.resultCode == -1)
			{
				readyRequested = true;
				return false;
			}
		}
		GMPUtils utils = GMPUtils.getInstance();
		// Not ready while another store request is running, even after a successful set-up.
		boolean ready = utils.isSetupDone() && !utils.isAsyncInProgress();
		InAppBilling.sendIntRequest(REPORT_READY, getName(), ready ? 1 : 0, "");
		return ready;
	}

	@Override
	public boolean isAvailable()
	{
		synchronized (this)
		{
			if (InAppBilling.resultCode == -1)
			{
				availableRequested = true;
				return false;
			}
		}
		boolean available = InAppBilling.resultCode == 0;
		InAppBilling.sendIntRequest(REPORT_AVAILABLE, getName(), available ? 1 : 0, "");
		return available;
	}

	@Override
	public String getName()
	{
		return "GMP";
	}

	/**
	 * The store's product id of an engine item (its first billing method's value); an id not in
	 * the catalogue is taken as a store product id.
	 */
	private String storeProductId(String itemId)
	{
		String sku = null;
		if (billing != null)
		{
			billing.loadInventory();
			sku = billing.getMethodAttribute(itemId, InAppBilling.resolveString(0, 52));
		}
		// An empty or missing method value also falls back to the item id.
		return TextUtils.isEmpty(sku) ? itemId : sku;
	}

	@Override
	public void onItemRequested(final String productId)
	{
		String json;
		try
		{
			json = new JSONObject().put(InAppBilling.resolveString(0, 25),
					new JSONArray().put(storeProductId(productId))).toString();
		}
		catch (JSONException e)
		{
			json = null;
		}
		GMPUtils.getInstance().querySkuDetails(InAppBillingPlugin.getActivityContext(), new ResultCallback2()
		{
			public void onResult(Bundle bundle)
			{
				String details = bundle.getString(InAppBilling.resolveString(0, 24));
				// Reported under the engine's item id, not the store's product id.
				InAppBilling.sendIntRequest(REPORT_ITEM_DETAILS, productId, bundle.getInt("a4"),
						details == null ? "" : details);
			}
		}, json);
	}

	/**
	 * Opens the store's purchase screen for the engine's item; the screen is started on the UI
	 * thread and its result arrives in onActivityResult.
	 */
	@Override
	public boolean checkProduct(final String productID)
	{
		String sku = null;
		if (billing != null)
		{
			billing.loadInventory();
			if (billing.selectItem(productID))
				sku = billing.getCurrentMethodValue();
		}
		if (TextUtils.isEmpty(sku))
		{
			// An unknown item fails at once and no screen opens.
			onError(ERROR_UNKNOWN_ITEM, productID);
			return false;
		}
		final String storeId = sku;
		final Activity activity = InAppBillingPlugin.getActivityContext();
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// Recorded before the launch so onActivityResult can name the order. A second
				// purchase started before the result arrives replaces it.
				pendingOrder = productID;
				int code = GMPUtils.getInstance().launchPurchaseFlow(activity, storeId, REQUEST_CODE, productID);
				if (code != 0)
					onError(code == GMPUtils.NOT_SET_UP ? 2 : ERROR_STORE, productID);
			}
		});
		return true;
	}

	/**
	 * Restores the engine's item: the store's record of it, if the game owns it, goes through the
	 * same check as a new purchase.
	 */
	@Override
	public void onProductSelected(String productId)
	{
		String sku = storeProductId(productId);
		GMPUtils utils = GMPUtils.getInstance();
		try
		{
			Bundle owned = utils.getPurchases();
			if (utils.getResponseCodeFromBundle(owned) != 0)
			{
				onError(ERROR_STORE, productId);
				return;
			}
			ArrayList<String> skus = owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
			// The store's three lists run in parallel, so the item's index in the product list
			// picks its data and its signature.
			int index = skus == null ? -1 : skus.indexOf(sku);
			if (index < 0)
			{
				onError(ERROR_NOT_OWNED, productId);
				return;
			}
			checkPurchase(productId, owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST").get(index),
					owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST").get(index));
		}
		catch (Exception e)
		{
			// Any failure while reading the lists, such as a missing list, is reported as a store
			// error.
			onError(ERROR_STORE, productId);
		}
	}

	/**
	 * The purchase screen's result: a cancelled screen, a store refusal or a purchase that fails
	 * the check is reported as an error of the order.
	 */
	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode != REQUEST_CODE)
			return false;
		GMPUtils utils = GMPUtils.getInstance();
		// Clears the store's busy state before anything else, so isReady can report 1 again
		// whatever the result.
		utils.flagEndAsync();
		String order = pendingOrder;
		// Cleared, so a later result without a launch has a null order, which is sent to the
		// engine as an empty string.
		pendingOrder = null;
		if (resultCode == Activity.RESULT_CANCELED)
		{
			onError(ERROR_CANCELLED, order);
			return true;
		}
		int response;
		try
		{
			// With no data, or with any result other than OK or cancelled, the response is -1 and
			// counts as a store error.
			response = data == null || resultCode != Activity.RESULT_OK ? -1 : utils.getResponseCodeFromBundle(data.getExtras());
		}
		catch (IllegalArgumentException e)
		{
			response = -1;
		}
		// Store response 1 is reported as a cancel, like a dismissed screen.
		if (response == 1)
			onError(ERROR_CANCELLED, order);
		else if (response != 0)
			onError(ERROR_STORE, order);
		else
			checkPurchase(order, data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
		return true;
	}

	/**
	 * A purchase counts only when its data is signed for the game's public key.
	 */
	private void checkPurchase(String order, String purchaseData, String signature)
	{
		// The check runs before parsing, so data that fails it never reaches Purchase or the
		// engine.
		if (!GMPUtils.verifyPurchase(InAppBilling.getPublicKey(), purchaseData, signature))
		{
			onError(ERROR_VERIFICATION, order);
			return;
		}
		try
		{
			deliverPurchase(order, new Purchase(purchaseData, signature));
		}
		catch (JSONException e)
		{
			// Signed data that is not valid JSON is reported as a failed check as well.
			onError(ERROR_VERIFICATION, order);
		}
	}

	/**
	 * A checked purchase: its state is saved and the engine gets it.
	 */
	void deliverPurchase(String order, Purchase purchase)
	{
		// The state is saved before the engine hears of the purchase.
		InAppBilling.getInstance().savePurchaseState(purchase.purchaseState);
		InAppBilling.sendStringRequest(REPORT_PURCHASE, order, purchase.getOriginalJson(), purchase.getSignature());
	}

	@Override
	public void onError(int errorCode, String message)
	{
		InAppBilling.sendIntRequest(REPORT_ERROR, null, errorCode, message == null ? "" : message);
	}

	/**
	 * Binds the store again after onStop released it; until it answers, ready and available
	 * requests wait.
	 */
	@Override
	public void onResume()
	{
		if (!GMPUtils.getInstance().isBound())
		{
			// Set to -1 before set-up, so requests made in between wait for SetupCallback instead
			// of using the old result.
			InAppBilling.resultCode = -1;
			setup();
		}
	}

	/**
	 * Releases the store's binding while the game is stopped.
	 */
	@Override
	public void onStop()
	{
		GMPUtils.getInstance().dispose();
	}
}
