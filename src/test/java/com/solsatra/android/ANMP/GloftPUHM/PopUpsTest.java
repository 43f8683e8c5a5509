/*
 * Checks the popup bridge the engine calls, under Robolectric. Each test launches MainActivity,
 * calls InitPopUps, sets a size and writes a small HTML page into a temporary folder. It then
 * shows that page and drives the WebViewClient callbacks by hand, because no real page load
 * happens. The assertions read the bridge's state code (2 shown, 1 hidden, -1 no popup, as the
 * tests use them), the WebView's visibility and layout, and the intents the activity started. They
 * also read the engine calls listed by GameStart.calls(). PopUpsManager is a singleton shared
 * across tests, so setUp destroys any leftover popup before launching. The helpers view(),
 * finish() and shown() assume a popup WebView already exists.
 */
package com.solsatra.android.ANMP.GloftPUHM;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solsatra.engine.EngineLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The engine's HTML popups (PopUpsBridgeClass), from MainActivity's start. */
@RunWith(RobolectricTestRunner.class)
public class PopUpsTest
{
    /**
     * A new folder for each test, deleted afterwards, so page paths never carry over between
     * tests.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Replaced in every setUp; popup links that open something show up as intents started on this
     * activity.
     */
    private MainActivity activity;

    @Before
    public void setUp()
    {
        // the manager is a singleton that outlives a test: tear down a popup left by another one
        if (PopUpsManager.GetInstance().getWebView() != null)
            PopUpsManager.GetInstance().destroy();
        // The launch asks for the installer first; the loop below drains that request so
        // getNextStartedActivity() in a test returns only what a popup link opened.
        activity = GameStart.launch().get();
        while (shadowOf(activity).getNextStartedActivity() != null) ; // the installer request
        // Cleared after launch so the call lists compared in the tests hold only popup traffic,
        // not what start-up sent.
        EngineLog.clear();
    }

    private String page(String name) throws Exception
    {
        // newFile throws if the name already exists in the folder, so each test uses each page
        // name only once.
        File file = dir.newFile(name);
        // A minimal page whose only link is goto:menu, with the file name as its text; the
        // absolute path returned below is what ShowPopUpsView turns into a file URL.
        Files.write(file.toPath(), ("<html><body><a href=\"goto:menu\">" + name + "</a></body></html>").getBytes(StandardCharsets.UTF_8));
        return file.getAbsolutePath();
    }

    private static WebView view()
    {
        // Throws a NullPointerException when getWebView() is null, so call it only after a show
        // that returned 0 and before a destroy.
        return PopUpsManager.GetInstance().getWebView().webView;
    }

    private static WebViewClient client(WebView view)
    {
        // The client the popup code installed on the WebView; tests call its callbacks directly in
        // place of a real load.
        return shadowOf(view).getWebViewClient();
    }

    /** The WebView reports its page loaded, as it does once the file is read. */
    private static WebView finish()
    {
        WebView view = view();
        // Replays started and then finished for the URL the popup last loaded; the popup stays
        // GONE until onPageFinished runs.
        String url = shadowOf(view).getLastLoadedUrl();
        client(view).onPageStarted(view, url, null);
        client(view).onPageFinished(view, url);
        return view;
    }

    private static WebView shown(String path)
    {
        // 0 means the page was found and loading began; an empty second argument adds nothing
        // after the size parameters.
        assertEquals(0, PopUpsBridgeClass.ShowPopUpsView(path, ""));
        return finish();
    }

