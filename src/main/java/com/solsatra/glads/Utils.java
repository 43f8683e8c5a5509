/*
 * Adapts the ad code to the host app. It supplies fixed game code and version strings and takes
 * device, network, location and encryption values from the app's Device, Encrypter, SUtils and
 * AndroidUtils helpers. It also stores text files under the app's files directory and opens the
 * in-game browser. getContext prefers the ad parent view's context and falls back to SUtils, and
 * readFile and writeFile both build their paths on it.
 */
package com.solsatra.glads;

import android.content.Context;

import com.solsatra.android.ANMP.GloftPUHM.GLUtils.Device;
import com.solsatra.android.ANMP.GloftPUHM.GLUtils.Encrypter;
import com.solsatra.android.ANMP.GloftPUHM.iab.utils.SUtils;
import com.solsatra.android.ANMP.GloftPUHM.InGameBrowser;
import com.solsatra.android.ANMP.GloftPUHM.PackageUtils.AndroidUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

class Utils {

    public static String getGameCode() {
        return "PUHM";
    }

    public static String getGameVersion() {
        return "1.0.4d";
    }

    public static String getHDIDFV() {
        return Device.getHDIDFV();
    }

    /**
     * Reads the whole file, creating missing directories first. Any failure, including a missing
     * file, returns null, while an empty file returns "".
     */
    public static String readFile(String path, String name) {
        String data = "";
        try {
            // path is appended directly to the files directory string, so "/ads" resolves to
            // files/ads, whereas "ads" would be joined as filesads.
            File f = new File(getContext().getFilesDir().getAbsolutePath() + path);
            f.mkdirs();
            f = new File(f, name);
            FileReader in = new FileReader(f);
            char[] buffer = new char[1024000];
            int bytesRead;

            // A full read appends the whole buffer and a shorter read appends only its first
            // bytesRead characters, so in both cases exactly what was read is appended.
            while ((bytesRead = in.read(buffer)) != -1) {
                if (bytesRead == 1024000) {
                    data = data + new String(buffer);
                } else {
                    data = data + new String(buffer).substring(0, bytesRead);
                }
            }
            in.close();
        } catch (FileNotFoundException e) {
            data = null;
        } catch (IOException e) {
            data = null;
        } catch (Exception e) {
            data = null;
        }
        return data;
    }

    /**
     * Overwrites the file with data, or deletes the file when data is null; IO errors are ignored.
     */
    public static void writeFile(String path, String name, String data) {
        try {
            File f = new File(getContext().getFilesDir().getAbsolutePath() + path);
            f.mkdirs();
            f = new File(f, name);

            if (data != null) {
                FileWriter os = new FileWriter(f, false);
                os.write(data);
                os.flush();
                os.close();
            } else f.delete();
        } catch (IOException e) {
        }
    }

    /**
     * Falls back to the SUtils context whenever no ad parent view is set.
     */
    static public Context getContext() {
        if (GLAds.getParentView() != null)
            return GLAds.getParentView().getContext();
        else return SUtils.getContext();
    }

    /**
     * Connection type 1 maps to "wifi"; 0 and every other value report "cellular".
     */
    public static String getConnectionType() {
        switch (SUtils.CheckConnectionType()) {
            case 1:
                return "wifi";
            case 0:
                return "cellular";
        }
        return "cellular";
    }

    public static String getDeviceId() {
        return Device.getDeviceId();
    }

    public static String getAndroidId() {
        return Device.getAndroidId();
    }

    public static String crypt(String plain) {
        return Encrypter.crypt(plain);
    }

    public static String getNetworkOperator() {
        return Device.getNetworkOperator();
    }

    public static String getNetworkCountryIso() {
        return Device.getNetworkCountryIso();
    }

    public static String getGoogleAdId() {
        return Device.getGoogleAdId();
    }

    public static int getGoogleAdIdStatus() {
        return Device.getGoogleAdIdStatus();
    }

    /**
     * Copies the language index and account ids from GLAds into InGameBrowser's static fields
     * before showing it, so the browser sees the current values.
     */
    public static void openInGameBrowserWithUrl(String url) {
        InGameBrowser.langIndex = GLAds.getLangIndex();
        InGameBrowser.anonymousAccount = GLAds.getAnonymousAccount();
        InGameBrowser.facebookId = GLAds.getFacebookId();
        InGameBrowser.gliveAccount = GLAds.getGliveAccount();
        InGameBrowser.showInGameBrowserWithUrl(url);
    }

    public static double getUserLocationLatitude() {
        return AndroidUtils.getUserLocationLatitude();
    }

    public static double getUserLocationLongitude() {
        return AndroidUtils.getUserLocationLongitude();
    }

    public static float getUserLocationAccuracy() {
        return AndroidUtils.getUserLocationAccuracy();
    }

    public static int getUserLocationStatus() {
        return AndroidUtils.getUserLocationStatus();
    }

}
