package com.solsatra.glads;

import com.solsatra.android.ANMP.GloftPUHM.iab.utils.SUtils;

import org.json.JSONArray;

/**
 * Banners for when no server answers. The server's offline list gives asset ids; each one's HTML
 * comes from ?ad=banner&offline=1&id=ID and is kept under files/glads/banner/LANG with an index
 * of the ids kept, and they are shown in turn. Banners shipped in the app's assets
 * (glads/banner_LANG.html) are the embedded fallback. The full screen manager shares the download
 * loop and the storage helpers.
 */
public class GLOfflineAdBannerManager {
    /**
     * The generation goes up on each new download or cancel. A running loop compares it with the
     * value it started with.
     */
    private static volatile int generation = 0;
    private static volatile int langIndex = 0;
    private static int next = 0;

    /**
     * Runs on the caller's thread; a cancel or a language change stops it and keeps the old index.
     */
    static void downloadBannersWithIdArray(JSONArray ids, int lang) {
        int gen;
        synchronized (GLOfflineAdBannerManager.class) {
            // A new download makes any earlier loop stale at that loop's next check.
            gen = ++generation;
        }
        download("banner", ids, lang, gen);
    }

    /** The download loop of both managers: stops when the kind's manager is cancelled or changes language. */
    static void download(String kind, JSONArray ids, int lang, int gen) {
        StringBuilder stored = new StringBuilder();
        for (int i = 0; i < ids.length(); i++) {
            // Checked before each fetch, so a cancel takes effect after at most one more fetch.
            if (!current(kind, gen, lang)) return;
            // Ids that fail are left out. The index ends in a comma, for example "3,7,".
            if (fetchAsset(kind, ids.optString(i), lang)) stored.append(ids.optString(i)).append(",");
        }
        // A stopped run keeps the old index, even though it may already have rewritten some asset
        // files.
        if (current(kind, gen, lang)) Utils.writeFile(folder(kind, lang), "ids", stored.toString());
    }

    private static boolean current(String kind, int gen, int lang) {
        // Kinds other than "banner" use the full screen manager's generation and language.
        if (!kind.equals("banner")) return GLOfflineAdFullScreenManager.current(gen, lang);
        return gen == generation && lang == langIndex;
    }

    static synchronized void cancelCurrentDownloads() {
        generation++;
    }

    static void setLangIndex(int lang) {
        langIndex = lang;
    }

    static String getContentForBanner(int lang) {
        // next advances even when nothing is stored.
        return storedContent("banner", lang, next++);
    }

    static String getContentForEmbeddedBanner(int lang) {
        return embeddedContent("banner", lang);
    }

    static String folder(String kind, int lang) {
        // lang must be a valid index into languageCodes.
        return "/glads/" + kind + "/" + GLAds.languageCodes[lang];
    }

    /** Fetches and keeps one asset; false when the server gives nothing. */
    static boolean fetchAsset(String kind, String id, int lang) {
        String content = GLAds.postForm(GLAds.glAdsBaseUrl + "?ad=" + kind + "&offline=1&id=" + id, GLAds.getEncryptedRequestUrl(), -1);
        if (content == null || content.length() == 0) return false;
        Utils.writeFile(folder(kind, lang), id + ".html", content);
        return true;
    }

    /** The pick-th kept asset, counting round the index; "" when none is kept. */
    static String storedContent(String kind, int lang, int pick) {
        String index = Utils.readFile(folder(kind, lang), "ids");
        // "" tells the caller there is nothing kept, so it can use the embedded banner.
        if (index == null || index.length() == 0) return "";
        String[] ids = index.split(",");
        // split drops the trailing empty entry. With ids "3,7," and pick 5, the file is 7.html.
        String content = Utils.readFile(folder(kind, lang), ids[pick % ids.length] + ".html");
        // An id listed in the index whose file is gone also gives "".
        return content != null ? content : "";
    }

    static String embeddedContent(String kind, int lang) {
        try {
            // Any failure, such as an asset that is not there, gives "".
            return new String(SUtils.ReadStream(Utils.getContext().getAssets().open("glads/" + kind + "_" + GLAds.languageCodes[lang] + ".html")), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
