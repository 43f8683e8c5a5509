/*
 * Puts a progress string into the installer's fixed progress text view and makes that view
 * visible, wrapped as a Runnable. If the view is not found, nothing happens.
 */
package com.solsatra.android.ANMP.GloftPUHM.installer;

import android.view.View;
import android.widget.TextView;

import com.solsatra.android.ANMP.GloftPUHM.R;

class ProgressTextSetter implements Runnable {
    final GameInstaller installer;
    final String text;
    
    ProgressTextSetter(GameInstaller gameInstaller, String progress) {
        installer = gameInstaller;
        text = progress;
    }
    
    @Override
    public void run() {
        try {
            TextView textView = (TextView) installer.findViewById(R.id.data_downloader_progress_text);
            if (textView != null) {
                textView.setVisibility(View.VISIBLE);
                // The view is made visible on every run, even when it is already shown.
                textView.setText(text);
            }
        } catch (Exception e) {
        }
    }
}
