/*
 * On its own thread, tries to open an HTTP connection to the given address and stores the outcome
 * in the installer's static isReached flag. The flag is set true when connect() succeeds and false
 * on any exception. Until run() completes, it keeps its previous value.
 */
package com.solsatra.android.ANMP.GloftPUHM.installer;

import java.net.HttpURLConnection;
import java.net.URL;

class ReachabilityChecker extends Thread {
    final GameInstaller installer;
    final String url;
    
    ReachabilityChecker(GameInstaller gameInstaller, String address) {
        installer = gameInstaller;
        url = address;
    }
    
    @Override
    public void run() {
        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            httpURLConnection.connect();
            // The flag is set before disconnecting.
            GameInstaller.isReached = Boolean.TRUE;
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        } catch (Exception e) {
            GameInstaller.isReached = Boolean.FALSE;
        }
    }
}
