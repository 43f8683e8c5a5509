package com.solsatra.glads;

/**
 * The player's gender as sent with ad requests; UNKNOWN sends none.
 */
public enum GLAdsGender {
    /**
     * UNKNOWN is declared first, so its ordinal is 0.
     */
    UNKNOWN, MALE, FEMALE
}
