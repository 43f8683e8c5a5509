package com.solsatra.android.ANMP.GloftPUHM.PackageUtils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.solsatra.android.ANMP.GloftPUHM.iab.utils.SUtils;

/**
 * The user's location for the ad requests: the newest last known fix of the location providers
 * (no location updates are requested). Status 0 means a fix, 1 no fix known, 2 no location access
 * (no permission or no location service); without a fix the values are 0.
 */
public class AndroidUtils {
    /**
     * All four getters read the fix again on each call, so a latitude and longitude fetched one
     * after the other can come from different fixes.
     */
    public static double getUserLocationLatitude() {
        final Location location = lastLocation();
        return location != null ? location.getLatitude() : 0;
    }

    public static double getUserLocationLongitude() {
        final Location location = lastLocation();
        return location != null ? location.getLongitude() : 0;
    }

    public static float getUserLocationAccuracy() {
        final Location location = lastLocation();
        return location != null ? location.getAccuracy() : 0;
    }

    public static int getUserLocationStatus() {
        final LocationManager manager = manager();
        if (manager == null) {
            return 2;
        }
        // A refused permission is reported as 2, the same as having no location service.
        try {
            return newest(manager) != null ? 0 : 1;
        } catch (SecurityException e) {
            return 2;
        }
    }

    /**
     * Null when there is no manager, no fix, or location access is refused.
     */
    private static Location lastLocation() {
        final LocationManager manager = manager();
        try {
            return manager != null ? newest(manager) : null;
        } catch (SecurityException e) {
            return null;
        }
    }

    private static LocationManager manager() {
        return (LocationManager) SUtils.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    private static Location newest(final LocationManager manager) {
        Location newest = null;
        // getProviders(false) also lists disabled providers, so a fix kept by a provider that is
        // now off still counts.
        for (String provider : manager.getProviders(false)) {
            final Location location = manager.getLastKnownLocation(provider);
            // Newest by fix time; on equal times the provider listed first is kept.
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }
}
