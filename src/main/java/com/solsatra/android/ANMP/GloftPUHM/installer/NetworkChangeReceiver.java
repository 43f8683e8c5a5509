/*
 * Forwards connectivity broadcasts to the installer. The installer's receiverInitialized flag
 * tells the first broadcast apart from later ones.
 */
package com.solsatra.android.ANMP.GloftPUHM.installer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NetworkChangeReceiver extends BroadcastReceiver {
    final GameInstaller installer;

    NetworkChangeReceiver(GameInstaller gameInstaller) {
        installer = gameInstaller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The first broadcast is always handled; later ones only when the check passes
        boolean shouldHandle = false;
        // Because of short-circuit evaluation, the network is never queried while the flag is
        // still unset.
        if (!(installer.receiverInitialized && !installer.isNetworkAvailable(context))) {
            shouldHandle = true;
            if (!installer.receiverInitialized) {
                installer.receiverInitialized = true;
            }
        }
        if (shouldHandle) {
            installer.onNetworkStateChanged();
        }
    }
}
