package com.solsatra.android.ANMP.GloftPUHM.PackageUtils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;

/**
 * Run on the UI thread by ClipboardPlugin.CopyToClipboard: puts ClipboardPlugin.clipboardText on
 * the clipboard as plain text.
 */
final class CopyToClipboardRunnable implements Runnable {
    @Override
    public void run() {
        // Reads ClipboardPlugin's static fields when it runs, so it copies whatever text was set
        // last before then.
        ClipboardManager clipboard = (ClipboardManager) ClipboardPlugin.activity.getSystemService(Activity.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", ClipboardPlugin.clipboardText));
    }
}
