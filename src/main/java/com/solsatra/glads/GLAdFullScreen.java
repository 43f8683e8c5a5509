package com.solsatra.glads;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * The HTML full screen ad: an activity showing the ad's page (static html, set by the launcher)
 * in the orientation of the "landscape" extra. If the activity cannot start, the page is shown
 * in the game's own view instead. The ad names itself with a "track:" link like the banner.
 * fullScreenAdType is 0 while an ad is up and -1 once its end has been reported.
 */
public class GLAdFullScreen extends Activity {
    /**
     * Static: the launcher sets it before the activity starts, and onCreate reads it.
     */
    static String html = null;
    static boolean launched = false;
    static boolean pageLoading = false;
    static WebView webView = null;
    /**
     * Setting it to -1 also stops close(), onAdExit and onDestroy from reporting the same end
     * twice.
     */
    static int fullScreenAdType = -1;
    static long pageLoadTime = 0;
    static long lastCheckTime = 0;
    private static GLAdFullScreen instance = null;
    private static boolean backKeyAllowed = true;
    private static boolean clicked = false;
    private static int creativeId = -1, campaignId = -1, locationId = -1;

    /**
     * The page's window.Android: after loading it reports whether the back key may close it.
     */
    static class JavaScriptBridge {
        /**
         * Required for the page to call this through window.Android. It runs on the WebView's
         * JavaScript thread, not the main thread.
         */
        @JavascriptInterface
        public void checkBackPressed(boolean allowed) {
            lastCheckTime = System.currentTimeMillis();
            backKeyAllowed = allowed;
        }
    }

    static void show(String html, String location, boolean landscape) {
        if (GLAds.getParentView() != null) {
            // This is set before the post, so isInFullScreenAd is true at once.
            launched = true;
            GLAds.getParentView().post(new GLAdFullScreenLauncher(new FullScreenRequest(html, landscape)));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A cancel that came before the activity started ends it at once.
        if (GLAds.fullScreenHidden) {
            launched = false;
            finish();
            return;
        }
        // Marks this activity as the current one. onDestroy of any other instance returns early.
        instance = this;
        launched = true;
        // The SENSOR variants allow both directions of the chosen orientation.
        setRequestedOrientation(getIntent().getBooleanExtra("landscape", false) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        createWebView(this);
        setContentView(webView);
        // Relative links in the page resolve against GLAds' base URL.
        webView.loadDataWithBaseURL(GLAds.getGLAdsBaseURL(), html, "text/html", "UTF-8", null);
    }

    /**
     * Each new WebView starts a fresh ad: no ids, no click, back key allowed, and an end still to
     * report.
     */
    private static void createWebView(Context context) {
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new GLAdFullScreenWebClient(AdWebViewClient.TYPE_FULLSCREEN));
        webView.addJavascriptInterface(new JavaScriptBridge(), "Android");
        pageLoading = true;
        backKeyAllowed = true;
        clicked = false;
        creativeId = campaignId = locationId = -1;
        pageLoadTime = System.currentTimeMillis();
        fullScreenAdType = 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) webView.onResume();
    }

