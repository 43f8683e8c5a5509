package com.solsatra.glads;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The HTML banner: a WebView in the game's view, hidden until its page has loaded. The ad names
 * itself with a "track:" link ({"creative_id":..,"campaign_id":..,"location_id":..}), which
 * sends the start event; the hide sends the end event, reason click after a click, with the time shown.
 */
public class GLAdBanner {
    /**
     * All state is static, so only one HTML banner exists at a time. createWebView drops any old
     * one.
     */
    static WebView webView = null;
    /** The banner's place (size and position) in the parent view. */
    static RelativeLayout.LayoutParams placeholder = null;
    static boolean shown = false;
    static boolean clicked = false;
    static int creativeId = -1;
    static int campaignId = -1;
    static int locationId = -1;
    static int eventId = GLAdsConstants.eventBase;
    static int interaction = GLAdsConstants.eventEnd;
    static int interruptReason = GLAdsConstants.eventSkip;
    static long startTime = 0;
    /**
     * The last position given is kept, so a banner created later is placed there as well.
     */
    private static int x = 0, y = 0, anchor = 0;

    static void show(String html, String location) {
        // Posting to the parent view runs the work on its UI thread. Without a parent view, the
        // call does nothing.
        if (GLAds.getParentView() != null) GLAds.getParentView().post(new GLAdBannerLoader(html));
    }

    static void hideBanner() {
        if (GLAds.getParentView() != null) GLAds.getParentView().post(new GLAdBannerHider());
    }

    static boolean isBannerVisible() {
        return shown;
    }

    /**
     * Drops a banner that did not load in time, without tracking.
     */
    static void destroyBanner() {
        if (GLAds.getParentView() != null) GLAds.getParentView().post(new Runnable() {
            public void run() {
                removeWebView();
            }
        });
    }

    private static void removeWebView() {
        if (webView != null) {
            // The WebView is detached before it is destroyed, and the field is cleared so later
            // calls see no banner.
            GLAds.getParentView().removeView(webView);
            webView.destroy();
            webView = null;
        }
        // These are reset even when there was no WebView.
        placeholder = null;
        shown = false;
    }

    static void pause() {
        if (webView != null) webView.onPause();
    }

    static void resume() {
        if (webView != null) webView.onResume();
    }

    static void setPositionAndAnchor(int bannerX, int bannerY, int bannerAnchor) {
        x = bannerX;
        y = bannerY;
        anchor = bannerAnchor;
        if (GLAds.getParentView() != null) GLAds.getParentView().post(new Runnable() {
            public void run() {
                if (webView != null) {
                    // The fields are read when the post runs, so after several quick calls the
                    // last values win.
                    placeholder = layoutFor(x, y, anchor);
                    webView.setLayoutParams(placeholder);
                }
            }
        });
    }

    /**
     * A banner of GLAdsConstants' size (dp) whose anchor point is at (x, y) in pixels. Anchors as
     * in the game's drawing code: HCENTER 1, VCENTER 2, LEFT 4, RIGHT 8, TOP 16, BOTTOM 32;
     * 0 is top left.
     */
    static RelativeLayout.LayoutParams layoutFor(int x, int y, int anchor) {
        // The cast truncates. For example, 320 dp at density 2.0 gives w = 640 px, and 1.5 gives
        // 480.
        float density = Utils.getContext().getResources().getDisplayMetrics().density;
        int w = (int) (GLAdsConstants.bannerWidth * density);
        int h = (int) (GLAdsConstants.bannerHeight * density);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(w, h);
        // HCENTER wins over RIGHT. For example, x 400, w 640 and HCENTER give a left margin of
        // -80. A negative margin puts part of the banner off screen.
        p.leftMargin = ((anchor & 1) != 0) ? x - w / 2 : ((anchor & 8) != 0) ? x - w : x;
        // VCENTER wins over BOTTOM. TOP (16), like LEFT (4), leaves the coordinate unchanged.
        p.topMargin = ((anchor & 2) != 0) ? y - h / 2 : ((anchor & 32) != 0) ? y - h : y;
        return p;
    }

    /**
     * Puts a new, still invisible, banner WebView in the parent view in place of any old one.
     */
    static void createWebView() {
        // The old banner goes first, so the parent never holds two banner WebViews.
        removeWebView();
        ViewGroup parent = GLAds.getParentView();
        webView = new WebView(parent.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // 0 is fully transparent ARGB, so nothing hides the game behind the page.
        webView.setBackgroundColor(0);
        webView.setVisibility(View.INVISIBLE);
        webView.setWebViewClient(new AdWebViewClient(AdWebViewClient.TYPE_BANNER));
        placeholder = layoutFor(x, y, anchor);
        parent.addView(webView, placeholder);
    }

    /**
     * The ad's ids start its tracking: the start event now, the end event at the hide.
     */
    static void handleTrackEvent(String data) {
        // Data that cannot be parsed sends nothing and keeps the previous ids. An id that is
        // absent becomes -1.
        try {
            JSONObject obj = new JSONObject(data);
            creativeId = obj.optInt("creative_id", -1);
            campaignId = obj.optInt("campaign_id", -1);
            locationId = obj.optInt("location_id", -1);
        } catch (JSONException e) {
            return;
        }
        // Reset for each new ad, so its end event is a skip unless a click follows.
        eventId = GLAdsConstants.eventBase;
        interaction = GLAdsConstants.eventEnd;
        interruptReason = GLAdsConstants.eventSkip;
        // The time shown in the end event is counted from here.
        startTime = System.currentTimeMillis();
        send(GLAdsConstants.eventStart, GLAdsConstants.eventUnset);
    }

    /**
     * Makes the hide's end event a click: once per banner shown, and only for a tracked ad.
     */
    static void sendClickEvent() {
        // Untracked ads (creativeId -1) and repeated clicks change nothing.
        if (creativeId != -1 && !clicked) {
            clicked = true;
            interruptReason = GLAdsConstants.eventClick;
        }
    }

    private static void send(int eventInteraction, int eventInterruptReason) {
        GLAds.trackEvent(new TrackingEvent(eventInteraction, eventInterruptReason, creativeId, campaignId, locationId, "banner", startTime));
    }
}
