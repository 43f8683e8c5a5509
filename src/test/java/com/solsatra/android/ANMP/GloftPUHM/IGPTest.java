/*
 * Drives the in-game promotion screen and the ad browser under Robolectric after GameStart has
 * started MainActivity. launchIGP asks InGamePromotionPlugin for the screen, takes the request 400
 * that MainActivity starts, and builds IGPFreemiumActivity from its intent. The main and request
 * fields it sets are what assertEngineToldClosed later uses to feed the result back, so launchIGP
 * must come first. The WebViewClient is called directly to check loading, link handling and
 * errors, and the engine's side is read from EngineLog. Rewards are fetched from a loopback HTTP
 * server, and serverUrl, which tests point elsewhere, is restored after each one.
 */
package com.solsatra.android.ANMP.GloftPUHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.solsatra.android.ANMP.GloftPUHM.PackageUtils.InGamePromotionPlugin;
import com.solsatra.engine.EngineLog;
import com.solsatra.glads.GLAds;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class IGPTest
{
    private MainActivity main;
    private ShadowActivity.IntentForResult request;

    @After
    public void restoreServer()
    {
        // serverUrl is static, so a test's loopback address would otherwise carry into the next
        // test.
        IGPFreemiumActivity.serverUrl = "https://ads.example";
    }

    /** The engine's launchIGP(language, portrait) after the game started: the promotion screen for result 400. */
    private IGPFreemiumActivity launchIGP(int language, boolean portrait)
    {
        main = GameStart.startGame();
        // true means the request was made; the screen itself exists only once it is built from the
        // started intent.
        assertTrue(InGamePromotionPlugin.launchIGP(language, portrait));
        request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(400, request.requestCode);
        // Built from the request's own intent, so it receives whatever launchIGP put in it.
        return Robolectric.buildActivity(IGPFreemiumActivity.class, request.intent).setup().get();
    }

    private static WebView page(IGPFreemiumActivity igp)
    {
        return igp.findViewById(R.id.igp_webview);
    }

    private static void assertOpened(Activity activity, String uri)
    {
        // Each call consumes the next started activity, so calls must follow the order in which
        // the links were followed.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(uri, opened.getDataString());
    }

    /** Closing the promotion screen answers MainActivity's request 400, which tells the engine. */
    private void assertEngineToldClosed(IGPFreemiumActivity igp)
    {
        assertTrue(igp.isFinishing());
        // Cleared first so the check sees only what this result triggers.
        EngineLog.clear();
        // The result code the screen set is handed to MainActivity as the answer to the same
        // request.
        shadowOf(main).receiveResult(request.intent, shadowOf(igp).getResultCode(), null);
        assertTrue(EngineLog.calls().contains("NativeOnIGPClosed()"));
    }

    @Test
    public void launchIGPShowsThePageOfTheLanguageWithAProgressDialogWhileLoading()
    {
        // Language 2 loads lang=de in portrait; later, -3 gives lang=en in landscape.
        IGPFreemiumActivity igp = launchIGP(2, true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, igp.getRequestedOrientation());
        WebView web = page(igp);
        assertEquals("https://ads.example/igp/index.php?lang=de", shadowOf(web).getLastLoadedUrl());

        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, "https://ads.example/igp/index.php?lang=de", null);
        // The dialog is created at page start, so the latest dialog is the progress one.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        client.onPageFinished(web, "https://ads.example/igp/index.php?lang=de");
        assertFalse(progress.isShowing());
        // On finish the field is cleared as well as the dialog dismissed.
        assertNull(igp.progressDialog);

        IGPFreemiumActivity landscape = launchIGP(-3, false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, landscape.getRequestedOrientation());
        assertEquals("https://ads.example/igp/index.php?lang=en", shadowOf(page(landscape)).getLastLoadedUrl());
    }

    @Test
    public void pageLinksLaunchGamesOpenStoresAndFollowRedirects()
    {
        // The expected redirect URLs below are built from this prefix.
        String server = IGPFreemiumActivity.serverUrl = "http://127.0.0.1:9";
        IGPFreemiumActivity igp = launchIGP(0, false);
        WebView web = page(igp);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // A play: link naming the game's own package starts MainActivity and is handled, not
        // loaded.
        assertTrue(client.shouldOverrideUrlLoading(web, "play:" + igp.getPackageName() + "?from=igp"));
        assertEquals(MainActivity.class.getName(), shadowOf(igp).getNextStartedActivity().getComponent().getClassName());

        // A PLAY redirect stores the install fallback; a missing game then loads it, once.
        String redir = server + "/redir/?t=bundle&ctg=PLAY&type=SKTMARKET&pp=1";
        // The PLAY redirect is loaded without its pp parameter, and the screen keeps a fallback
        // for a game that turns out to be missing.
        assertTrue(client.shouldOverrideUrlLoading(web, redir));
        assertEquals(server + "/redir/?t=bundle&ctg=PLAY&type=SKTMARKET", shadowOf(web).getLastLoadedUrl());
        // no.such.game is not installed, so the stored fallback loads: t=game, ctg=FRINSTALL,
        // old_ctg=PLAY, same type.
        assertTrue(client.shouldOverrideUrlLoading(web, "play:no.such.game"));
        assertEquals(server + "/redir/?t=game&ctg=FRINSTALL&old_ctg=PLAY&type=SKTMARKET", shadowOf(web).getLastLoadedUrl());
        // Cleared after use, so the fallback loads only once.
        assertNull(igp.fallbackUrl);
        // A redirect of another category returns false, leaving the WebView to load it.
        assertFalse(client.shouldOverrideUrlLoading(web, server + "/redir/?ctg=GAME"));

        assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=a.b"));
        assertOpened(igp, "market://details?id=a.b");
        // A web link to the store host opens under the amzn scheme; a link: prefix is stripped
        // first and mapped the same way.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.amazon.com/dp/1"));
        assertOpened(igp, "amzn://www.amazon.com/dp/1");
        assertTrue(client.shouldOverrideUrlLoading(web, "link:https://www.amazon.com/dp/2"));
        assertOpened(igp, "amzn://www.amazon.com/dp/2");
        // skt: opens only what follows the prefix.
        assertTrue(client.shouldOverrideUrlLoading(web, "skt:0000123"));
        assertOpened(igp, "0000123");
        // Any other link: URL opens as given in a VIEW intent.
        assertTrue(client.shouldOverrideUrlLoading(web, "link:http://127.0.0.1/news"));
        assertOpened(igp, "http://127.0.0.1/news");
        // None of these links closes the screen; unavailable: below does.
        assertFalse(igp.isFinishing());

        assertTrue(client.shouldOverrideUrlLoading(web, "unavailable:"));
        assertEngineToldClosed(igp);
    }

    @Test
    public void closeButtonDarkensWhilePressedAndClosesOnReleaseInside()
    {
        IGPFreemiumActivity igp = launchIGP(0, false);
        ImageButton close = igp.findViewById(R.id.igp_close_button);
        // PorterDuffColorFilter equality compares color and mode, so these can be matched against
        // the button's filter: alpha 100 darkens, alpha 0 clears.
        PorterDuffColorFilter dark = new PorterDuffColorFilter(Color.argb(100, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        PorterDuffColorFilter clear = new PorterDuffColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);

        close.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(dark, close.getColorFilter());
        // Released at (-5, -5), outside the button: the filter clears but the screen stays open.
        close.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, -5, -5, 0));
        assertEquals(clear, close.getColorFilter());
        assertFalse(igp.isFinishing());

        close.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Released inside, at (0, 0): the screen closes.
        close.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEngineToldClosed(igp);
    }

    @Test
    public void loadErrorHidesThePageAndShowsTheLanguagesErrorWhoseButtonCloses()
    {
        IGPFreemiumActivity igp = launchIGP(4, false);
        WebView web = page(igp);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; language 4 selects the es error text and the
        // Aceptar button.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", "https://ads.example/igp/index.php?lang=es");

        assertEquals(View.INVISIBLE, web.getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(igp.getString(R.string.igp_error_es), shadowOf(dialog).getMessage().toString());
        assertEquals("Aceptar", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click finishes the activity through the main looper, so the looper is idled before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEngineToldClosed(igp);
    }

    @Test
    public void adBrowserLinkOpensTheBrowserWhichHandlesLinksAndErrors() throws Exception
    {
        main = GameStart.startGame();
        // The browser copies languageIndex into langIndex when created, as the assertion after
        // setup shows.
        InGameBrowser.languageIndex = 5;
        // The id given here replaces the token in the fbid parameter, so the loaded URL carries
        // fbid=fb7.
        GLAds.setFacebookID("fb7");
        // An ad's browser: link calls glads Utils.openInGameBrowserWithUrl (a package-private class).
        Method open = Class.forName("com.solsatra.glads.Utils").getMethod("openInGameBrowserWithUrl", String.class);
        open.setAccessible(true);
        open.invoke(null, "http://127.0.0.1/offer?fbid=FACEBOOK_ID");
        Intent start = shadowOf(main).getNextStartedActivity();
        assertEquals(InGameBrowser.class.getName(), start.getComponent().getClassName());
        InGameBrowser browser = Robolectric.buildActivity(InGameBrowser.class, start).setup().get();
        assertEquals(InGameBrowser.langIndex, InGameBrowser.languageIndex);

        // The WebView is found as the container's first child, not by a layout id.
        WebView web = (WebView) ((ViewGroup) browser.findViewById(R.id.igp_browser_container)).getChildAt(0);
        assertEquals("http://127.0.0.1/offer?fbid=fb7", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        View spinner = browser.findViewById(R.id.igp_browser_progress);
        // The spinner is visible from page start to page finish, then GONE rather than merely
        // invisible.
        client.onPageStarted(web, "http://127.0.0.1/offer", null);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        client.onPageFinished(web, "http://127.0.0.1/offer");
        assertEquals(View.GONE, spinner.getVisibility());

        // mailto: and market: links open as given; link: URLs map as in the promotion screen.
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:a@b.c"));
        assertOpened(browser, "mailto:a@b.c");
        assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=a.b"));
        assertOpened(browser, "market://details?id=a.b");
        assertTrue(client.shouldOverrideUrlLoading(web, "link:https://www.amazon.com/dp/2"));
        assertOpened(browser, "amzn://www.amazon.com/dp/2");
        assertTrue(client.shouldOverrideUrlLoading(web, "link:http://127.0.0.1/news"));
        assertOpened(browser, "http://127.0.0.1/news");
        // goto: links are handled, and a GAME redirect is left to the WebView; none of this
        // finishes the browser.
        assertTrue(client.shouldOverrideUrlLoading(web, "goto:shop"));
        assertFalse(client.shouldOverrideUrlLoading(web, "http://127.0.0.1/redir/?type=GAME"));
        assertFalse(browser.isFinishing());

        client.onReceivedError(web, -2, "host lookup", "http://127.0.0.1/offer");
        assertEquals(View.INVISIBLE, web.getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message comes from errorMessageIds at the browser's langIndex, 5 here.
        assertEquals(browser.getString(browser.errorMessageIds[InGameBrowser.langIndex]),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(browser.isFinishing());
    }

    /** The engine's fetchRewards("GAME", 1) against a loopback server answering body (none when null): what the engine was told. */
    private List<String> fetchRewards(String body, String[] query) throws Exception
    {
        // Port 0 gives a free loopback port; the handler stores the request's query in query[0],
        // an array so the lambda can pass it out.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/redir/rewards.php", exchange -> {
            query[0] = exchange.getRequestURI().getQuery();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        IGPFreemiumActivity.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        // With no body the server is stopped before the fetch, so the request gets no answer and
        // the handler, which needs body, never runs.
        if (body == null)
            server.stop(0);

        EngineLog.clear();
        IGPFreemiumActivity.fetchRewards("GAME", 1);
        // calls() leaves out the billing lookups, so only the rewards calls remain.
        List<String> calls = GameStart.calls();
        // Done at the message or the error, which come last.
        for (int i = 0; i < 400 && (calls.isEmpty() || calls.get(calls.size() - 1).startsWith("NativeOnRewardItem(")); i++)
        {
            Thread.sleep(50);
            calls = GameStart.calls();
        }
        server.stop(0);
        return calls;
    }

    @Test
    public void engineRewardsFetchTellsTheEngineEachItemThenTheMessageOrTheError() throws Exception
    {
        GameStart.startGame();
        String[] query = new String[1];
        // Each item is reported in the order given, its fields in JSON order, and then the
        // message's title and content.
        assertEquals("[NativeOnRewardItem(7, gems, 50, 1, OTHR, 2026-01-02), NativeOnRewardItem(8, coins, 900, 0, MORE, 2026-01-03), "
                + "NativeOnRewardMessage(Rewards, Two gifts)]", fetchRewards("{\"status\":0,\"items\":["
                + "{\"id\":7,\"type\":\"gems\",\"amount\":50,\"isInstall\":1,\"destGameCode\":\"OTHR\",\"creation\":\"2026-01-02\"},"
                + "{\"id\":8,\"type\":\"coins\",\"amount\":900,\"isInstall\":0,\"destGameCode\":\"MORE\",\"creation\":\"2026-01-03\"}],"
                + "\"message\":{\"title\":\"Rewards\",\"content\":\"Two gifts\"}}", query).toString());
        // The query starts with the action, the game code and version, lang=fr and an android id,
        // in that order.
        assertTrue(query[0], query[0].startsWith("action=retrieveItems&game_code=GAME&game_ver=1.0.4d&lang=fr&androidid="));
        // A non-zero status is reported as an error with that status and the message string.
        assertEquals("[NativeOnRewardError(3, Unknown game)]", fetchRewards("{\"status\":3,\"message\":\"Unknown game\"}", query).toString());
        // Status 0 with an empty items list is still an error, with code 0.
        assertEquals("[NativeOnRewardError(0, No items retrieved.)]", fetchRewards("{\"status\":0,\"items\":[]}", query).toString());
        // With no server answering, the error code is -1.
        assertEquals("[NativeOnRewardError(-1, Response is null. Check your network connection.)]", fetchRewards(null, query).toString());
    }
}
