/*
 * Shows or hides the FrameLayout that holds a given button, wrapped as a Runnable so the change
 * can be queued and run later. Any failure to find or cast either view is silently ignored.
 */
package com.solsatra.android.ANMP.GloftPUHM.installer;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

class ButtonParentVisibilitySetter implements Runnable {
    final GameInstaller installer;
    final int buttonId;
    final boolean visible;
    
    
    ButtonParentVisibilitySetter(GameInstaller gameInstaller, int id, boolean show) {
        installer = gameInstaller;
        buttonId = id;
        visible = show;
    }
    
    @Override
    public void run() {
        try {
            FrameLayout parent =
            (FrameLayout) ((Button) installer.findViewById(buttonId)).getParent();
            // GONE, unlike INVISIBLE, also gives up the parent's space in the layout.
            parent.setVisibility(visible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
        }
    }
}
