/*
 * Loads a full screen ad for one location off the UI thread, using the interstitial timeout. A
 * "show" reply is rendered by MRAIDFullScreen, VASTFullScreen or GLAdFullScreen, depending on the
 * "mraid" and "vast" flags checked in that order. Failures set state 2 and usually send
 * nativeFullScreenAdWillNotDisplayCallback a code. fullScreenLoadCancelled is checked before and
 * after the blocking request, so a load cancelled by then neither shows nor reports anything.
 */
package com.solsatra.glads;

import org.json.JSONException;
import org.json.JSONObject;

final class FullScreenLoadThread extends Thread {
    final String location;
    /**
     * Only the offline and no-reply cases depend on this flag: with it set, they report codes 2
     * and 3, and without it they fall back to showFullScreenContent. Codes 1 (unparsable reply)
     * and 4 (non-show reply) are sent regardless of it.
     */
    final boolean useNativeCallback;

    FullScreenLoadThread(String adLocation, boolean nativeCallback) {
        location = adLocation;
        useNativeCallback = nativeCallback;
    }

    public void run() {
        String str = GLAds.glAdsBaseUrl + GLAds.fullScreenQuery;
        str = str.replace("LOCATION", location);
        String param = GLAds.getEncryptedRequestUrl();
        if (GLAds.isNetworkConnected() == false) {
            if (!GLAds.fullScreenLoadCancelled) {
                if (useNativeCallback) {
                    // Back to idle first, or every later request would be ignored in state 0.
                    GLAds.setFullScreenAdState(2, false);
                    try {
                        GLAds.nativeFullScreenAdWillNotDisplayCallback(2);
                    } catch (UnsatisfiedLinkError unsatisfiedLinkError) {
                    }
                } else {
                    GLAds.showFullScreenContent(location);
                }
            }
        } else if (GLAds.glAdsBaseUrl == null) {
            // With no base URL, only the state is set to 2; no native callback is made, even when
            // useNativeCallback is set.
            GLAds.setFullScreenAdState(2, false);
        } else if (!GLAds.fullScreenLoadCancelled) {
            // Given the same timeout and callback mode before the blocking post begins.
            GLAds.loadFullScreenAsync(location, GLAds.interstitialTimeout, useNativeCallback);
            str = GLAds.postForm(str, param, GLAds.interstitialTimeout);
            if (!GLAds.fullScreenLoadCancelled) {
                if (str != null) {
                    JSONObject jsonObject;

                    try {
                        jsonObject = new JSONObject(str);
                    } catch (JSONException jsonException) {
                        jsonObject = null;
                    }

                    if (jsonObject != null) {
                        if (jsonObject.optString("action", "").equals("show")) {
                            // Only the exact string "landscape" selects landscape, and a missing
                            // or different orientation gives false. The value is passed to MRAID
                            // and GLAdFullScreen ads but not to VAST.
                            boolean bool = jsonObject.optString("orientation", "").equals("landscape");
                            if (!GLAds.fullScreenLoadCancelled) {
                                if (jsonObject.optString("mraid", "0").equals("1")) {
                                    MRAIDFullScreen.show(jsonObject.optString("content", ""), location, bool);
                                } else if (jsonObject.optString("vast", "0").equals("1")) {
                                    // VAST metadata comes from the optional "info" object; without
                                    // it, all ids stay 0 and the ad is not rewardable. Being
                                    // rewardable requires both "reward": true and a "currency"
                                    // string, so reward true with no currency gives false.
                                    boolean rewardable = false;
                                    JSONObject jsonObject2 = jsonObject.optJSONObject("info");
                                    int cid = 0, cmpId = 0, loc = 0;
                                    String currency = null;
                                    if (jsonObject2 != null) {
                                        cid = jsonObject2.optInt("creative_id", 0);
                                        cmpId = jsonObject2.optInt("campaign_id", 0);
                                        loc = jsonObject2.optInt("location_id", 0);

                                        boolean reward = jsonObject2.optBoolean("reward", false);
                                        currency = jsonObject2.optString("currency", null);
                                        rewardable = (reward && currency != null);
                                    }

                                    VASTFullScreen.showVast(jsonObject.optString("content", ""), cid, cmpId, loc, rewardable, currency);
                                } else {
                                    GLAdFullScreen.show(jsonObject.optString("content", ""), location, bool);
                                }
                                // This return skips the failure handling below. A "show" reply
                                // that arrives after cancellation falls through and is reported as
                                // failure code 4.
                                return;
                            }
                        }
                        if (jsonObject.optString("action", "").equals("exit") && jsonObject.optString("error", null) != null) {
                        }
                        // Covers any reply whose action is not "show". It reports code 4 and then
                        // willHide(false); if the native library is missing, both calls are
                        // skipped together.
                        GLAds.stopFullScreenLoad();
                        GLAds.setFullScreenAdState(2, false);
                        try {
                            GLAds.nativeFullScreenAdWillNotDisplayCallback(4);
                            GLAds.nativeFullScreenAdWillHideCallback(false);
                        } catch (UnsatisfiedLinkError unsatisfiedLinkError) {
                        }
                    } else {
                        // An unparsable reply stops the load, sets state 2 and reports code 1.
                        GLAds.stopFullScreenLoad();
                        GLAds.setFullScreenAdState(2, false);
                        try {
                            GLAds.nativeFullScreenAdWillNotDisplayCallback(1);
                        } catch (UnsatisfiedLinkError unsatisfiedLinkError) {
                        }
                    }
                } else {
                    // With no reply, the ad either falls back to cached content with no native
                    // callback, or, when useNativeCallback is set, goes to state 2 and reports
                    // code 3.
                    if (!(this.useNativeCallback)) {
                        GLAds.stopFullScreenLoad();
                        GLAds.showFullScreenContent(location);
                    } else {
                        GLAds.stopFullScreenLoad();
                        GLAds.setFullScreenAdState(2, false);
                        try {
                            GLAds.nativeFullScreenAdWillNotDisplayCallback(3);
                        } catch (UnsatisfiedLinkError unsatisfiedLinkError) {
                        }
                    }
                }
            }
        }
    }
}
