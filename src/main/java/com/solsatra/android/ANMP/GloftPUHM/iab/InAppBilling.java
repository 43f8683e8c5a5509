/*
 * Links native code with the billing helper through Bundles. getData passes a request to
 * handleRequest, which saves parameters in static fields, starts a CommandRunnable thread for
 * operations 0, 1, 2, 6 and 9, and answers operations 7, 8 and 10 at once by writing into the same
 * Bundle. Bundle keys, class names and field names come from resolveString, which asks
 * nativeSendData for an entry by command and index. dispatchCommand creates a GMPHelper on demand
 * and sends each operation to it, and purchase state goes to preferences encrypted through
 * StringEncrypter and SUtils. init must run first to set the SUtils context and start billing
 * once.
 */
package com.solsatra.android.ANMP.GloftPUHM.iab;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.solsatra.android.ANMP.GloftPUHM.R;
import com.solsatra.android.ANMP.GloftPUHM.iab.common.DefReader;
import com.solsatra.android.ANMP.GloftPUHM.iab.common.StringEncrypter;
import com.solsatra.android.ANMP.GloftPUHM.iab.utils.SUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBilling
{
    /**
     * Stays null until dispatchCommand creates a GMPHelper for operation 0, 1 or 6.
     * getBillingHelper returns it to the plugin's lifecycle forwarding.
     */
    private BillingPlugin billingHelper;
    /**
     * Created by startBilling or by dispatchCommand(6) when still null, then passed into each new
     * GMPHelper.
     */
    public BillingHandler helperCallback;

    /**
     * resultCode -1 means unset, and while it stays -1, startBilling posts ResetRunnable.
     * checkPurchaseStatus copies resultCode into billingStatus, and only that method sets
     * billingStatus to 3; dispatchCommand(1) branches on both values.
     */
    public static int resultCode = -1;
    public static int billingStatus = -1;

    public static InAppBilling instance = null;

    /**
     * Loaded from preferences by loadPreferences. dispatchCommand(1) reports error code 3 when it
     * is 1, 2, 3, 5 or 6.
     */
    static int billingMode = 0;
    static int currentState = 0;

    /**
     * Makes init call startBilling only on the first call in a process.
     */
    static boolean initialized = false;
    static boolean debugEnabled = false;

    /**
     * These statics are shared by the calling thread, the CommandRunnable threads and
     * loadPreferences. handleRequest or loadPreferences fills them before dispatchCommand reads
     * them.
     */
    static String userToken = null;
    static String restoreKey = null;
    static String orderId = null;
    static String productId = null;
    static String deviceId = null;
    static String developerPayload = null;
    static String sessionFlag = null;
    static String sessionToken = null;
    static String accountId = null;
    static boolean pendingRestore = false;

    /**
     * Holds salted digests that checkPurchaseStatus compares against. While it is empty,
     * checkPurchaseStatus calls verifyPurchases instead, and verifyPurchases sends its request
     * only in that empty case.
     */
    ArrayList<String> knownHashes = new ArrayList<String>();

    /**
     * salt is set in startBilling from resolveString(0, 119) and appended to each value before it
     * is digested. deviceSeed is set by loadSeed and becomes the fourth field of the request JSON.
     */
    private String salt = null;
    private String deviceSeed = null;

    /**
     * Cached after the first non-null result of getPublicKey.
     */
    private static String publicKey = null;

    public static native Bundle nativeSendData(Bundle request);

    public static native void nativeInit(Context context);

    /**
     * Static entry point that hands the request to the shared instance, creating it if needed.
     */
    public static Bundle getData(Bundle data)
    {
        return InAppBilling.getInstance().handleRequest(data);
    }

    /**
     * Creates the shared instance on the first call and returns that same object later.
     */
    public static InAppBilling getInstance()
    {
        if(instance == null)
        {
            instance = new InAppBilling();
        }
        return instance;
    }

    /**
     * Decrypts the embedded text through DefReader with the second argument. If that gives null,
     * the literal below is used instead, and either result is cached so later calls skip both
     * steps.
     */
    public static String getPublicKey()
    {
        if(publicKey == null) {
            publicKey = DefReader.getInstance().decrypt("76loh16/u3/kpY+qg9s3biazN7L9NSPElsHMeWLnBR/KPPK1XNYo+HMBPEBrWWnhRHRCr1OGbYf30fa97D5MLcEcL7qjX0c/lXZ0W/fPsbNQf0gKPgE5tmyT2GII0o4na1vvhXuoa0HCamLUbF6XQLE3qLkQ0XUZ/vS4Q36Gs/1qr3SCggWqIVmuje75Ntv++v9r5neiDb88hV8O3RY6L7vLTUZg974HXc7Bx+TUABVtZby0avngzzau8gsxQv+O9p3j9z9OsuDMBR6UpE3eSSi1qLloFgI5O5+FdoQh4qKhepWr5hyHx14A6PYUjYK84nEDke9eCYhvpjUv1pXVNzOyoVSNnlTE62Wh067NpZ2tZ2LDR2TEFI+4GV2An5b+pu+whjn8z6j/Xn7wGTLfNhH/AfdCJECsoMhvo3Ii+Q86/8QcIq+eT0035jYGyCQeO2wyAduUwCovai5gq1ZM1yTf0VxLaGWeRHu4OZO1VrEvK3am6J+aGvHXcgVioQn6EuvGhN2mLxhDnYIf7w+qhQ==", "PUHM");
        }

        if(publicKey == null) {
            publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA0apk+aD46nv4t2utni2rYmToO0pFHM9UlqohWyCvaYQo18ElxTRyPLN5cHpyypZltSPNx+QnlZYV9aM/CVoKgTH58djTrnIok8YABn1tz89nHR9wsP5Akz5js3E2AaiJLWm/HsAuERH3pLg/oHoWTBBr0+iXuWUGeLH0KATN/6STKLNZLpdXyHXyQayUzFdSuYKOOnxHVJX79ty5kluCqRlSpfHHOd93lKi6L8+p92RB9pwcXeEjjHfAw7EGzdS7slkE1na/L75TcoBNhQxG9RdvZfnXfWnHJ07n+051qlVwF7FXgbpHrnOpC9uJOFjrSJa+VM25pQfymmzoR6LEDwIDAQAB";
        }

        return publicKey;
    }

    /**
     * The SUtils context is replaced on every call, even after the first. Only the first call
     * starts billing.
     */
    public static void init(Context context)
    {
        SUtils.setContext(context);
        if(!initialized)
        {
            initialized = true;
            InAppBilling.getInstance().startBilling();
        }
    }

    public Bundle handleRequest(Bundle request)
    {
        // Bundle.getInt returns 0 for a missing key, so a request without an operation counts as
        // operation 0 and starts a thread.
        int operation = request.getInt(resolveString(0, 12));

        // Operation 1 saves orderId, operation 9 saves productId, and operation 2 saves restoreKey
        // plus developerPayload. Both orderId and developerPayload are read under the key
        // resolveString(0, 17).
        if(operation == 1) {
            orderId = request.getString(resolveString(0, 17));
        }

        if(operation == 9)
            productId = request.getString(resolveString(0, 20));

        if(operation == 2){
            restoreKey = request.getString(resolveString(0, 22));
            developerPayload = request.getString(resolveString(0, 17));
        }

        // These five operations also run in the background. The handleCommand call below still
        // runs on the caller's thread, and for these operations it returns the request unchanged.
        if(operation == 1 || operation == 0 || operation == 6 || operation == 2 || operation == 9) {
            new Thread(new CommandRunnable(this, operation)).start();
        }

        // Gives back the request Bundle itself, because handleCommand's result points to its
        // argument, so answers appear in the object the caller passed in.
        return handleCommand(operation, request);
    }

    private Bundle handleCommand(int command, Bundle request){
        Bundle result = request;
        // Operation 7 stores the helper's name as bytes under key resolveString(0, 13). An empty
        // byte array is stored when there is no helper or the name is null.
        if(command == 7)
        {
            String name = new String();
            byte[] bytes = name.getBytes();
            if(billingHelper == null)
            {
                request.putByteArray(resolveString(0, 13), bytes);
            }
            else
            {
                name = billingHelper.getName();
                if(name != null)
                {
                    bytes = name.getBytes();
                    request.putByteArray(resolveString(0, 13), bytes);
                }
                else
                {
                    request.putByteArray(resolveString(0, 13), bytes);
                }
            }
        }
        else if(command == 8)
        {
            String varString = new String();
            byte[] bytes = varString.getBytes();
            // Operation 8 stores the default locale followed by "@currency=", for example
            // "en_US@currency=", as bytes.
            varString = Locale.getDefault().toString();
            varString = varString + "@currency=";
            if(varString != null)
            {
                bytes = varString.getBytes();
                request.putByteArray(resolveString(0, 13), bytes);
            }
            else
            {
                request.putByteArray(resolveString(0, 13), bytes);
            }
        }else if(command == 10){
            try {
                // The class, method and field names all come from resolveString, and calls are
                // made on the activity held by InAppBillingPlugin. When that activity is still
                // null, the exception path stores 1.
                Class localClass1 = Class.forName(resolveString(0, 197));
                Object mPackageManager = localClass1.getMethod(resolveString(0, 215)).invoke(InAppBillingPlugin.getActivityContext());
                Class localClass2 = mPackageManager.getClass();

                Intent intent = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
                // Writing 0 first means the later puts can only raise the value to 1.
                request.putInt(resolveString(0, 13), 0);

                String restricted = resolveString(0, 214);

                List services = (List) localClass2.getMethod(resolveString(0, 216), Integer.TYPE).invoke(mPackageManager, 0);
                List packages = (List) localClass2.getMethod(resolveString(0, 217), Intent.class, Integer.TYPE).invoke(mPackageManager, intent, 0);

                if(packages.size() == 0)
                    request.putInt(resolveString(0, 13), 1);
                else{
                    Object object = null;
                    Class pActivityInfo = null;
                    Field pClass = null;
                    Field appInfo = null;

                    Iterator iter = packages.iterator();
                    while(iter.hasNext()){
                        object = iter.next();
                        Object mActivityInfo = null;

                        // Both fields are looked up from the first element only, so every element
                        // is read as if it had the same class.
                        if(pClass == null)
                            pClass = object.getClass().getField(resolveString(0, 212));

                        mActivityInfo = (Object) pClass.get(object);

                        if(pActivityInfo == null) {
                            pActivityInfo = mActivityInfo.getClass();
                            appInfo = pActivityInfo.getField(resolveString(0, 213));
                        }

                        String packageName = (String) appInfo.get(mActivityInfo);

                        // This is a substring test: with an entry "abc", a package name "x.abc.y"
                        // matches.
                        String[] restrictedApp = restricted.split(",");
                        for(String s : restrictedApp)
                            if(packageName.contains(s))
                                request.putInt(resolveString(0, 13), 1);
                    }
                }

                List activeServices = new ArrayList();

                Class pServiceInfo = null;
                Field serviceField = null;

                Iterator serviceIterator = services.iterator();
                while(serviceIterator.hasNext()){
                    Object mServiceInfo = serviceIterator.next();
                    if(pServiceInfo == null){
                        pServiceInfo = mServiceInfo.getClass();
                        serviceField = pServiceInfo.getField(resolveString(0, 211));
                    }

                    String mServiceName = (String) serviceField.get(mServiceInfo);

                    activeServices.add(mServiceName);
                }

                if(activeServices.isEmpty())
                    request.putInt(resolveString(0, 13), 1);

                String[] restrictedApp = restricted.split(",");
                // List.contains uses equals, so a service name has to match a list entry exactly,
                // unlike the substring test on package names.
                for(String s : restrictedApp)
                    if(activeServices.contains(s))
                        request.putInt(resolveString(0, 13), 1);

            }catch (Exception e){
                request.putInt(resolveString(0, 13), 1);
            }
        }

        return result;
    }

    /**
     * Sends "O" = command and "I" = index to native code and returns the "R" string, or null when
     * native returns no Bundle. Every key in this class goes through here, so a null answer turns
     * keys into null.
     */
    public static String resolveString(int command, int index)
    {
        Bundle request = new Bundle();
        request.putInt("O", command);
        request.putInt("I", index);
        Bundle response = InAppBilling.nativeSendData(request);
        if(response != null)
        {
            return response.getString("R");
        }

        return null;
    }

    /**
     * param1 is optional. If param2 or param3 is null, the method returns "" without calling
     * native code; otherwise it returns "R" from the response, or null when there is none. Strings
     * are sent as default-charset bytes.
     */
    public static String sendStringRequest(int command, String param1, String param2, String param3)
    {
        Bundle request = new Bundle();
        request.putInt("O", command);
        if(param1 != null)
        {
            request.putByteArray(resolveString(0, 33), param1.getBytes());
        }
        if(param2 == null)
        {
            return "";
        }
        else
        {
            request.putByteArray(resolveString(0, 32), param2.getBytes());
            if(param3 == null)
            {
                return "";
            }
            else
            {
                request.putByteArray(resolveString(0, 17), param3.getBytes());
                Bundle response = InAppBilling.nativeSendData(request);
                if(response != null)
                {
                    return response.getString("R");
                }
                return null;
            }
        }
    }

    /**
     * Sends intParam under "I". A null stringValue returns "" without calling native code, and
     * otherwise "R" or null comes back.
     */
    public static String sendIntRequest(int command, String stringParam, int intParam, String stringValue)
    {
        Bundle request = new Bundle();
        request.putInt("O", command);
        request.putInt("I", intParam);

        if(stringParam != null)
        {
            request.putByteArray(resolveString(0, 33), stringParam.getBytes());
        }
        if(stringValue == null)
        {
            return "";
        }
        else
        {
            request.putByteArray(resolveString(0, 17), stringValue.getBytes());
            Bundle response = InAppBilling.nativeSendData(request);
            if(response != null)
            {
                return response.getString("R");
            }
        }

        return null;
    }

    /**
     * Always calls native code, sending index under "L" and slot under "S", and adds stringParam
     * only when it is non-null.
     */
    public static String sendSlotRequest(int command, int index, int slot, String stringParam)
    {
        Bundle request = new Bundle();

        request.putInt("O", command);
        request.putInt("L", index);
        request.putInt("S", slot);
        if(stringParam != null)
        {
            request.putByteArray(resolveString(0, 32), stringParam.getBytes());
        }

        Bundle response = InAppBilling.nativeSendData(request);
        if(response != null)
        {
            return response.getString("R");
        }

        return null;
    }

    /**
     * Decrypts the entry named by IAB_D with keys IAB_A and IAB_P and reads the first field before
     * the IAB_C separator as a Boolean, which is true only for "true" in any letter case. Any
     * decrypt or split failure leaves the value false. When it is true, seven values are restored
     * and orderId is passed to helperCallback.
     */
    void loadPreferences()
    {
        Boolean isStarted = new Boolean(false);
        StringEncrypter crypto = new StringEncrypter(StringEncrypter.getString(R.string.IAB_A), StringEncrypter.getString(R.string.IAB_P));

        String sValues = SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_D), StringEncrypter.getString(R.string.IAB_B));
        try{
            String[] values = crypto.decrypt(sValues).split(StringEncrypter.getString(R.string.IAB_C));
            isStarted = new Boolean(values[0]);
        }catch(Exception e) {}

        if(isStarted)
        {
            productId = crypto.decrypt(SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_E), StringEncrypter.getString(R.string.IAB_B)));
            orderId = crypto.decrypt(SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_F), StringEncrypter.getString(R.string.IAB_B)));
            accountId = crypto.decrypt(SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_G), StringEncrypter.getString(R.string.IAB_B)));
            deviceId = crypto.decrypt(SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_H), StringEncrypter.getString(R.string.IAB_B)));
            // Integer.parseInt throws on non-numeric text. The exception leaves this method and is
            // caught by the try in dispatchCommand(1).
            billingMode = Integer.parseInt(crypto.decrypt(SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_K), StringEncrypter.getString(R.string.IAB_B))));
            userToken = crypto.decrypt(SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_M), StringEncrypter.getString(R.string.IAB_B)));
            restoreKey = crypto.decrypt(SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_T), StringEncrypter.getString(R.string.IAB_B)));

            // Relies on helperCallback having been created, as startBilling does.
            this.getInstance().helperCallback.setOrderId(orderId);
        }
    }

    /**
     * synchronized makes the background threads run commands one at a time on this instance. The
     * command is recorded in currentState, and the method returns false for any command it doesn't
     * handle.
     */
    final synchronized boolean dispatchCommand(int command)
    {
        boolean isOnStart = true;
        currentState = command;
        // Command 1 takes the stored path when isEnabled is true and otherwise checks purchases.
        // For example, with resultCode 0 and billingStatus 3, the first test fails, resultCode
        // isn't 1, and the third test sends onError(1). Every exception is swallowed.
        if(command == 1) {
            try {
                if(billingHelper == null)
                    billingHelper = new GMPHelper(helperCallback);

                if(isEnabled() == true) {
                    loadPreferences();
                    if(billingMode == 1 ||
                        billingMode == 2 ||
                        billingMode == 5 ||
                        billingMode == 3 ||
                        billingMode == 6)
                        billingHelper.onError(3, orderId);
                }
                else {
                    this.helperCallback.setOrderId(orderId);
                    checkPurchaseStatus();

                    if(billingStatus != 3 && resultCode == 0) {
                        billingHelper.checkProduct(orderId);
                    }
                    else if(resultCode == 1) {
                        billingHelper.onError(2, orderId);
                    }
                    else if(billingStatus == 3 || resultCode == 2) {
                        billingHelper.onError(1, orderId);
                    }
                }
            } catch(Exception e) {}
        }
        else if(command == 0) {
            try {
                if(billingHelper == null)
                    billingHelper = new GMPHelper(helperCallback);

                billingHelper.isReady();
            } catch(Exception e) {}
        }
        else if(command == 2)
        {
            // Uses the restoreKey saved by handleRequest for operation 2.
            billingHelper.onProductSelected(restoreKey);
        }
        else if(command == 6)
        {
            // Command 6 is the only branch that also creates helperCallback when it is missing.
            if(helperCallback == null) {
                helperCallback = new BillingHandler();
            }

            if(billingHelper == null) {
                billingHelper = new GMPHelper(helperCallback);
            }

            billingHelper.isAvailable();
        }
        else if(command == 9)
        {
            // Command 9 is skipped until some earlier command has created the helper.
            if(billingHelper != null) {
                billingHelper.onItemRequested(productId);
            }
        }
        else
            isOnStart = false;

        return isOnStart;
    }

    /**
     * Reads the same preference entry as loadPreferences but decrypts it with IAB_Q instead of
     * IAB_P. Any failure gives false.
     */
    private boolean isEnabled()
    {
        boolean result = false;

        try{
            StringEncrypter crypto = new StringEncrypter(StringEncrypter.getString(R.string.IAB_A), StringEncrypter.getString(R.string.IAB_Q));
            String encryptedValues = SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_D), StringEncrypter.getString(R.string.IAB_B));

            String[] values = crypto.decrypt(encryptedValues).split(StringEncrypter.getString(R.string.IAB_C));
            result = new Boolean(values[0]);
        }
        catch(Exception e) {}

        return result;
    }

    private void loadSeed()
    {
        deviceSeed = InAppBilling.resolveString(18, 1);
    }

    /**
     * Returns null when the token from resolveString(19, 2) is empty or null, and verifyPurchases
     * then retries later. Because the fourth field is deviceSeed, loadSeed has to run first.
     */
    private String buildRequestJson()
    {
        JSONObject request = new JSONObject();
        try {
            String token = InAppBilling.resolveString(19, 2);

            if(TextUtils.isEmpty(token)) {
                return null;
            }

            request.put(resolveString(0, 111), token);
            request.put(resolveString(0, 112), InAppBilling.resolveString(20, 3));
            request.put(resolveString(0, 113), InAppBilling.resolveString(21, 4));
            request.put(resolveString(0, 114), this.deviceSeed);

            return request.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Without request JSON, it starts a DelayedConnectRunnable thread. Otherwise, while
     * knownHashes is empty, it sends the JSON to the method named by resolveString(0, 118) through
     * HttpClient2 and gives the seed to BuyResultCallback.
     */
    final void verifyPurchases()
    {
        String gmpTransactionsMethod = resolveString(0, 118);
        loadSeed();
        String json = buildRequestJson();
        if(json == null) {
            new Thread(new DelayedConnectRunnable(this)).start();
        }
        else if(this.knownHashes.isEmpty())
        {
            String processedDeviceSeed = deviceSeed;
            HttpClient2.getInstance().sendRequest(gmpTransactionsMethod, null, json, new BuyResultCallback(this, processedDeviceSeed));
        }
    }

    /**
     * Only the preferences string is stored: orderId, "false" and the state joined by IAB_C,
     * encrypted with IAB_A and IAB_Q, under the name IAB_J. For example, orderId "X" and state 2
     * give "X", "false", "2" joined by the separator.
     */
    public void savePurchaseState(int state)
    {
        StringEncrypter crypto = new StringEncrypter(StringEncrypter.getString(R.string.IAB_A), StringEncrypter.getString(R.string.IAB_Q));
        Boolean enabled = new Boolean(true);
        Boolean restoreMode = new Boolean(false);
        String prefDetected = restoreMode.toString() + StringEncrypter.getString(R.string.IAB_C) + crypto.generateToken() + StringEncrypter.getString(R.string.IAB_C) + enabled.toString();
        String prefParsed = new Boolean(false).toString() + StringEncrypter.getString(R.string.IAB_C) + crypto.generateToken() + StringEncrypter.getString(R.string.IAB_C) + restoreMode.toString();
        String preferences = orderId + StringEncrypter.getString(R.string.IAB_C) + new Boolean(false).toString() + StringEncrypter.getString(R.string.IAB_C) + String.valueOf(state);
        String prefFake = enabled.toString() + StringEncrypter.getString(R.string.IAB_C) + crypto.generateToken() + StringEncrypter.getString(R.string.IAB_C) + enabled.toString();
        SUtils.setPreference(StringEncrypter.getString(R.string.IAB_J), crypto.encrypt(preferences), StringEncrypter.getString(R.string.IAB_B));
    }

    /**
     * Writes resource strings, "true", "false" and 0 directly into the entries, without passing
     * them through StringEncrypter.
     */
    public void resetPreferences()
    {
        Boolean isRestoreProcess = new Boolean(false);
        Boolean enabled = new Boolean(true);

        SUtils.setPreference(StringEncrypter.getString(R.string.IAB_D), SUtils.getContext().getString(R.string.IAB_R), StringEncrypter.getString(R.string.IAB_B));
        SUtils.setPreference(StringEncrypter.getString(R.string.IAB_E), SUtils.getContext().getString(R.string.IAB_AU), StringEncrypter.getString(R.string.IAB_B));
        SUtils.setPreference(StringEncrypter.getString(R.string.IAB_F), SUtils.getContext().getString(R.string.IAB_AU), StringEncrypter.getString(R.string.IAB_B));
        SUtils.setPreference(StringEncrypter.getString(R.string.IAB_G), SUtils.getContext().getString(R.string.IAB_AU), StringEncrypter.getString(R.string.IAB_B));
        SUtils.setPreference(StringEncrypter.getString(R.string.IAB_H), enabled.toString(), StringEncrypter.getString(R.string.IAB_B));
        SUtils.setPreference(StringEncrypter.getString(R.string.IAB_K), 0, StringEncrypter.getString(R.string.IAB_B));
        SUtils.setPreference(StringEncrypter.getString(R.string.IAB_I), isRestoreProcess.toString(), StringEncrypter.getString(R.string.IAB_B));
        SUtils.setPreference(StringEncrypter.getString(R.string.IAB_N), isRestoreProcess.toString(), StringEncrypter.getString(R.string.IAB_B));
    }

    // Sets billingStatus to 3 unless both reflected lists are non-empty and none of their hashed entries is known
    public void checkPurchaseStatus()
    {
        // With no known hashes, it starts verification and sets billingStatus to 3 straight away.
        if(knownHashes.isEmpty())
        {
            verifyPurchases();
            billingStatus = 3;
        }
        else
        {
            boolean tranFound = false;
            boolean receiptFound = false;
            try
            {
                // Starts from resultCode, which stays in place unless a list is empty or null, a
                // digest matches, or an exception occurs.
                billingStatus = resultCode;

                Class activityClass = Class.forName(resolveString(0, 197));
                Method activityMethod = activityClass.getMethod(resolveString(0, 199), String.class);
                // Calls the reflected method on the activity with the literal "activity" and then
                // inspects the object it returns.
                Object activityObject = activityMethod.invoke(InAppBillingPlugin.getActivityContext(), "activity");
                Class objClass = activityObject.getClass();

                Method transMethod = objClass.getMethod(resolveString(0, 200), Integer.TYPE);
                // Integer.MAX_VALUE is passed as the count argument, so the list isn't cut short
                // by that argument.
                List transactions = (List)transMethod.invoke(activityObject, Integer.MAX_VALUE);

                if(transactions == null || transactions.isEmpty())
                {
                    billingStatus = 3;
                    return;
                }

                Field transIdField = transactions.get(0).getClass().getField(resolveString(0, 203));
                Class transIdClass = null;
                Method transIdMethod = null;

                Iterator iter = transactions.iterator();
                while(iter.hasNext())
                {
                    Object transaction = iter.next();
                    Object transObject = transIdField.get(transaction);

                    if(transIdClass == null) {
                        transIdClass = transObject.getClass();
                        transIdMethod = transIdClass.getMethod(resolveString(0, 201));
                    }

                    // The string returned by the reflected method is joined with salt before
                    // digesting, so a different salt gives a different hash for the same value.
                    String transId = HttpClient2.getInstance().digest(transIdMethod.invoke(transObject) + salt);

                    if(knownHashes.contains(transId))
                    {
                        tranFound = true;
                        break;
                    }
                }

                if(tranFound) {
                    billingStatus = 3;
                    return;
                }

                transMethod = objClass.getMethod(resolveString(0, 202));

                transactions.clear();
                transactions = (List)transMethod.invoke(activityObject);

                if(transactions == null || transactions.isEmpty())
                {
                    billingStatus = 3;
                    return;
                }

                // For the second list, the field value itself is turned into a string, joined with
                // salt and digested.
                Field renewalReceiptField = transactions.get(0).getClass().getField(resolveString(0, 204));
                iter = transactions.iterator();
                while(iter.hasNext())
                {
                    Object transaction = iter.next();
                    Object transObject = renewalReceiptField.get(transaction);

                    String renewalReceipt = HttpClient2.getInstance().digest(transObject + salt);

                    if(knownHashes.contains(renewalReceipt))
                    {
                        receiptFound = true;
                        break;
                    }

                }

                // For example, if both lists are non-empty and neither has a matching digest,
                // billingStatus keeps the value of resultCode.
                if(receiptFound) {
                    billingStatus = 3;
                }
            }
            catch(Exception e)
            {
                billingStatus = 3;
            }
        }
    }

    public void startBilling()
    {
        // Starts the ShortDelayConnectRunnable thread, reads the salt and creates the callback.
        // While resultCode is still -1, ResetRunnable is posted to the UI thread of the plugin's
        // activity, so InAppBillingPlugin.init has to have stored that activity.
        new Thread(new ShortDelayConnectRunnable(this)).start();
        salt = resolveString(0, 119);

        if(helperCallback == null) {
            helperCallback = new BillingHandler();
        }

        if(resultCode == -1) {
            InAppBillingPlugin.getActivityContext().runOnUiThread(new ResetRunnable(this));
        }
    }

    public BillingPlugin getBillingHelper()
    {
        return billingHelper;
    }
}
