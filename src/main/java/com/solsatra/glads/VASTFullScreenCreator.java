/*
 * Runnable holding a VAST XML document with its creative, campaign and location ids, reward flag
 * and currency, used to construct VASTFullScreen.instance when run.
 */
package com.solsatra.glads;

import android.util.Log;

final class VASTFullScreenCreator implements Runnable {
    final String xml;
    final int creativeId;
    final int campaignId;
    final int locationId;
    final boolean rewardable;
    final String currency;

    VASTFullScreenCreator(String vastXml, int cid, int cmpID, int location, boolean reward, String rewardCurrency) {
        xml = vastXml;
        creativeId = cid;
        campaignId = cmpID;
        locationId = location;
        rewardable = reward;
        currency = rewardCurrency;
    }

    public void run() {
        try {
            VASTFullScreen.instance = new VASTFullScreen(xml, creativeId, campaignId, locationId, rewardable, currency);
        } catch (Exception e) {
            // On failure the message is logged, VASTFullScreen is reset through initialize, and
            // full-screen state is set to 1 with false.
            Log.e("GLAds", "Could not create vast player!" + e.getMessage());
            VASTFullScreen.initialize();
            GLAds.setFullScreenAdState(1, false);
        }

    }
}
