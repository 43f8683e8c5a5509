package com.solsatra.android.ANMP.GloftPUHM.iab;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * The game's side of the store's billing service (API version 3): binds the service, guards that
 * only one asynchronous operation runs at a time, queries product details, opens the purchase
 * screen and checks purchase signatures.
 */
public class GMPUtils
{
	static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	static final String STORE_PACKAGE = "com.android.vending";
	static final String ITEM_TYPE = "inapp";
	static final int API_VERSION = 3;

	// Store response codes, and the helper's own below zero.
	static final int BILLING_UNAVAILABLE = 3;
	static final int REMOTE_EXCEPTION = -1001;
	static final int SEND_INTENT_FAILED = -1004;
	static final int NOT_SET_UP = -1008;

	/**
	 * Created lazily by getInstance, which is synchronized so that every caller shares one
	 * instance.
	 */
	static GMPUtils instance = null;

	public IInAppBillingService service = null;
	public Context context = null;

	private ServiceConnection connection = null;
	private boolean setupDone = false;
	private boolean asyncInProgress = false;
	private String asyncOperation = "";

	public static synchronized GMPUtils getInstance()
	{
		if (instance == null)
			instance = new GMPUtils();
		return instance;
	}

	/**
	 * Binds the store's billing service unless a binding exists. The listener gets "a4": the
	 * store's answer whether it supports in-app items (0 yes), BILLING_UNAVAILABLE when there is no
	 * store to bind, REMOTE_EXCEPTION when the store fails to answer.
	 */
	synchronized void startSetup(Context ctx, final ResultCallback2 listener)
	{
		// A call while a binding exists or is being made does nothing, and its listener is never
		// called.
		if (connection != null)
			return;
		// The application context is kept so that the binding does not depend on the activity that
		// asked for it.
		context = ctx.getApplicationContext();
		connection = new ServiceConnection()
		{
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder)
			{
				IInAppBillingService store = IInAppBillingService.Stub.asInterface(binder);
				// A binder that gives no interface is reported the same way as a store that cannot
				// be bound.
				int code = BILLING_UNAVAILABLE;
				try
				{
					if (store != null)
						code = store.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE);
				}
				catch (RemoteException e)
				{
					code = REMOTE_EXCEPTION;
				}
				// The connection callbacks write under the same lock that the synchronized getters
				// read under.
				synchronized (GMPUtils.this)
				{
					service = store;
					// Setup counts as done only when the store answered 0.
					setupDone = code == 0;
				}
				// The listener runs without the lock held, so other threads are not held up while
				// it works.
				report(listener, code);
			}

			@Override
			public void onServiceDisconnected(ComponentName name)
			{
				synchronized (GMPUtils.this)
				{
					service = null;
					setupDone = false;
				}
			}
		};
		boolean bound;
		try
		{
			// The intent names the store's package, so only the store's service can answer the
			// bind.
			bound = context.bindService(new Intent(BIND_ACTION).setPackage(STORE_PACKAGE), connection,
					Context.BIND_AUTO_CREATE);
		}
		catch (SecurityException e)
		{
			bound = false;
		}
		if (!bound)
		{
			// The connection is cleared so that a later startSetup can try again.
			connection = null;
			report(listener, BILLING_UNAVAILABLE);
		}
	}

	private static void report(ResultCallback2 listener, int code)
	{
		Bundle result = new Bundle();
		result.putInt("a4", code);
		listener.onResult(result);
	}

	/**
	 * Releases the binding; startSetup binds again.
	 */
	synchronized void dispose()
	{
		if (connection != null)
		{
			try
			{
				// An IllegalArgumentException is ignored here, so dispose always resets the state
				// below.
				context.unbindService(connection);
			}
			catch (IllegalArgumentException e)
			{
			}
		}
		connection = null;
		service = null;
		setupDone = false;
	}

	synchronized boolean isBound()
	{
		return connection != null;
	}

	synchronized boolean isSetupDone()
	{
		return setupDone;
	}

	synchronized boolean isAsyncInProgress()
	{
		return asyncInProgress;
	}

	public synchronized void checkSetupDone(String operation)
	{
		if (!setupDone)
			throw new IllegalStateException("Billing is not set up:" + operation);
	}

	public synchronized void flagStartAsync(String operation)
	{
		// Only one asynchronous operation may run at a time. The flag stays set until flagEndAsync
		// is called.
		if (asyncInProgress)
			throw new IllegalStateException("Cannot start" + operation + "while" + asyncOperation + "runs");
		asyncInProgress = true;
		asyncOperation = operation;
	}

	public synchronized void flagEndAsync()
	{
		asyncInProgress = false;
		asyncOperation = "";
	}

	/**
	 * The store leaves the code out when it is 0. A code of another type throws.
	 */
	public int getResponseCodeFromBundle(Bundle bundle)
	{
		// A missing bundle or a missing code both give 0. A Long is cut down to an int.
		Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
		if (code == null)
			return 0;
		if (code instanceof Integer)
			return ((Integer) code).intValue();
		if (code instanceof Long)
			return (int) ((Long) code).longValue();
		throw new IllegalArgumentException("Unexpected type for the response code: " + code.getClass().getName());
	}

	/**
	 * Runs QueryPurchasesTask for the product ids listed in json; the callback gets the result.
	 */
	public void querySkuDetails(Activity activity, ResultCallback2 callback, String json)
	{
		Bundle params = new Bundle();
		params.putString("b1", json);
		new QueryPurchasesTask(this, callback).execute(params, activity);
	}

	/**
	 * Opens the store's purchase screen for sku; its result comes to the activity's
	 * onActivityResult with requestCode. Returns 0 when the screen was started, else the store's
	 * or the helper's failure code (the async flag is then released again).
	 */
	int launchPurchaseFlow(Activity activity, String sku, int requestCode, String payload)
	{
		try
		{
			// Setup is checked before the flag is taken, so a failed check never leaves the flag
			// set. Both failures return NOT_SET_UP.
			checkSetupDone(" launchPurchaseFlow ");
			flagStartAsync(" launchPurchaseFlow ");
		}
		catch (IllegalStateException e)
		{
			return NOT_SET_UP;
		}
		try
		{
			Bundle buy = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE, payload);
			int response = getResponseCodeFromBundle(buy);
			if (response != 0)
			{
				flagEndAsync();
				return response;
			}
			PendingIntent screen = buy.getParcelable("BUY_INTENT");
			activity.startIntentSenderForResult(screen.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
			// On success the flag stays set. Whoever handles the activity result must call
			// flagEndAsync.
			return 0;
		}
		catch (RemoteException e)
		{
			flagEndAsync();
			return REMOTE_EXCEPTION;
		}
		catch (Exception e)
		{
			flagEndAsync();
			return SEND_INTENT_FAILED;
		}
	}

	/**
	 * The store's list of the items this game owns.
	 */
	Bundle getPurchases() throws RemoteException
	{
		checkSetupDone(" getPurchases ");
		// A null continuation token asks for the first page of owned items.
		return service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE, null);
	}

	/**
	 * True only when signature is the signature (SHA1withRSA) of signedData by the holder of the
	 * X.509 public key given in Base64.
	 */
	static boolean verifyPurchase(String base64PublicKey, String signedData, String signature)
	{
		// Null or empty input gives false rather than an exception.
		if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature))
			return false;
		try
		{
			PublicKey key = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			// The data is hashed as UTF-8 bytes, which must be the same bytes the store signed.
			verifier.update(signedData.getBytes("UTF-8"));
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		}
		catch (Exception e)
		{
			return false;
		}
	}
}
