/*
 * Loads a banner for one location off the UI thread. When offline, it shows content directly via
 * showBannerContent unless the banner is hidden. With no base URL it only sets banner state 2.
 * Otherwise it calls loadBannerAsync with the banner timeout and posts the banner request. A
 * "show" reply is displayed through MRAIDBanner or GLAdBanner according to the "mraid" flag; any
 * other reply or bad JSON stops the load and sets state 2, and no reply falls back to
 * showBannerContent.
 */
package com.solsatra.glads;

import org.json.JSONException;
import org.json.JSONObject;

final class BannerLoadThread extends Thread {
    final String location;

    BannerLoadThread(String adLocation) {
        location = adLocation;
    }

    public void run() {
        // The URL is built before the null check, so with a null base URL it contains "null", but
        // in that case it is never posted.
        String str = GLAds.glAdsBaseUrl + GLAds.bannerQuery;
        str = str.replace("LOCATION", location);
        String param = GLAds.getEncryptedRequestUrl();

        if (GLAds.isNetworkConnected() == false) {
            if (!GLAds.bannerHidden) {
                GLAds.showBannerContent(location);
            }
        } else if (GLAds.glAdsBaseUrl == null) {
            GLAds.setBannerState(2);
        } else if (!GLAds.bannerHidden) {
            GLAds.loadBannerAsync(location, GLAds.bannerTimeout);
            str = GLAds.postForm(str, param, GLAds.bannerTimeout);
            // bannerHidden is checked again after the blocking request, so a banner hidden in the
            // meantime is not shown or changed.
            if (!GLAds.bannerHidden) {
                if (str != null) {
                    JSONObject jsonObject = null;

                    try {
                        jsonObject = new JSONObject(str);
                    } catch (JSONException jsonException) {
                    }

                    if (jsonObject != null) {
                        if ((jsonObject.optString("action", "").equals("show")) && (!GLAds.bannerHidden)) {
                            if (jsonObject.optString("mraid", "0").equals("1")) {
                                MRAIDBanner.show(jsonObject.optString("content", ""), location);
                            } else {
                                GLAdBanner.show(jsonObject.optString("content", ""), location);
                            }
                        } else {
                            if ((jsonObject.optString("action", "").equals("exit")) && (jsonObject.optString("error", null) != null)) {
                            }
                            GLAds.stopBannerLoad();
                            GLAds.setBannerState(2);
                        }
                    } else {
                        GLAds.stopBannerLoad();
                        GLAds.setBannerState(2);
                    }
                } else {
                    GLAds.stopBannerLoad();
                    GLAds.showBannerContent(location);
                }
            }
        }
    }
}
