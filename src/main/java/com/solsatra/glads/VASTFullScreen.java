/*
 * Shows a VAST video as a full screen ad and reports its tracking events. showVast posts a
 * VASTFullScreenCreator to the parent view. The constructor stores the ad's ids and reward
 * settings in static fields, resets the per-ad flags, and loads the XML into a VASTPlayer whose
 * listener wraps this object. handleGLOTTracking maps player events to tracking events, while
 * activity pause and resume keep pause time out of time spent. All state is static, so each new ad
 * overwrites the previous one's values.
 */
package com.solsatra.glads;

import android.annotation.SuppressLint;

import com.solsatra.glads.vast.VASTPlayer;
import com.solsatra.glads.vast.model.TRACKING_EVENTS_TYPE;

public class VASTFullScreen {

    static String logTag = "GLAds VAST";
    static VASTPlayer player = null;
    static boolean rewardable;
    private static boolean initialized = false;
    private static int creativeId, campaignId, locationId;
    private static String rewardCurrency;
    /**
     * These fill every VAST event. eventId is always eventBase, and interaction is start, end or
     * close. interruptReason is unset, dismiss (on pause), skip (on close before completion) or
     * click.
     */
    private static int eventId = GLAdsConstants.eventBase;
    private static int startInteraction = GLAdsConstants.eventStart;
    private static int viewInteraction = GLAdsConstants.eventEnd;
    private static int completeInteraction = GLAdsConstants.eventClose;
    private static int closeInterruptReason = GLAdsConstants.eventSkip;
    private static int pauseInterruptReason = GLAdsConstants.eventDismiss;
    private static int clickInterruptReason = GLAdsConstants.eventClick;
    private static int startInterruptReason = GLAdsConstants.eventUnset;
    /**
     * startTime is set by the start event, and pausedDuration sums each pause until the next
     * resume. Time spent is (now - startTime - pausedDuration) / 1000; for example, a start at 0
     * ms, a pause from 10000 to 14000 and a close at 20000 give 16 s.
     */
    private static long startTime = 0;
    private static long pausedDuration = 0;
    private static long lastPauseTime = 0;
    /**
     * completed is set by the complete event and decides the close event's interaction and reward.
     * clicked skips tracking for the next pause, and closed stops pause tracking once the ad has
     * been closed.
     */
    private static boolean completed = false;
    private static boolean clicked = false;
    private static boolean closed = false;
    static VASTFullScreen instance = null;

    /**
     * Per-ad flags and pause times are reset here because the fields are static and would
     * otherwise carry over from the previous ad. startTime is not reset here; it waits for the
     * start event.
     */
    VASTFullScreen(String xml, int cid, int cmpID, int location, boolean reward, String currency) {

        creativeId = cid;
        campaignId = cmpID;
        locationId = location;
        rewardable = reward;
        rewardCurrency = currency;
        completed = false;
        clicked = false;
        pausedDuration = 0;
        lastPauseTime = 0;
        closed = false;

        initialize();

        // The parent view is dereferenced without a check here; showVast only posts the creator
        // while a parent view exists.
        player = new VASTPlayer(GLAds.getParentView().getContext(), new VASTFullScreenListener(this));
        player.loadVideoWithData(xml);
    }

    static void closeIfOpen() {
        if (instance != null)
            close();
    }

    /**
     * Does nothing when fullScreenAdState is 1 or there is no parent view. Otherwise the ad is
     * built later, on the view's thread, via post.
     */
    static void showVast(String xml, int cid, int cmpID, int location, boolean reward, String currency) {
        if ((GLAds.fullScreenAdState != 1) && (GLAds.getParentView() != null)) {
            GLAds.getParentView().post(new VASTFullScreenCreator(xml, cid, cmpID, location, reward, currency));
        }
    }

    /**
     * Clears instance and initialized before cancelling, so closeIfOpen then finds nothing to
     * close. isReward is passed through unchanged; close() always passes false.
     */
    static void release(boolean isReward) {
        instance = null;
        initialized = false;
        GLAds.cancelFullScreenAd(isReward, false);
    }

