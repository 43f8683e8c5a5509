package com.solsatra.android.ANMP.GloftPUHM;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The ads' in-game browser: glads Utils copies the language and accounts into the static fields,
 * then calls showInGameBrowserWithUrl. The page runs in an InGameWebView driven by
 * BrowserWebViewClient, which handles its links and shows the error dialog that closes it.
 */
public class InGameBrowser extends Activity
{
    // The language index into GLAds' language table; glads Utils writes langIndex, the error dialog
    // reads languageIndex: onCreate makes them one value.
    public static int langIndex = 0;
    static int languageIndex = 0;

    // Filled into a URL's ANONYMOUS_ACCOUNT, FACEBOOK_ID and GLIVE_USERNAME placeholders, as in the ad requests.
    public static String anonymousAccount = "";
    public static String facebookId = "";
    public static String gliveAccount = "";

    /**
     * Set in onCreate and cleared in onDestroy only by the same instance, so an older browser
     * ending does not wipe a newer one's value.
     */
    private static InGameBrowser instance = null;

    // The error dialog's texts, indexed by languageIndex: the promotion screen's own.
    int[] buttonLabelIds = IGPFreemiumActivity.okButtonTextIds;
    int[] errorMessageIds = IGPFreemiumActivity.errorMessageIds;

    private View progress;

    /**
     * Opens the browser over the game on url, its account placeholders filled in.
     */
    public static void showInGameBrowserWithUrl(String url)
    {
        // replace changes every occurrence. An empty account leaves an empty value where its
        // placeholder stood.
        url = url.replace("ANONYMOUS_ACCOUNT", anonymousAccount).replace("FACEBOOK_ID", facebookId)
                .replace("GLIVE_USERNAME", gliveAccount);

        Activity game = MainActivity.getActivityContext();
        game.startActivity(new Intent(game, InGameBrowser.class).putExtra("url", url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        instance = this;
        // Copied once here, so a later change of langIndex affects only the next browser.
        languageIndex = langIndex;

        setContentView(R.layout.igp_browser);
        progress = findViewById(R.id.igp_browser_progress);

        // Added below at index 0, so the WebView is drawn under the container's other children.
        InGameWebView webView = new InGameWebView(this, this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new BrowserWebViewClient(this));
        ((FrameLayout) findViewById(R.id.igp_browser_container)).addView(webView, 0,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy()
    {
        if (instance == this)
            instance = null;
        super.onDestroy();
    }

    void onPageLoadStarted()
    {
        progress.setVisibility(View.VISIBLE);
    }

    void onPageLoadFinished()
    {
        progress.setVisibility(View.GONE);
    }

    void closeBrowser()
    {
        finish();
    }

    void openMarketUrl(String url)
    {
        openLink(url);
    }

    void openAmazonUrl(String url)
    {
        openLink(url);
    }

    void openSktUrl(String url)
    {
        openLink(url);
    }

    /**
     * Opens the URL outside the game, in the app that handles it; nothing happens when there is none
     * or no browser is open.
     */
    static void openLink(String url)
    {
        // A link that arrives when no browser is open, or after it closed, is ignored.
        if (instance == null)
            return;

        try
        {
            instance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        catch (ActivityNotFoundException e)
        {
        }
    }
}
