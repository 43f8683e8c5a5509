/*
 * Holds one ad tracking event and renders it as semicolon-separated "key:value; " pairs. Fields
 * default to 0 and empty strings. The no-argument constructor leaves eventId at 0, so callers such
 * as VASTFullScreen fill every field themselves. The second constructor builds a complete view
 * event from its arguments.
 */
package com.solsatra.glads;

/**
 * Class representing a tracking event
 */
class TrackingEvent {
    public int campaignId;
    public int eventId;
    public int interaction;
    public int interruptReason;
    public int creativeId;
    public int locationId;
    public int timeSpent;
    public String adType = "";
    public String additionalParams = "";

    public TrackingEvent() {
    }

    /** A view event (eventBase) of the given ad, with no extra params and the whole seconds since startTime. */
    TrackingEvent(int interaction, int interruptReason, int creativeId, int campaignId, int locationId, String adType, long startTime) {
        this.eventId = GLAdsConstants.eventBase;
        this.interaction = interaction;
        this.interruptReason = interruptReason;
        this.creativeId = creativeId;
        this.campaignId = campaignId;
        this.locationId = locationId;
        this.adType = adType;
        this.additionalParams = "0";
        // Integer division truncates to whole seconds; for example, 2999 ms since startTime gives
        // 2.
        this.timeSpent = (int) ((System.currentTimeMillis() - startTime) / 1000L);
    }

    @Override
    public String toString() {
        String ret;
        // With default fields this yields "campaignID:0; eventID:0; ... ad_type:;
        // additional_params:; ", including a trailing "; ".
        ret = "campaignID:" + campaignId + "; " +
                "eventID:" + eventId + "; " +
                "interaction:" + interaction + "; " +
                "interrupt_reason:" + interruptReason + "; " +
                "creative_id:" + creativeId + "; " +
                "location_id:" + locationId + "; " +
                "time_spent:" + timeSpent + "; " +
                "ad_type:" + adType + "; " +
                "additional_params:" + additionalParams + "; ";
        return ret;
    }
}
