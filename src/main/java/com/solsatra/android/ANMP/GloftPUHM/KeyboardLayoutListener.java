/*
 * On every global layout, stores in MainActivity.instance.keyboardHeight how much of the root view
 * lies outside the visible window frame. For example, a 1920-pixel-high view with a visible frame
 * from 0 to 1200 gives 720.
 */
package com.solsatra.android.ANMP.GloftPUHM;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final MainActivity activity;
    final View rootView;

    KeyboardLayoutListener(MainActivity activity, View rootView)
    {
        this.activity = activity;
        this.rootView = rootView;
    }

    @Override
    public void onGlobalLayout()
    {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);

        int visibleHeight = r.bottom - r.top;
        int height = rootView.getHeight();
        int heightDiff = height - visibleHeight;

        MainActivity.instance.keyboardHeight = heightDiff;
    }
}
