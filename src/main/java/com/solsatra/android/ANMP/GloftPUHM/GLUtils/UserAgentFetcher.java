/*
 * Reads the WebView default user agent into Device.userAgent through a temporary WebView, then
 * drops the reference. If creating or querying the WebView throws, the fixed string GL_EMU_001 is
 * stored instead.
 */
package com.solsatra.android.ANMP.GloftPUHM.GLUtils;

import android.webkit.WebView;

import com.solsatra.android.ANMP.GloftPUHM.iab.utils.SUtils;

final class UserAgentFetcher implements Runnable {
    @Override
    public void run() {
        try {
            Device.webView = new WebView(SUtils.getContext());
            Device.userAgent = Device.webView.getSettings().getUserAgentString();
            Device.webView = null;
        } catch (Exception e) {
            Device.userAgent = "GL_EMU_001";
        }
    }
}
