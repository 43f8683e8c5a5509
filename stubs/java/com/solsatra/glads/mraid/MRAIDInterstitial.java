package com.solsatra.glads.mraid;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

/**
 * Stand-in for the MRAID renderer's interstitial (an outside SDK): an MRAIDView that, once loaded,
 * show() lays over the whole activity; the ad's mraid close, or close(), takes it away again.
 */
public class MRAIDInterstitial {

    public interface MRAIDInterstitialListener {
        void mraidInterstitialLoaded(MRAIDInterstitial interstitial);

        void mraidInterstitialShow(MRAIDInterstitial interstitial);

        void mraidInterstitialHide(MRAIDInterstitial interstitial);
    }

    private final Context context;
    private final MRAIDInterstitialListener listener;
    private final MRAIDView view;
    private boolean ready = false;
    private boolean showing = false;

    public MRAIDInterstitial(Context context, String baseUrl, String data, String[] supportedNativeFeatures, MRAIDInterstitialListener interstitialListener,
            MRAIDView.MRAIDNativeFeatureListener nativeFeatureListener) {
        this.context = context;
        listener = interstitialListener;
        view = new MRAIDView(context, baseUrl, data, supportedNativeFeatures, new MRAIDView.MRAIDViewListener() {
            public void mraidViewLoaded(MRAIDView v) {
                ready = true;
                listener.mraidInterstitialLoaded(MRAIDInterstitial.this);
            }

            public void mraidViewExpand(MRAIDView v) {
            }

            public void mraidViewClose(MRAIDView v) {
                close();
            }
        }, nativeFeatureListener);
    }

    public void show() {
        if (!ready || showing) return;
        showing = true;
        ((Activity) context).addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.mraidInterstitialShow(this);
    }

    /** Removes and destroys the ad; the listener hears of the hide only if it was shown. */
    public void close() {
        boolean wasShowing = showing;
        showing = false;
        ready = false;
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        view.destroy();
        if (wasShowing) listener.mraidInterstitialHide(this);
    }

    /** The ad's view, for a host (or a test) to drive. */
    public MRAIDView getMraidView() {
        return view;
    }

    public void pause() {
        view.onPause();
    }

    public void resume() {
        view.onResume();
    }
}
