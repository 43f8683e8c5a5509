package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

import java.io.IOException;

/**
 * Stand-in for Google Play services' AdvertisingIdClient. This machine has no Play services, so
 * getAdvertisingIdInfo fails with GooglePlayServicesNotAvailableException(1) (service missing)
 * until a test's own call sets the answer: answer(Info) for a device with an advertising id,
 * fail(Exception) for another failure (IOException, IllegalStateException, ...).
 */
public final class AdvertisingIdClient {
    private static Info info;
    private static Exception failure = new GooglePlayServicesNotAvailableException(ConnectionResult.SERVICE_MISSING);

    private AdvertisingIdClient() {
    }

    /** Blocking, like the real call: refused on the main thread. */
    public static Info getAdvertisingIdInfo(Context context) throws IOException, GooglePlayServicesNotAvailableException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
        }
        // This never throws GooglePlayServicesRepairableException, which the Play services call
        // also declares.
        synchronized (AdvertisingIdClient.class) {
            if (failure instanceof GooglePlayServicesNotAvailableException) {
                throw (GooglePlayServicesNotAvailableException) failure;
            }
            if (failure instanceof IOException) {
                throw (IOException) failure;
            }
            if (failure != null) {
                throw new IllegalStateException(failure);
            }
            return info;
        }
    }

    /** Play services present: the next calls return this info. */
    public static synchronized void answer(Info answer) {
        info = answer;
        failure = null;
    }

    /** The next calls throw this exception (a GooglePlayServicesNotAvailableException means no Play services). */
    public static synchronized void fail(Exception exception) {
        info = null;
        failure = exception;
    }

    /** The advertising id and the user's limit-ad-tracking choice. */
    public static final class Info {
        private final String id;
        private final boolean limitAdTracking;

        public Info(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }
}
