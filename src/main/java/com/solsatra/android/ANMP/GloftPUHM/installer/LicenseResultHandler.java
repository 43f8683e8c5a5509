/*
 * Reacts to a license check result. On allow, it stores the check time in ExpansionPrefs and drops
 * the main and patch entries from the installer's shared download component list. It then rebuilds
 * those entries from the expansion files that the policy reports, and switches the installer to
 * view state 2. A refusal or an application error only opens one of the installer's dialogs,
 * chosen by reason code.
 */
package com.solsatra.android.ANMP.GloftPUHM.installer;

import com.solsatra.android.ANMP.GloftPUHM.iab.utils.SUtils;
import com.solsatra.android.ANMP.GloftPUHM.installer.utils.DownloadComponent;
import com.google.android.vending.licensing.APKExpansionPolicy;
import com.google.android.vending.licensing.LicenseCheckerCallback;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class LicenseResultHandler implements LicenseCheckerCallback {
    final GameInstaller installer;
    final APKExpansionPolicy licenseResult;
    
    LicenseResultHandler(GameInstaller gameInstaller, APKExpansionPolicy policy) {
        installer = gameInstaller;
        licenseResult = policy;
    }
    
    @Override
    public void allow(int reason) {
        // The stored time is in seconds since the epoch, not milliseconds.
        SUtils.setPreference("TimeStamp", System.currentTimeMillis() / 1000, "ExpansionPrefs");
        Iterator it = installer.downloadComponents.iterator();
        // Drop the expansion file entries; they are rebuilt from the license response below
        while (it.hasNext()) {
            DownloadComponent downloadComponent = (DownloadComponent) it.next();
            if (downloadComponent.getName().startsWith("patch") || downloadComponent.getName().startsWith("main")) {
                it.remove();
            }
        }
        // Old stored names are cleared only when the response lists expansion files, so an empty
        // response keeps them.
        if (licenseResult.getExpansionURLCount() > 0) {
            SUtils.removePreference("mainFileName", "ExpansionPrefs");
            SUtils.removePreference("patchFileName", "ExpansionPrefs");
        }
        for (int index = 0; index < licenseResult.getExpansionURLCount(); index++) {
            String filename = "";
            String version  = "";
            // The unescaped dot matches any character. For a name like "main.12.obb", group 1 is
            // "main" and group 2 is "12", so the preference key becomes "mainFileName".
            Pattern pattern = Pattern.compile("(\\w+).(\\d{1,3})");
            try {
                Matcher matcher = pattern.matcher(licenseResult.getExpansionFileName(index));
                if (matcher.find()) {
                    filename = licenseResult.getExpansionFileName(index);
                    version  = matcher.group(2);
                }
                // When find() fails, group(1) throws and the catch swallows it. The filename then
                // stays empty, and the component is matched or added under that empty name.
                SUtils.setPreference(matcher.group(1) + "FileName", licenseResult.getExpansionFileName(index), "ExpansionPrefs");
            } catch (Exception e) {
            }
            long fileSize = licenseResult.getExpansionFileSize(index);
            boolean found = false;
            Iterator it2 = installer.downloadComponents.iterator();
            while (it2.hasNext()) {
                DownloadComponent downloadComponent2 = (DownloadComponent) it2.next();
                // Every entry with this name is updated, not just the first, and each one is
                // marked as coming from the license.
                if (downloadComponent2.getName().equals(filename)) {
                    downloadComponent2.setUrl(licenseResult.getExpansionURL(index));
                    downloadComponent2.setSize(fileSize);
                    downloadComponent2.setFileName(licenseResult.getExpansionFileName(index));
                    downloadComponent2.setVersion(version);
                    downloadComponent2.setFromLicense(true);
                    found = true;
                }
            }
            // New components are added only after the iteration over the list ends, so the
            // iterator is never invalidated.
            if (!found) {
                installer.downloadComponents.add(new DownloadComponent(licenseResult.getExpansionURL(index), filename, version, licenseResult.getExpansionFileName(index), fileSize, true));
            }
        }
        GameInstaller.showViewState(installer, 2);
    }
    
    @Override
    public void dontAllow(int reason) {
        switch (reason) {
            case 256:
            case 291:
                installer.showDialog(5);
                return;
            case 561:
                installer.showDialog(3);
                return;
            default:
                // Any reason code other than the three above leaves the screen unchanged.
                return;
        }
    }
    
    @Override
    public void applicationError(int errorCode) {
        // Every error code opens the same dialog.
        installer.showDialog(4);
    }
}
