/*
 * The view moves from loading to default on its first finished page, and that move is what tells
 * the listener the ad loaded. Expand works only from default with layout params set, and it keeps
 * width, height and the left and top margins in defaultLayout so that close can restore them.
 * Close from default hides the view.
 */
package com.solsatra.glads.mraid;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for the MRAID ad renderer's view (an outside SDK): a WebView that shows the ad's HTML
 * and turns the ad's bridge calls, "mraid://close", "mraid://expand", "mraid://open?url=..." and
 * "mraid://playVideo?url=...", into listener calls. States: loading, default, expanded, hidden.
 */
public class MRAIDView extends WebView {

    public interface MRAIDViewListener {
        void mraidViewLoaded(MRAIDView view);

        void mraidViewExpand(MRAIDView view);

        void mraidViewClose(MRAIDView view);
    }

    public interface MRAIDNativeFeatureListener {
        void mraidNativeFeatureOpenBrowser(String url);

        void mraidNativeFeaturePlayVideo(String url);
    }

    private static final int STATE_LOADING = 0, STATE_DEFAULT = 1, STATE_EXPANDED = 2, STATE_HIDDEN = 3;
    private final MRAIDViewListener listener;
    private final MRAIDNativeFeatureListener nativeFeatureListener;
    private int state = STATE_LOADING;
    private int[] defaultLayout;

    /**
     * supportedNativeFeatures are the host's MRAID features ("inlineVideo", ...); this stand-in has
     * no mraid.supports() to answer with them.
     */
    public MRAIDView(Context context, String baseUrl, String data, String[] supportedNativeFeatures, MRAIDViewListener viewListener, MRAIDNativeFeatureListener featureListener) {
        super(context);
        listener = viewListener;
        nativeFeatureListener = featureListener;
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (state == STATE_LOADING) {
                    state = STATE_DEFAULT;
                    listener.mraidViewLoaded(MRAIDView.this);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith("mraid://")) return false;
                Uri uri = Uri.parse(url);
                String command = uri.getHost();
                String target = uri.getQueryParameter("url");
                if ("close".equals(command)) close();
                else if ("expand".equals(command)) expand();
                else if ("open".equals(command) && target != null) nativeFeatureListener.mraidNativeFeatureOpenBrowser(target);
                else if ("playVideo".equals(command) && target != null) nativeFeatureListener.mraidNativeFeaturePlayVideo(target);
                return true;
            }
        });
        loadDataWithBaseURL(baseUrl, data, "text/html", "UTF-8", null);
    }

    /** An expanded ad goes back to its default size; an ad in its default state hides. */
    public void close() {
        if (state == STATE_EXPANDED) {
            ViewGroup.LayoutParams p = getLayoutParams();
            p.width = defaultLayout[0];
            p.height = defaultLayout[1];
            if (p instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) p).leftMargin = defaultLayout[2];
                ((ViewGroup.MarginLayoutParams) p).topMargin = defaultLayout[3];
            }
            setLayoutParams(p);
            state = STATE_DEFAULT;
            listener.mraidViewClose(this);
        } else if (state == STATE_DEFAULT) {
            state = STATE_HIDDEN;
            setVisibility(View.GONE);
            listener.mraidViewClose(this);
        }
    }

    /** Fills the parent view, keeping the default size to go back to. */
    private void expand() {
        ViewGroup.LayoutParams p = getLayoutParams();
        if (state != STATE_DEFAULT || p == null) return;
        defaultLayout = new int[] { p.width, p.height, 0, 0 };
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.MATCH_PARENT;
        if (p instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) p;
            defaultLayout[2] = m.leftMargin;
            defaultLayout[3] = m.topMargin;
            m.leftMargin = 0;
            m.topMargin = 0;
        }
        setLayoutParams(p);
        state = STATE_EXPANDED;
        listener.mraidViewExpand(this);
    }
}
