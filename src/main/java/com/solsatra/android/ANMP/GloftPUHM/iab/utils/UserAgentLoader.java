/*
 * Fills Device.userAgent with the default user-agent string of a throwaway WebView built on the
 * SUtils context, and falls back to GL_EMU_001 if that fails.
 */
package com.solsatra.android.ANMP.GloftPUHM.iab.utils;

import android.webkit.WebView;

import com.solsatra.android.ANMP.GloftPUHM.GLUtils.Device;

final class UserAgentLoader implements Runnable {

	public UserAgentLoader() {

	}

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
