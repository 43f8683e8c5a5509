/*
 * A single-method callback that receives a view state as an int code.
 */
package com.solsatra.android.ANMP.GloftPUHM;

public interface ViewStateListener
{
    void onViewState(int viewState);
}
