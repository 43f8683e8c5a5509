package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Play licensing library's (LVL) LicenseChecker. There is no licence server:
 * its stand-in refuses every request with NOT_LICENSED, so no check ever passes. The answer
 * reaches the policy and then the callback on the main thread, after checkAccess returns, as the
 * library's answers arrive later than the request.
 */
public class LicenseChecker {
    private final Context context;
    private final Policy policy;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
        this.context = context;
        // The key would check the server's signature; the stand-in server signs nothing.
        this.policy = policy;
    }

    public synchronized void checkAccess(final LicenseCheckerCallback callback) {
        final String packageName = context.getPackageName();
        // The answer comes on the main thread, whereas the licensing library calls back from a
        // background thread.
        handler.post(new Runnable() {
            public void run() {
                int response = askServer(packageName);
                policy.processServerResponse(response);
                if (response == Policy.LICENSED) {
                    callback.allow(response);
                } else {
                    callback.dontAllow(response);
                }
            }
        });
    }

    /** The licence server stand-in: it refuses every package. */
    private int askServer(String packageName) {
        return Policy.NOT_LICENSED;
    }
}
