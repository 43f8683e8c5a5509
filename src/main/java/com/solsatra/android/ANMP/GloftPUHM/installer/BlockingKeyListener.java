/*
 * Swallows every key press that reaches the dialog it is attached to, because onKey always returns
 * true and so marks the event handled.
 */
package com.solsatra.android.ANMP.GloftPUHM.installer;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BlockingKeyListener implements DialogInterface.OnKeyListener {
    final GameInstaller installer;

    BlockingKeyListener(GameInstaller installer) {
        this.installer = installer;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
    }
}
