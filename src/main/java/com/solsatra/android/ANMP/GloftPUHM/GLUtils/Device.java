package com.solsatra.android.ANMP.GloftPUHM.GLUtils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.solsatra.android.ANMP.GloftPUHM.iab.utils.SUtils;

import java.util.UUID;

/**
 * The device's identifiers and network values for the tracking, ad and billing requests. No getter
 * returns null: a value the device does not give (no permission, no SIM, no telephony) is "".
 * The Google advertising id is fetched on its own thread (initGoogleAdId) and the WebView user
 * agent on the UI thread (when a Device is created).
 */
public class Device {
    /** Ad id status: 0 id available, 5 limited tracking, 2 no Play services, 4 other failure, 1 not fetched yet. */
    static volatile int googleAdIdStatus = 1;
    /**
     * Stays "" until initGoogleAdId's thread sets it. Read googleAdIdStatus to tell "not yet" (1)
     * from "none".
     */
    static volatile String googleAdId = "";
    public static WebView webView;
    public static volatile String userAgent;

    private static final String PREFS = "Device";

    /** Starts reading the WebView user agent on the UI thread unless it is known. */
    public Device() {
        // A WebView may only be touched on the UI thread, hence the post to the main looper even
        // when this runs on a worker thread.
        if (userAgent == null) {
            new Handler(Looper.getMainLooper()).post(new UserAgentFetcher());
        }
    }

    /** The WebView user agent, or "GL_EMU_001" while it is unknown. */
    public String getUserAgent() {
        // Read once into a local, so the null check and the return see the same value of the
        // volatile field.
        final String agent = userAgent;
        return agent != null ? agent : "GL_EMU_001";
    }

    /** The subscriber's phone number (the line number). */
    public String getSubscriberNumber() {
        return getLineNumber();
    }

    public String getGameCode() {
        return Tracking.gameName;
    }

    public static String getAndroidId() {
        // ANDROID_ID can come back null; orEmpty keeps the rule that no getter returns null.
        return orEmpty(Settings.Secure.getString(SUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    @SuppressWarnings("deprecation")
    public static String getSerial() {
        String serial = Build.SERIAL;
        // Build.getSerial exists from API 26. Below that level, the deprecated field is the only
        // source.
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                serial = Build.getSerial();
            } catch (SecurityException e) {
                // Without READ_PHONE_STATE (or on Android 10+) the field's value stays.
            }
        }
        return orEmpty(serial);
    }

    /** The id of this install for the vendor's servers: made once, then kept in the preferences. */
    public static String getHDIDFV() {
        return storedId("HDIDFV");
    }

    /** The device id of the billing requests: made once, then kept in the preferences. */
    public static String getGLDID() {
        return storedId("GLDID");
    }

    public static String getLineNumber() {
        try {
            final TelephonyManager tm = telephony();
            // getLine1Number is often null or empty when the SIM does not store the number; both
            // reach the caller as "".
            return tm == null ? "" : orEmpty(tm.getLine1Number());
        } catch (SecurityException e) {
            return "";
        }
    }

    /** The IMEI/MEID; "" where the system does not give it (no telephony, or Android 10+). */
    @SuppressWarnings("deprecation")
    public static String getDeviceId() {
        try {
            final TelephonyManager tm = telephony();
            return tm == null ? "" : orEmpty(tm.getDeviceId());
        } catch (SecurityException e) {
            return "";
        }
    }

    /** MCC+MNC of the network, "SIM_ABSENT" without a SIM, "SIM_ERROR_UNKNOWN" when it is unknown otherwise. */
    public static String getNetworkOperator() {
        final TelephonyManager tm = telephony();
        if (tm == null) {
            return "SIM_ERROR_UNKNOWN";
        }
        final String operator = tm.getNetworkOperator();
        if (operator != null && operator.length() > 0) {
            return operator;
        }
        // An empty operator with a SIM present, for example not yet registered on a network, still
        // counts as unknown.
        return tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT ? "SIM_ABSENT" : "SIM_ERROR_UNKNOWN";
    }

    public static String getNetworkCountryIso() {
        final TelephonyManager tm = telephony();
        return tm == null ? "" : orEmpty(tm.getNetworkCountryIso());
    }

    public static String getGoogleAdId() {
        return googleAdId;
    }

    public static int getGoogleAdIdStatus() {
        return googleAdIdStatus;
    }

    /** Fetches the advertising id on its own thread; the status and id are set when it ends. */
    public static void initGoogleAdId() {
        new AdIdFetcher().start();
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) SUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Synchronized so two first calls cannot each make a UUID and store different ids. An empty
     * stored value counts as none.
     */
    private static synchronized String storedId(final String name) {
        String id = SUtils.getPreferenceString(name, PREFS);
        if (id.length() == 0) {
            id = UUID.randomUUID().toString();
            SUtils.setPreference(name, id, PREFS);
        }
        return id;
    }

    private static String orEmpty(final String value) {
        return value != null ? value : "";
    }
}
