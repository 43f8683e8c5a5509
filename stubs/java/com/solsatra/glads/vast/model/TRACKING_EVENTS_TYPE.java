package com.solsatra.glads.vast.model;

/**
 * Stand-in for the VAST player's tracking event kinds (an outside SDK), named as in VAST documents.
 */
public enum TRACKING_EVENTS_TYPE {
    start, complete, close
}
