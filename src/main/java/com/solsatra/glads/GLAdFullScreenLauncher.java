package com.solsatra.glads;

import android.content.Intent;

class GLAdFullScreenLauncher implements Runnable {
    final FullScreenRequest params;

    GLAdFullScreenLauncher(FullScreenRequest request) {
        this.params = request;
    }

    public void run() {
        try {
            // The URL is stored statically before the activity starts, because only the landscape
            // flag goes in the intent.
            GLAdFullScreen.url = this.params.url;
            Intent intent = new Intent(Utils.getContext(), GLAdFullScreen.class);
            intent.putExtra("landscape", this.params.landscape);
            Utils.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // If the start fails, the error page is shown and the request content is loaded inline
            // into the existing webView.
            GLAdFullScreen.showErrorPage();
            GLAdFullScreen.launched = false;
            GLAdFullScreen.webView.loadDataWithBaseURL(GLAds.getGLAdsBaseURL(), this.params.url, "text/html", "UTF-8", null);
        }

    }
}
