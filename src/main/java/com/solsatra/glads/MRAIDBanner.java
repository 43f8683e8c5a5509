package com.solsatra.glads;

import android.content.Intent;
import android.net.Uri;
import android.widget.RelativeLayout;

import com.solsatra.glads.mraid.MRAIDView;

/**
 * Glue between the MRAID renderer and the banner slot: one MRAIDView in the game's view, placed
 * like the HTML banner. The ad may expand over the game (counted as a full screen ad) and close
 * itself; its start, click and end are tracked as banner events.
 */
public class MRAIDBanner implements MRAIDView.MRAIDViewListener, MRAIDView.MRAIDNativeFeatureListener {
    /**
     * All state is static: there is one MRAID banner slot.
     */
    static boolean initialized = false;
    static MRAIDBanner pendingBanner = null;
    static MRAIDView view = null;
    static String[] bannerProperties = null;
    static RelativeLayout.LayoutParams layoutParams = null;
    private static boolean expanded = false;
    /** The banner on view was clicked: its end, sent when it is hidden, says click. */
    static boolean clicked = false;
    private static long startTime = 0;
    private static int x = 0, y = 0, anchor = 0;

    MRAIDBanner() {
    }

    static void initialize() {
        // Inline video is the only native property declared.
        bannerProperties = new String[] { "inlineVideo" };
        // Uses the last position given, even if it was given before initialization.
        layoutParams = GLAdBanner.layoutFor(x, y, anchor);
        initialized = true;
    }

    /**
     * The creator attaches the view and sets state 1 without waiting for the page, so the banner
     * timeout is stopped here.
     */
    static void show(String html, String location) {
        GLAds.stopBannerLoad();
        // A first start time, replaced when the page has loaded.
        startTime = System.currentTimeMillis();
        if (GLAds.getParentView() != null) {
            pendingBanner = new MRAIDBanner();
            GLAds.getParentView().post(new MRAIDBannerCreator(html, pendingBanner));
        }
    }

    static void hideBanner() {
        if (GLAds.getParentView() != null) GLAds.getParentView().post(new MRAIDBannerDestroyer());
    }

    static boolean isBannerVisible() {
        return view != null;
    }

    static boolean isExpanded() {
        return expanded;
    }

    static void closeExpandedBanner() {
        // Does nothing unless expanded. The renderer's close runs on the UI thread.
        if (expanded && GLAds.getParentView() != null) GLAds.getParentView().post(new Runnable() {
            public void run() {
                if (view != null) view.close();
            }
        });
    }

    static void destroyBanner() {
        // Must run on the UI thread, and only while a view exists.
        GLAds.getParentView().removeView(view);
        view.destroy();
        view = null;
        // Reset so the back key no longer targets an expanded banner.
        expanded = false;
    }

    static void setPositionAndAnchor(int bannerX, int bannerY, int bannerAnchor) {
        x = bannerX;
        y = bannerY;
        anchor = bannerAnchor;
        // Before initialize, only the position is kept, and initialize uses it.
        if (initialized && GLAds.getParentView() != null) {
            // Computed on the calling thread. The updater applies it on the UI thread.
            layoutParams = GLAdBanner.layoutFor(x, y, anchor);
            GLAds.getParentView().post(new MRAIDBannerLayoutUpdater());
        }
    }

    static void pause() {
        if (view != null) view.onPause();
    }

    static void resume() {
        if (view != null) view.onResume();
    }

    /** The renderer gives no ad ids: banner events carry 0 for them. */
    static void sendEvent(int eventId, int interaction, int interruptReason, String additionalParams) {
        // Ids are 0 here, not -1 as in the HTML banner.
        TrackingEvent event = new TrackingEvent(interaction, interruptReason, 0, 0, 0, "banner", startTime);
        event.eventId = eventId;
        event.additionalParams = additionalParams;
        GLAds.trackEvent(event);
    }

    public void mraidViewLoaded(MRAIDView mraidView) {
        // Timing restarts at load, and the previous banner's click is cleared.
        startTime = System.currentTimeMillis();
        clicked = false;
        sendEvent(GLAdsConstants.eventBase, GLAdsConstants.eventStart, GLAdsConstants.eventUnset, "0");
    }

    public void mraidViewExpand(MRAIDView mraidView) {
        expanded = true;
    }

    /** Closing an expanded ad shrinks it back; closing the banner itself hides it. */
    public void mraidViewClose(MRAIDView mraidView) {
        // While expanded, only the state changes and the banner stays.
        if (expanded) expanded = false;
        else GLAds.hideBanner();
    }

    public void mraidNativeFeatureOpenBrowser(String url) {
        // Only a browser open counts as a click. Playing a video does not.
        clicked = true;
        openUri(Uri.parse(url), null);
    }

    public void mraidNativeFeaturePlayVideo(String url) {
        openUri(Uri.parse(url), "video/*");
    }

    /** Hands a link or a video to the app that takes it; shared with MRAIDFullScreen. */
    static void openUri(Uri uri, String type) {
        // With a null type, the app is chosen by the URI alone. A failure to start, such as no app
        // for it, is ignored.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, type);
            GLAds.getParentView().getContext().startActivity(intent);
        } catch (Exception e) {
        }
    }
}
