/*
 * Asks the ad server on a background thread whether an ad is available for one location, and
 * reports the answer to native code. It posts the encrypted request parameters to the check query
 * using the banner timeout, then parses the reply as JSON. A "result" of "0", "1" or "2" is passed
 * unchanged to nativeNotifyAdAvailable. A missing reply, unparsable JSON or any other result is
 * reported as 0. Nothing runs when glAdsBaseUrl is null, and a missing native library
 * (UnsatisfiedLinkError) simply ends the thread.
 */
package com.solsatra.glads;

import org.json.JSONException;
import org.json.JSONObject;

final class AdAvailabilityThread extends Thread {
    final String location;

    AdAvailabilityThread(String adLocation) {
        location = adLocation;
    }

    public void run() {
        if (GLAds.glAdsBaseUrl != null) {
            // Every occurrence of the placeholder text LOCATION in the check query is replaced
            // with this thread's location.
            String str = GLAds.glAdsBaseUrl + GLAds.checkQuery.replace("LOCATION", location);
            String param = GLAds.getEncryptedRequestUrl();
            str = GLAds.postForm(str, param, GLAds.bannerTimeout);
            // Stays null both for unparsable JSON and when no reply arrived, so both cases fall
            // through to the default report of 0 below.
            JSONObject jsonObject = null;

            if (str != null) {
                try {
                    jsonObject = new JSONObject(str);
                } catch (JSONException jsonException) {
                }

                if (jsonObject != null) {
                    // Each recognised branch returns, so at most one availability callback is made
                    // per run.
                    if (jsonObject.optString("result", "").equals("0")) {
                        try {
                            GLAds.nativeNotifyAdAvailable(location, 0);
                            return;
                        } catch (UnsatisfiedLinkError e) {
                            return;
                        }
                    }

                    if (jsonObject.optString("result", "").equals("1")) {
                        try {
                            GLAds.nativeNotifyAdAvailable(location, 1);
                            return;
                        } catch (UnsatisfiedLinkError e) {
                            return;
                        }
                    }

                    if (jsonObject.optString("result", "").equals("2")) {
                        try {
                            GLAds.nativeNotifyAdAvailable(location, 2);
                            return;
                        } catch (UnsatisfiedLinkError e) {
                            return;
                        }
                    }
                }
            }
            // Reached on no reply, bad JSON or an unrecognised result, and reports 0, the same
            // code as an explicit "0" result.
            try {
                GLAds.nativeNotifyAdAvailable(location, 0);
            } catch (UnsatisfiedLinkError e) {
                return;
            }
        }
    }
}