    /** Closes the ad while its page loads, or when the page allows it. */
    @Override
    public void onBackPressed() {
        // Once loaded, the page keeps the back key from closing the ad until it reports allowed =
        // true.
        if (pageLoading || backKeyAllowed) GLAds.cancelFullScreenAd(false, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Keeps a replaced activity's late onDestroy from ending the current ad.
        if (instance != this) return;
        // An ad left without its own exit link is reported as skipped.
        if (fullScreenAdType != -1) sendEvent(clicked ? GLAdsConstants.eventClick : GLAdsConstants.eventSkip);
        // Setting this to -1 marks the end as reported.
        fullScreenAdType = -1;
        if (webView != null) webView.destroy();
        webView = null;
        instance = null;
        launched = false;
        // An activity that goes away on its own still ends the ad.
        if (GLAds.getFullScreenAdState() == 1) GLAds.cancelFullScreenAd(false, false);
    }

    /**
     * The page could not get its own activity: it is shown over the game, in the parent view,
     * starting from a page with a close link until the ad's page replaces it.
     */
    static void showErrorPage() {
        ViewGroup parent = GLAds.getParentView();
        // An existing WebView is reused, and only the close page is loaded into it.
        if (webView == null) {
            createWebView(parent.getContext());
            parent.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // An index past closeStrings falls back to 0. For example, with 5 strings, index 7 uses
        // string 0.
        int lang = GLAds.getLangIndex() < GLAds.closeStrings.length ? GLAds.getLangIndex() : 0;
        webView.loadData("<html><body><a href=\"exit:\">" + GLAds.closeStrings[lang] + "</a></body></html>", "text/html; charset=UTF-8", null);
    }

    static boolean isInFullScreenAd() {
        return launched || webView != null;
    }

    /** Takes the ad off the screen, from any thread; the caller sets the state. */
    static void close() {
        // Posted to the main looper because finish and view changes must run on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (instance != null) {
                    // The activity's onDestroy does the reporting and cleanup.
                    instance.finish();
                    return;
                }
                if (webView != null) {
                    // shown in the game's view
                    if (fullScreenAdType != -1) sendEvent(clicked ? GLAdsConstants.eventClick : GLAdsConstants.eventSkip);
                    fullScreenAdType = -1;
                    // The WebView may not be attached, so it is only removed from a parent it has.
                    if (webView.getParent() != null) ((ViewGroup) webView.getParent()).removeView(webView);
                    webView.destroy();
                    webView = null;
                }
                // an activity not yet started finishes itself, seeing the ad hidden
                launched = false;
            }
        });
    }

    /** Ends the ad after a click took the player elsewhere. */
    static void closeFullScreen() {
        GLAds.cancelFullScreenAd(false, false);
    }

    /** Drops an ad whose page did not load in time, without a state change. */
    static void destroyFullScreenAd() {
        // This is set before close, so close sends no end event.
        fullScreenAdType = -1;
        close();
    }

    static void pause() {
        // Only for the WebView in the game's view. The activity pauses its own WebView.
        if (webView != null && instance == null) webView.onPause();
    }

    static void resume() {
        if (webView != null && instance == null) webView.onResume();
    }

    /** The ad closes itself through its exit link: its end is reported here. */
    static void onAdExit() {
        if (fullScreenAdType != -1) sendEvent(clicked ? GLAdsConstants.eventClick : GLAdsConstants.eventSkip);
        fullScreenAdType = -1;
    }

    static void onAdClicked() {
        clicked = true;
    }

    static void sendClickEvent() {
        // A click ends the report, so later closes send nothing more.
        if (fullScreenAdType != -1) sendEvent(GLAdsConstants.eventClick);
        fullScreenAdType = -1;
    }

    /** Takes the payload as the link gave it, URL-encoded or not. */
    static void handleTrackEvent(String data) {
        try {
            // Decoding turns "%7B" into "{". A raw '+' becomes a space.
            JSONObject obj = new JSONObject(URLDecoder.decode(data, "UTF-8"));
            creativeId = obj.optInt("creative_id", -1);
            campaignId = obj.optInt("campaign_id", -1);
            locationId = obj.optInt("location_id", -1);
        } catch (Exception e) {
            return;
        }
        TrackingEvent event = event(GLAdsConstants.eventStart, GLAdsConstants.eventUnset);
        // The start event carries no elapsed time.
        event.timeSpent = 0;
        GLAds.trackEvent(event);
    }

    /** A view event ended by the given reason; untracked ads send none. */
    private static void sendEvent(int interruptReason) {
        if (creativeId != -1) GLAds.trackEvent(event(GLAdsConstants.eventEnd, interruptReason));
    }

    private static TrackingEvent event(int interaction, int interruptReason) {
        // Time is counted from WebView creation, not from the track link.
        return new TrackingEvent(interaction, interruptReason, creativeId, campaignId, locationId, "fullscreen", pageLoadTime);
    }
}
