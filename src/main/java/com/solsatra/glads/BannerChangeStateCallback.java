package com.solsatra.glads;

/**
 * Told of every banner state change: 0 while loading, 1 while shown, 2 when idle.
 */
public interface BannerChangeStateCallback {
    /**
     * Only the new state is passed, not the one it replaces.
     */
    void onBannerStateChanged(int state);
}
