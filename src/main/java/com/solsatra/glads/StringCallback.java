package com.solsatra.glads;

/**
 * Single-method callback that delivers one string value.
 */
public interface StringCallback {
    void onStringReceived(String value);
}
