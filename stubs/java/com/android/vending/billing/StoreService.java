/*
 * Stand-in for the Play Store app's side of in-app billing on a device: the billing service a game
 * binds (action com.android.vending.billing.InAppBillingService.BIND, package com.android.vending)
 * and the purchase screen its buy intent opens. A test hands an instance to the bind (Robolectric's
 * setComponentNameAndServiceForBindServiceForIntent) and stands in for the user with
 * finishPurchaseScreen.
 * It answers unpaid: the catalogue is empty until a test adds products, and a purchase screen comes
 * back refused (RESPONSE_CODE 6) unless the test's own call letNextPurchaseThrough comes first. It
 * holds no key of any game, so the purchases it lets through carry a signature (digests of the
 * purchase data, as long as a 2048-bit RSA signature) that no game's public key accepts.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreService extends IInAppBillingService.Stub
{
    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String STORE_PACKAGE = "com.android.vending";

    /** The key the details list is answered under: the store's own, unless a test names it as the game looks it up. */
    public String detailsKey = "DETAILS_LIST";

    private final Context context;
    private final Map<String, JSONObject> catalogue = new LinkedHashMap<String, JSONObject>();
    private final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
    private boolean letThrough = false;
    private String pendingSku = null;
    private String pendingPayload = null;
    private String pendingPackage = null;
    private int orders = 0;

    public StoreService(Context context)
    {
        this.context = context;
    }

    /** Lists a product of the game in the store. */
    public synchronized void addProduct(String sku, String price, String title) throws JSONException
    {
        // Details hold only productId, type, price and title; the Play Store's also carry
        // description and price_amount_micros.
        catalogue.put(sku, new JSONObject().put("productId", sku).put("type", "inapp")
                .put("price", price).put("title", title));
    }

    /** The test's own call: the next purchase screen comes back paid. */
    public synchronized void letNextPurchaseThrough()
    {
        letThrough = true;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type)
    {
        return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
    {
        Bundle reply = new Bundle();
        ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (isBillingSupported(apiVersion, packageName, type) != 0 || skus == null)
        {
            reply.putInt("RESPONSE_CODE", skus == null ? 5 : 3);
            return reply;
        }
        ArrayList<String> details = new ArrayList<String>();
        for (String sku : skus)
            if (catalogue.containsKey(sku))
                details.add(catalogue.get(sku).toString());
        reply.putInt("RESPONSE_CODE", 0);
        reply.putStringArrayList(detailsKey, details);
        return reply;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload)
    {
        Bundle reply = new Bundle();
        if (isBillingSupported(apiVersion, packageName, type) != 0)
            reply.putInt("RESPONSE_CODE", 3);
        else if (!catalogue.containsKey(sku))
            reply.putInt("RESPONSE_CODE", 4);
        else if (owned.containsKey(sku))
            reply.putInt("RESPONSE_CODE", 7);
        else
        {
            pendingSku = sku;
            pendingPayload = developerPayload;
            pendingPackage = packageName;
            Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage(STORE_PACKAGE)
                    .putExtra("sku", sku);
            reply.putInt("RESPONSE_CODE", 0);
            reply.putParcelable("BUY_INTENT",
                    PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
        }
        return reply;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
    {
        Bundle reply = new Bundle();
        ArrayList<String> skus = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        // Everything owned is listed in one reply, whatever the type. continuationToken is ignored
        // and no INAPP_CONTINUATION_TOKEN is set, where the Play Store pages long lists.
        for (Map.Entry<String, String[]> purchase : owned.entrySet())
        {
            skus.add(purchase.getKey());
            data.add(purchase.getValue()[0]);
            signatures.add(purchase.getValue()[1]);
        }
        reply.putInt("RESPONSE_CODE", isBillingSupported(apiVersion, packageName, type));
        reply.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return reply;
    }

    /**
     * The purchase screen of the last buy intent closing: puts its answer into data and returns the
     * activity result code the game receives with it.
     */
    public synchronized int finishPurchaseScreen(Intent data) throws Exception
    {
        if (pendingSku == null)
            return Activity.RESULT_CANCELED;
        if (!letThrough)
        {
            data.putExtra("RESPONSE_CODE", 6);
        }
        else
        {
            String purchase = new JSONObject().put("orderId", "GPA.0000-" + (++orders))
                    .put("packageName", pendingPackage).put("productId", pendingSku)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("developerPayload", pendingPayload).put("purchaseToken", "token-" + orders).toString();
            byte[] digests = new byte[256];
            for (int i = 0; i < 8; i++)
                System.arraycopy(MessageDigest.getInstance("SHA-256").digest((i + purchase).getBytes("UTF-8")), 0,
                        digests, 32 * i, 32);
            String signature = Base64.encodeToString(digests, Base64.NO_WRAP);
            owned.put(pendingSku, new String[] { purchase, signature });
            data.putExtra("RESPONSE_CODE", 0);
            data.putExtra("INAPP_PURCHASE_DATA", purchase);
            data.putExtra("INAPP_DATA_SIGNATURE", signature);
        }
        letThrough = false;
        pendingSku = null;
        return Activity.RESULT_OK;
    }
}
