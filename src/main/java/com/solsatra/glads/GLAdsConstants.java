package com.solsatra.glads;

/**
 * The banner size (dp) and the event, interaction and interrupt codes of the ads' tracking events.
 */
public class GLAdsConstants {

    //banner
    public static int bannerWidth = 320;
    public static int bannerHeight = 50;
    //events
    public static int eventBase = 165062;
    public static int eventStart = 165063;
    public static int eventEnd = 165064;
    public static int eventClose = 165065;
    public static int eventSkip = 165089;
    public static int eventDismiss = 165088;
    public static int eventClick = 165090;
    /**
     * Used where no interrupt reason applies.
     */
    public static int eventUnset = 0; // empty value
}