    @Test
    public void twoPopupsInARowEachShownWhenItsPageFinished() throws Exception
    {
        // Without this call ShowPopUpsView returns 6 and no popup is created (see
        // showBeforeInitFails).
        assertTrue(PopUpsBridgeClass.InitPopUps());
        // The arguments are x, y, width and height. x and y become the container's left and top
        // padding, while width and height become the WebView's layout size and the width and
        // height URL parameters.
        PopUpsBridgeClass.SetPopUpsViewSize(10, 20, 300, 200);
        String first = page("first.html");
        String second = page("second.html");

        assertEquals(0, PopUpsBridgeClass.ShowPopUpsView(first, "msgID=7"));
        WebView one = view();
        assertEquals("file:///" + first + "?OS=android&width=300&height=200&msgID=7", shadowOf(one).getLastLoadedUrl());
        // Hidden while the page loads; it is shown only on onPageFinished.
        assertEquals(View.GONE, one.getVisibility());
        assertEquals(300, one.getLayoutParams().width);
        assertEquals(200, one.getLayoutParams().height);
        // The WebView sits in its own container, and that container is added to the manager's
        // layout.
        ViewGroup container = (ViewGroup)one.getParent();
        assertEquals(10, container.getPaddingLeft());
        assertEquals(20, container.getPaddingTop());
        assertSame(PopUpsManager.GetInstance().getLayout(), container.getParent());
        finish();
        assertEquals(View.VISIBLE, one.getVisibility());
        // 2 is the shown state.
        assertEquals(2, PopUpsBridgeClass.PopUpsViewState());

        // A second show while the first popup is visible replaces it with a new WebView and
        // detaches the old container, with no hide call in between.
        assertEquals(0, PopUpsBridgeClass.ShowPopUpsView(second, ""));
        WebView two = view();
        assertNotSame(one, two);
        assertNull(container.getParent());
        // An empty second argument leaves the URL ending at the height parameter.
        assertEquals("file:///" + second + "?OS=android&width=300&height=200", shadowOf(two).getLastLoadedUrl());
        assertEquals(View.GONE, two.getVisibility());
        finish();
        assertEquals(View.VISIBLE, two.getVisibility());
        assertEquals(2, PopUpsBridgeClass.PopUpsViewState());
    }

