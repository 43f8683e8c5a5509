/*
 * Callback that receives a single int value.
 */
package com.solsatra.glads;

public interface IntCallback {
    void onIntReceived(int value);
}
