package com.solsatra.android.ANMP.GloftPUHM.installer;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solsatra.android.ANMP.GloftPUHM.R;

class ShowToastRunnable implements Runnable {
    final GameInstaller installer;
    final String message;
    final String title;

    ShowToastRunnable(GameInstaller installer, String message, String title) {
        this.installer = installer;
        this.message = message;
        this.title = title;
    }

    /**
     * Builds and shows a long, centered toast with a custom view. The view is inflated from the
     * download toast layout, its message text is set, and the title is set only when one was
     * given. With a null title, the title view keeps whatever text the layout defines.
     */
    public void run() {
        LayoutInflater inflater = installer.getLayoutInflater();
        View layout = inflater.inflate(R.layout.gi_layout_download_toast_message, (ViewGroup) installer.findViewById(R.id.toast_layout));
        ((TextView) layout.findViewById(R.id.data_downloader_toast_message)).setText(this.message);
        if (this.title != null) {
            ((TextView) layout.findViewById(R.id.data_downloader_toast_title)).setText(this.title);
        }
        // The toast is created with the application context, not the installer itself, while its
        // view comes from the installer's own layout inflater.
        Toast toast = new Toast(installer.getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
}
