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
     * Keycodes 19–22 are D-pad directions and 96–109 gamepad buttons; action 0 is ACTION_DOWN and
     * 1 is ACTION_UP. They are forwarded to the browser and still dispatched normally after that.
     */
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        switch(event.getKeyCode()) {
            case 19:
            case 20:
            case 21:
            case 22:
            case 96:
            case 97:
            case 99:
            case 100:
            case 102:
            case 103:
            case 108:
            case 109:
                if(event.getAction() == 0) {
                    this.browser.onKeyDown(event.getKeyCode(), event);
                } else if(event.getAction() == 1) {
                    this.browser.onKeyUp(event.getKeyCode(), event);
                }
        }

        return super.dispatchKeyEventPreIme(event);
    }
}