    @Test
    public void linksAreTrackedAndHandled() throws Exception
    {
        // The return value is not checked here; twoPopupsInARow covers it.
        PopUpsBridgeClass.InitPopUps();
        PopUpsBridgeClass.SetPopUpsViewSize(0, 0, 320, 240);
        String path = page("offer.html");

        // http: opens outside, the popup stays
        WebView view = shown(path);
        // Returning true means the client took the link itself. An http link is started on the
        // activity with the same URL and the popup stays visible, so it does not count as a close.
        assertTrue(client(view).shouldOverrideUrlLoading(view, "http://127.0.0.1/news"));
        assertEquals("http://127.0.0.1/news", shadowOf(activity).getNextStartedActivity().getDataString());
        assertSame(view, view());
        assertEquals(View.VISIBLE, view.getVisibility());

        // xpromo:X closes and opens X
        assertTrue(client(view).shouldOverrideUrlLoading(view, "xpromo:market://details?id=other.game"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=other.game", opened.getDataString());
        assertEquals(1, PopUpsBridgeClass.PopUpsViewState());
        assertEquals(View.GONE, view().getVisibility());

        // goto:, exit: and https close without opening anything
        for (String link : new String[] {"goto:menu", "exit:", "https://127.0.0.1/shop"})
        {
            // Each pass shows the page again, because the previous link hid it.
            view = shown(path);
            assertEquals(2, PopUpsBridgeClass.PopUpsViewState());
            // goto:, exit: and https differ from http: each hides the popup and starts nothing.
            assertTrue(client(view).shouldOverrideUrlLoading(view, link));
            assertEquals(link, 1, PopUpsBridgeClass.PopUpsViewState());
            assertEquals(View.GONE, view().getVisibility());
        }
        // Null here means none of the three loop links started anything; the http and xpromo
        // intents were already taken by the earlier getNextStartedActivity calls.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Every link is reported with nativeOnAssetTracking before it is handled, and each link
        // that closes the popup adds nativeOnViewState(1). Showing a page and finishing its load
        // add nothing to this list.
        assertEquals(asList(
                "nativeOnAssetTracking(http://127.0.0.1/news)",
                "nativeOnAssetTracking(xpromo:market://details?id=other.game)", "nativeOnViewState(1)",
                "nativeOnAssetTracking(goto:menu)", "nativeOnViewState(1)",
                "nativeOnAssetTracking(exit:)", "nativeOnViewState(1)",
                "nativeOnAssetTracking(https://127.0.0.1/shop)", "nativeOnViewState(1)"), GameStart.calls());
    }

    @Test
    public void hideThenDestroy() throws Exception
    {
        PopUpsBridgeClass.InitPopUps();
        PopUpsBridgeClass.SetPopUpsViewSize(0, 0, 320, 240);
        String path = page("news.html");
        ViewGroup layout = PopUpsManager.GetInstance().getLayout();
        // Counted before any popup exists, so the final check proves destroy removed the popup's
        // container from the layout.
        int children = layout.getChildCount();

        shown(path);
        // Hide keeps the WebView, since view() still returns it, but makes it GONE and reports
        // state 1 to the engine.
        PopUpsBridgeClass.HidePopUpsView();
        assertEquals(1, PopUpsBridgeClass.PopUpsViewState());
        assertEquals(View.GONE, view().getVisibility());
        assertEquals(asList("nativeOnViewState(1)"), GameStart.calls());

        shown(path);
        // Passing true shows the progress dialog; the test reads the manager's field to check that
        // destroy dismisses it.
        PopUpsManager.GetInstance().loadInView("loading", true);
        ProgressDialog spinner = PopUpsManager.GetInstance().progressDialog;
        assertTrue(spinner.isShowing());
        // Destroy dismisses the spinner, drops the WebView so that getWebView() is null and the
        // state is -1, and removes the container.
        PopUpsBridgeClass.DestroyPopUps();
        assertFalse(spinner.isShowing());
        assertNull(PopUpsManager.GetInstance().getWebView());
        assertEquals(-1, PopUpsBridgeClass.PopUpsViewState());
        assertEquals(children, layout.getChildCount());
    }

    @Test
    public void missingFileShowsNothing() throws Exception
    {
        PopUpsBridgeClass.InitPopUps();
        PopUpsBridgeClass.SetPopUpsViewSize(0, 0, 320, 240);
        // a popup already shown before the missing one
        shown(page("shown.html"));
        // Cleared so that the first recorded call below is the one the missing file caused.
        EngineLog.clear();

        // A path to a file that does not exist returns 1. The popup shown before is hidden (state
        // 1), and the engine is told error 1.
        assertEquals(1, PopUpsBridgeClass.ShowPopUpsView(new File(dir.getRoot(), "missing.html").getPath(), ""));
        assertEquals(1, PopUpsBridgeClass.PopUpsViewState());
        assertEquals(View.GONE, view().getVisibility());
        assertEquals("nativeOnErrorMessage(1)", GameStart.calls().get(0));
    }

    @Test
    public void loadErrorBeforeShownKeepsThePopupHidden() throws Exception
    {
        PopUpsBridgeClass.InitPopUps();
        PopUpsBridgeClass.SetPopUpsViewSize(0, 0, 320, 240);
        assertEquals(0, PopUpsBridgeClass.ShowPopUpsView(page("broken.html"), ""));
        WebView view = view();
        String url = shadowOf(view).getLastLoadedUrl();
        client(view).onPageStarted(view, url, null);
        // The load error comes between start and finish, so the finish that follows does not show
        // the popup. The engine gets error -1 and the state is 1, not 2.
        client(view).onReceivedError(view, WebViewClient.ERROR_FILE, "unreadable", url);
        client(view).onPageFinished(view, url);

        assertEquals(View.GONE, view.getVisibility());
        assertEquals(1, PopUpsBridgeClass.PopUpsViewState());
        assertEquals(asList("nativeOnErrorMessage(-1)"), GameStart.calls());
    }

    @Test
    public void showBeforeInitFails() throws Exception
    {
        // No InitPopUps was called, and setUp destroyed any earlier popup. Show therefore returns
        // 6, no popup exists (state -1), and the engine is told error 6.
        assertEquals(6, PopUpsBridgeClass.ShowPopUpsView(page("early.html"), ""));
        assertEquals(-1, PopUpsBridgeClass.PopUpsViewState());
        assertEquals(asList("nativeOnErrorMessage(6)"), GameStart.calls());
    }
}
