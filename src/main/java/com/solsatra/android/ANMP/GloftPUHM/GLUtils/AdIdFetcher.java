/*
 * Runs on its own thread to read the Google advertising ID through Play services and store it,
 * with a status code, in static fields of Device. Status 0 carries the ID, and status 5 means the
 * user limits ad tracking, so the ID is left empty.
 */
package com.solsatra.android.ANMP.GloftPUHM.GLUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.identifier.AdvertisingIdClient.Info;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.solsatra.android.ANMP.GloftPUHM.iab.utils.SUtils;

final class AdIdFetcher extends Thread {
    @Override
    public void run() {
        try {
            final Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(SUtils.getContext());
            if (adInfo.isLimitAdTrackingEnabled()) {
                Device.googleAdIdStatus = 5;
                Device.googleAdId = "";
            }
            else {
                Device.googleAdIdStatus = 0;
                Device.googleAdId = adInfo.getId();
            }
        } catch (GooglePlayServicesNotAvailableException e) {
            // Missing Play services gives status 2, and any other exception gives status 4 below;
            // both clear the ID to an empty string.
            Device.googleAdIdStatus = 2;
            Device.googleAdId = "";
        } catch (Exception e) {
            Device.googleAdIdStatus = 4;
            Device.googleAdId = "";
        }
    }
}
