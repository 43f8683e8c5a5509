/*
 * Passes host lifecycle events to GLAds: plugin start supplies the view group as the ad parent
 * view, pause and resume are forwarded, the other hooks do nothing, and activity results are never
 * consumed.
 */
package com.solsatra.glads;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

public class GLAdsPlugin implements com.solsatra.android.ANMP.GloftPUHM.PackageUtils.PluginSystem.EventReceiver {
	@Override
	public void onPrePause() {
	}

	@Override
	public void onPluginStart(Activity activity, ViewGroup group) {
		GLAds.setParentView(group);
	}

	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	@Override
	public void onPause() {
		GLAds.pause();
	}

	@Override
	public void onResume() {
		GLAds.resume();
	}

	@Override
	public void onPostResume() {
	}
}
