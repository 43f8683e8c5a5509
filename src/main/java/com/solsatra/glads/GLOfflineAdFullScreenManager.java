/*
 * Full screen counterpart of the offline banner manager. It keeps its own generation and language
 * counters, which the shared download loop in GLOfflineAdBannerManager checks through current. It
 * also keeps a rotating pick counter for stored ads.
 */
package com.solsatra.glads;

import org.json.JSONArray;

/**
 * Full screen ads for when no server answers, kept like the offline banners (see
 * GLOfflineAdBannerManager) under the kind "fullscreen".
 */
public class GLOfflineAdFullScreenManager {
    private static volatile int generation = 0;
    private static volatile int langIndex = 0;
    private static int next = 0;

    static void downloadAdFullscreenWithIdArray(JSONArray ids, int lang) {
        int gen;
        synchronized (GLOfflineAdFullScreenManager.class) {
            // Taking the next generation under the class lock keeps a new download and
            // cancelCurrentDownloads from sharing a number, so any older loop sees a mismatch and
            // stops at its next id.
            gen = ++generation;
        }
        GLOfflineAdBannerManager.download("fullscreen", ids, lang, gen);
    }

    static boolean current(int gen, int lang) {
        return gen == generation && lang == langIndex;
    }

    static synchronized void cancelCurrentDownloads() {
        generation++;
    }

    static void setLangIndex(int lang) {
        langIndex = lang;
    }

    static String getContentForFullScreenAd(int lang) {
        return GLOfflineAdBannerManager.storedContent("fullscreen", lang, next++);
    }

    static String getContentForEmbeddedFullScreenAd(int lang) {
        return GLOfflineAdBannerManager.embeddedContent("fullscreen", lang);
    }
}
