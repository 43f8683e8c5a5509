package com.solsatra.glads;

import android.content.Intent;

class GLAdFullScreenLauncher implements Runnable {
    final FullScreenRequest request;

    GLAdFullScreenLauncher(FullScreenRequest request) {
        this.request = request;
    }

    public void run() {
        try {
            // The HTML is stored statically before the activity starts, because only the landscape
            // flag goes in the intent.
            GLAdFullScreen.html = this.request.html;
            Intent intent = new Intent(Utils.getContext(), GLAdFullScreen.class);
            intent.putExtra("landscape", this.request.landscape);
            Utils.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // If the start fails, the error page is shown and the request content is loaded inline
            // into the existing webView.
            GLAdFullScreen.showErrorPage();
            GLAdFullScreen.launched = false;
            GLAdFullScreen.webView.loadDataWithBaseURL(GLAds.getGLAdsBaseURL(), this.request.html, "text/html", "UTF-8", null);
        }

    }
}