    static void close() {
        closeAd(false);
    }

    static void closeAd(boolean isReward) {
        release(isReward);
    }

    /**
     * Sends a dismiss event carrying the time spent, unless a click came just before, since
     * sendClickEvent has already reported that interruption.
     */
    private static void trackElapsed() {

        if (!clicked) {
            TrackingEvent glEvent = new TrackingEvent();
            glEvent.eventId = eventId;
            glEvent.interaction = viewInteraction;
            glEvent.interruptReason = pauseInterruptReason;
            glEvent.creativeId = creativeId;
            glEvent.campaignId = campaignId;
            glEvent.locationId = locationId;

            glEvent.adType = "video";
            glEvent.additionalParams = Integer.toString(0);
            glEvent.timeSpent = (int) ((System.currentTimeMillis() - startTime - pausedDuration) / 1000);

            GLAds.trackEvent(glEvent);

        }
    }

    @SuppressLint("NewApi")
    static void initialize() {

        // initialized only becomes true once a parent view exists, so calls made without one leave
        // it false and can succeed later.
        if (!initialized) {
            if (GLAds.getParentView() != null) {

                initialized = true;
            }

        }
    }

    // ================= TRACKING METHODS ======================

    public static void handleGLOTTracking(TRACKING_EVENTS_TYPE event) {

        TrackingEvent glEvent = new TrackingEvent();

        glEvent.adType = "video";
        glEvent.campaignId = campaignId;
        glEvent.creativeId = creativeId;
        glEvent.locationId = locationId;
        glEvent.additionalParams = Integer.toString(0);

        glEvent.eventId = eventId;

        // start resets the clock and sends a start event with time 0. close sends a close event if
        // the video completed, checking the reward when rewardable; otherwise it sends an end
        // event with the skip reason. complete only records completion, and any other event sends
        // nothing.
        switch (event) {
            case start:
                glEvent.interruptReason = startInterruptReason;
                glEvent.timeSpent = 0;
                glEvent.interaction = startInteraction;
                startTime = System.currentTimeMillis();
                break;
            case close:
                glEvent.timeSpent = (int) ((System.currentTimeMillis() - startTime - pausedDuration) / 1000);
                closed = true;

                if (completed) {
                    glEvent.interaction = completeInteraction;
                    glEvent.interruptReason = startInterruptReason;

                    if (rewardable)
                        GLAds.checkProfileForReward(rewardCurrency, true);
                } else {
                    glEvent.interaction = viewInteraction;

                    glEvent.interruptReason = closeInterruptReason;
                }

                break;
            case complete:
                completed = true;
                // no event is sent for this
                return;
            default:
                return;
        }

        GLAds.trackEvent(glEvent);
    }

    /**
     * clicked is cleared after every pause, so only the first pause following a click skips the
     * dismiss event.
     */
    public static void onVastActivityPause() {
        if (!closed) {
            trackElapsed();
        }
        clicked = false;

        lastPauseTime = System.currentTimeMillis();
    }

    /**
     * Adds the length of the pause since lastPauseTime; before any pause, lastPauseTime is 0 and
     * nothing is added.
     */
    public static void onVastActivityResume() {
        if (lastPauseTime != 0)
            pausedDuration += System.currentTimeMillis() - lastPauseTime;
    }

    /**
     * Sets clicked before sending, so the pause caused by leaving for the clicked link is not
     * reported again as a dismiss.
     */
    public static void sendClickEvent() {
        clicked = true;

        TrackingEvent glEvent = new TrackingEvent();
        glEvent.eventId = eventId;
        glEvent.interaction = viewInteraction;
        glEvent.interruptReason = clickInterruptReason;
        glEvent.creativeId = creativeId;
        glEvent.campaignId = campaignId;
        glEvent.locationId = locationId;

        glEvent.adType = "video";
        glEvent.additionalParams = Integer.toString(0);
        glEvent.timeSpent = (int) ((System.currentTimeMillis() - startTime - pausedDuration) / 1000);

        GLAds.trackEvent(glEvent);
    }
}
