/*
 * Reports to the server which of the given installed apps it asked about. It posts an appcheck
 * request and parses the reply as an integer set. It then keeps only the installed apps that
 * appear in both sets, posts that intersection as appstatus, and finally clears installedEtsFlag.
 * On a null reply nothing more is posted and the flag is left unchanged.
 */
package com.solsatra.glads;

import java.util.HashSet;
import java.util.Set;

final class AppCheckThread extends Thread {
    final Set installedApps;

    AppCheckThread(Set apps) {
        installedApps = apps;
    }

    public void run() {
        String str = GLAds.getGLAdsBaseURL() + "?op=appcheck";
        String param = GLAds.getEncryptedRequestUrl();
        str = GLAds.postForm(str, param, -1);
        if (str != null) {
            Set checkedApps = GLAds.parseIntSet(str);
            // Copies the set first so that retainAll does not modify the caller's set.
            Set matchingApps = new HashSet(installedApps);
            matchingApps.retainAll(checkedApps);
            String url = GLAds.getGLAdsBaseURL() + "?op=appstatus";
            param = GLAds.getEncryptedRequestUrl("appstatus", GLAds.setToString(matchingApps));
            GLAds.postForm(url, param, -1);
            GLAds.installedEtsFlag.set(false);
        }
    }
}
