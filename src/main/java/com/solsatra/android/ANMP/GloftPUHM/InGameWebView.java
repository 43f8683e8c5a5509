/*
 * A WebView that reports D-pad and gamepad button presses to InGameBrowser before the input method
 * sees them. ACTION_DOWN events go to the browser's onKeyDown and ACTION_UP events to its onKeyUp.
 * Other actions and other keys are not forwarded. The return value comes from the superclass in
 * every case, whatever the browser does with the key.
 */
package com.solsatra.android.ANMP.GloftPUHM;

import android.content.Context;
import android.view.KeyEvent;
import android.webkit.WebView;

class InGameWebView extends WebView {
    final InGameBrowser browser;

    public InGameWebView(InGameBrowser browser, Context context) {
        super(context);
        this.browser = browser;
    }

    /**
     * D-pad directions and gamepad buttons are forwarded to the browser and still dispatched
     * normally after that.
     */
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        switch(event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_BUTTON_A:
            case KeyEvent.KEYCODE_BUTTON_B:
            case KeyEvent.KEYCODE_BUTTON_X:
            case KeyEvent.KEYCODE_BUTTON_Y:
            case KeyEvent.KEYCODE_BUTTON_L1:
            case KeyEvent.KEYCODE_BUTTON_R1:
            case KeyEvent.KEYCODE_BUTTON_START:
            case KeyEvent.KEYCODE_BUTTON_SELECT:
                if(event.getAction() == KeyEvent.ACTION_DOWN) {
                    this.browser.onKeyDown(event.getKeyCode(), event);
                } else if(event.getAction() == KeyEvent.ACTION_UP) {
                    this.browser.onKeyUp(event.getKeyCode(), event);
                }
        }

        return super.dispatchKeyEventPreIme(event);
    }
}
