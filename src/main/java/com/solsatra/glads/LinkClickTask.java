/*
 * Runnable that opens a clicked ad link in the browser, then reports the click for banners, or for
 * full-screen ads reports it and closes the ad.
 */
package com.solsatra.glads;

class LinkClickTask implements Runnable {
    final AdWebViewClient client;
    final String link;

    LinkClickTask(AdWebViewClient client, String clickedLink) {
        this.client = client;
        link = clickedLink;
    }

    public void run() {
        String resolved = client.resolveRedirect(link);
        // A null from resolveRedirect falls back to the original link.
        if (resolved == null) {
            resolved = link;
        }

        // Every "link:" occurrence is removed before opening.
        client.openInBrowser(resolved.replace("link:", ""));
        if (client.adType == AdWebViewClient.TYPE_BANNER) {
            GLAdBanner.sendClickEvent();
        }

        if (client.adType == AdWebViewClient.TYPE_FULLSCREEN) {
            GLAdFullScreen.onAdClicked();
            GLAdFullScreen.closeFullScreen();
        }
    }
}
