/*
 * Collects game and device identifiers into static fields and uses them to fill a tracking
 * redirect URL; launch and install-referrer events are each sent from a newly started thread. init
 * must run before buildRedirectUrl, because it sets the device, firmware, ID and line fields that
 * the URL inserts, and String.replace throws on a null replacement. The flags bitmask is shared
 * static state: bits only accumulate until resetFlags clears them all.
 */
package com.solsatra.android.ANMP.GloftPUHM.GLUtils;

import android.os.Build;
import android.provider.Settings;

import com.solsatra.android.ANMP.GloftPUHM.iab.utils.SUtils;

import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

public class Tracking {
    static String gameName;
    static String gameVersion;
    static int delayMillis;
    static String redirectUrlTemplate;
    static String serial;
    static String lineNumber;
    static String language;
    static String country;
    static String hdidfv;
    static String androidId;
    static String device;
    static String firmware;
    private static String igpVersion;
    /**
     * Created once here; the launch and install event tasks hold it while they send.
     */
    final static ReentrantLock lock;
    private static int flags;

    static {
        Tracking.gameName = "PUHM";
        Tracking.gameVersion = "1.0.4d";
        Tracking.igpVersion = "2.1";
        Tracking.delayMillis = 1500;
        Tracking.redirectUrlTemplate = "https://ingameads.example/redir/hdloading.php?game=#GAME#&country=#COUNTRY#&lg=#LANG#&ver=#IGP_VERSION#&device=#DEVICE#&f=#FIRMWARE#&udid=#ID#&hdidfv=#HDIDFV#&androidid=#ANDROID_ID#&g_ver=#VERSION#&line_number=#LINE_NUMBER#&google_adid=#GOOGLE_ADID#&google_optout=#GOOGLE_OPTOUT#";
        lock = new ReentrantLock();
        Tracking.flags = 0;
    }

    public static void SendInstallReferrer() {
        new Thread(new InstallReferrerTask()).start();
    }

    // Fills the placeholders of the given URL template with game and device data.
    static String buildRedirectUrl(final String base_url) {
        // Only the serial and the line number pass through Encrypter.crypt; the other identifiers
        // are inserted as stored.
        final String hashId = Encrypter.crypt(Tracking.serial);
        final String hashLine = Encrypter.crypt(Tracking.lineNumber);
        final Locale l = Locale.getDefault();
        // Language and country are read again from the default locale on every call, so a locale
        // change shows in the next URL.
        Tracking.language = l.getLanguage();
        Tracking.country = l.getCountry();
        final int adIdStatus = Device.getGoogleAdIdStatus();
        String google_optout;
        // Any status other than 0 is sent as opt-out 1. For example, status 5 (limited tracking)
        // or 2 (no Play services) gives "1", and status 0 gives "0".
        if (adIdStatus != 0) {
            google_optout = Integer.toString(1);
        } else {
            google_optout = Integer.toString(adIdStatus);
        }
        // Each placeholder is replaced wherever it occurs, and the last replace removes every
        // space, so a device value such as "Acme_Model X" becomes "Acme_ModelX".
        return base_url.replace("#GAME#", Tracking.gameName).replace("#COUNTRY#", Tracking.country).replace("#LANG#", Tracking.language).replace("#VERSION#", Tracking.gameVersion).replace("#DEVICE#", Tracking.device).replace("#FIRMWARE#", Tracking.firmware).replace("#ID#", hashId).replace("#HDIDFV#", Tracking.hdidfv).replace("#ANDROID_ID#", Tracking.androidId).replace("#IGP_VERSION#", Tracking.igpVersion).replace("#LINE_NUMBER#", hashLine).replace("#GOOGLE_ADID#", Device.getGoogleAdId()).replace("#GOOGLE_OPTOUT#", google_optout).replace(" ", "");
    }

    static void resetFlags() {
        Tracking.flags = 0;
    }

    public static void init() {
        Tracking.serial = Device.getSerial();
        Tracking.hdidfv = Device.getHDIDFV();
        Tracking.androidId = Settings.Secure.getString(SUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // The text "null" stands in for a missing Android ID so that the later replace in
        // buildRedirectUrl gets a non-null value.
        if (Tracking.androidId == null) {
            Tracking.androidId = "null";
        }
        // Manufacturer and model are joined with an underscore; any spaces in them are stripped
        // when the URL is built.
        Tracking.device = Build.MANUFACTURER + "_" + Build.MODEL;
        Tracking.firmware = Build.VERSION.RELEASE;
        Tracking.lineNumber = Device.getLineNumber();
        Device.initGoogleAdId();
    }

    public static void onLaunchGame() {
        // The no-argument form sends placeholder 2 with an empty class name.
        onLaunchGame(2, "");
    }

    public static void onLaunchGame(final int placeholder) {
        onLaunchGame(placeholder, "");
    }

    public static void onLaunchGame(final int placeholder, final String placeholder_class) {
        // Each call starts a new thread and returns at once; nothing waits for the event to be
        // sent.
        new Thread(new LaunchTrackerTask(placeholder_class, placeholder)).start();
    }

    public static void setFlag(final int flag) {
        // Bits are ORed in. For example, with flags 0, setFlag(17) leaves 17, so testFlags(1) is
        // true and testFlags(3) is false.
        Tracking.flags |= flag;
    }

    /**
     * True only when every bit of flag is set; a flag of 0 always gives true.
     */
    public static boolean testFlags(final int flag) {
        return (Tracking.flags & flag) == flag;
    }
}
