package com.google.android.vending.licensing;

/**
 * Stand-in for the Play licensing library's (LVL) callback interface: the outcome of one
 * LicenseChecker.checkAccess call. The reason is a Policy response code (Policy.LICENSED,
 * Policy.NOT_LICENSED, Policy.RETRY).
 */
public interface LicenseCheckerCallback {
    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
