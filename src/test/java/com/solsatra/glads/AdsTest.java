/*
 * Exercises the ad library against a loopback server started for each test. The /ads handler
 * decodes every form post into the requests list and replies with the value of the last answers
 * key found in the query; /redir replies with a redirect. setUp starts the game, drains the
 * activities it started and resets the library's static state, so no test sees another's ads,
 * views or callbacks. Tests drive HTML, MRAID and VAST banners, full-screen ads and ad links by
 * calling the web view clients directly. They check the outcome through the engine's call log, the
 * library's states and the intents started from the game.
 */
package com.solsatra.glads;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.VideoView;

import com.solsatra.android.ANMP.GloftPUHM.GameStart;
import com.solsatra.android.ANMP.GloftPUHM.InGameBrowser;
import com.solsatra.android.ANMP.GloftPUHM.MainActivity;
import com.solsatra.engine.EngineLog;
import com.solsatra.glads.mraid.MRAIDView;
import com.solsatra.glads.vast.VASTActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The ad jobs from the game's start, against a loopback ad server reading the encoded form posts. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Insertion order matters: when several keys occur in a query, the value of the last one added
     * wins. Server threads read the map while the test thread writes it, so the handler iterates
     * under the map's own lock.
     */
    private final Map<String, String> answers = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    /**
     * Server threads add to this list while the test thread reads it.
     */
    private final List<String> requests = new CopyOnWriteArrayList<String>();
    private HttpServer server;
    private MainActivity game;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ads", ex -> {
            String query = ex.getRequestURI().getQuery();
            String data = URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), UTF_8), "UTF-8");
            // data=<url-safe Base64 of the request>&enc=1
            requests.add(query + " " + new String(Base64.getUrlDecoder().decode(data.replaceAll("^data=([^&]*)&enc=1$", "$1")), UTF_8));
            String answer = "";
            synchronized (answers) {
                for (Map.Entry<String, String> e : answers.entrySet()) if (query.contains(e.getKey())) answer = e.getValue();
            }
            byte[] out = answer.getBytes(UTF_8);
            // An empty answer is sent as a 200 with no body, which the ad code has to handle as an
            // answer it cannot use.
            ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.createContext("/redir", ex -> {
            // The Location is a loopback address without a port. Tests only check that it is
            // passed on as the data of the started intent.
            ex.getResponseHeaders().add("Location", "http://127.0.0.1/landing");
            ex.sendResponseHeaders(302, -1);
            ex.close();
        });
        server.start();
        game = GameStart.startGame();
        while (shadowOf(game).getNextStartedActivity() != null) ;
        GLAds.setGLAdsBaseURL(base() + "/ads");
        // Both states start at 2, the value the tests also read after an ad has hidden, so every
        // test begins from that resting state.
        GLAds.bannerState = 2;
        GLAds.fullScreenAdState = 2;
        // The offline test checks that the init answer replaces this value of 20 with 4.
        GLAds.bannerTimeout = 20;
        GLAds.interstitialTimeout = 20;
        GLAds.SetBannerChangeStateCallback(null);
        GLAdFullScreen.launched = false;
        // Cleared so that awaiting these static views only picks up views created by the current
        // test.
        GLAdFullScreen.webView = GLAdBanner.webView = null;
        MRAIDBanner.view = null;
        EngineLog.clear();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Reset because the offline test waits for this flag to become true, and a leftover true
        // would satisfy that wait at once.
        GLAds.resumePending = false;
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Runs the UI thread until the value is there (not null, not false). */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        // Up to 2000 rounds of idle plus a 10 ms sleep, about 20 s. Treating Boolean.FALSE like
        // null lets the same helper wait for a condition as well as for an object.
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    private static List<String> engine(String prefix) {
        return EngineLog.calls().stream().filter(c -> c.startsWith(prefix)).collect(Collectors.toList());
    }

    private static WebViewClient client(WebView web) {
        return shadowOf(web).getWebViewClient();
    }

    private Intent started() throws InterruptedException {
        // Consumes the started intent, so each call returns the next activity the ad code started.
        return await(() -> shadowOf(game).getNextStartedActivity());
    }

    private WebView showHtmlBanner() throws InterruptedException {
        answers.put("location=top", "{\"action\":\"show\",\"content\":\"<p>banner</p>\"}");
        GLAds.showBanner("top", 10, 20, 0);
        WebView web = await(() -> GLAdBanner.webView);
        // The banner is attached but is not reported visible until its page has finished loading.
        assertFalse(GLAds.isBannerVisible());
        client(web).onPageFinished(web, null);
        return web;
    }

    @Test
    public void htmlAndMraidBannersShowAndHideWithTheirStates() throws Exception {
        List<Integer> states = new CopyOnWriteArrayList<Integer>();
        GLAds.SetBannerChangeStateCallback(states::add);
        // Turning adult content off must appear as adult_content=0 in the request body.
        GLAds.setAllowAdultContent(false);
        WebView web = showHtmlBanner();
        assertEquals("<p>banner</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertSame(GLAds.getParentView(), web.getParent());
        assertEquals(10, ((ViewGroup.MarginLayoutParams) web.getLayoutParams()).leftMargin);
        assertTrue(GLAds.isBannerVisible());
        assertTrue(requests.get(0).startsWith("ad=banner&location=top game=PUHM&os=android"));
        assertTrue(requests.get(0).contains("&adult_content=0&"));
        // A URL-encoded track: payload. Its creative, campaign and location ids, 7, 8 and 9,
        // reappear in the first two tracking calls.
        client(web).shouldOverrideUrlLoading(web, "track:%7B%22creative_id%22%3A7%2C%22campaign_id%22%3A8%2C%22location_id%22%3A9%7D");
        client(web).shouldOverrideUrlLoading(web, "goto:shop");
        GLAds.hideBanner();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(web.getParent());

        answers.put("location=rich", "{\"action\":\"show\",\"mraid\":\"1\",\"content\":\"<p>rich</p>\"}");
        GLAds.showBanner("rich");
        MRAIDView rich = await(() -> MRAIDBanner.view);
        assertSame(GLAds.getParentView(), rich.getParent());
        assertEquals(1, GLAds.getBannerState());
        // An MRAID open carries no ids, so the third tracking call has zeros in their place.
        client(rich).shouldOverrideUrlLoading(rich, "mraid://open?url=http://127.0.0.1/p");
        GLAds.hideBanner();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(rich.getParent());
        assertFalse(GLAds.isBannerVisible());

        // Each banner reports 0, 1, 2 in turn, both to the Java callback and to the engine.
        assertEquals(Arrays.asList(0, 1, 2, 0, 1, 2), states);
        assertEquals(Arrays.asList("nativeBannerChangeStateCallback(0)", "nativeBannerChangeStateCallback(1)", "nativeBannerChangeStateCallback(2)",
                "nativeBannerChangeStateCallback(0)", "nativeBannerChangeStateCallback(1)", "nativeBannerChangeStateCallback(2)"), engine("nativeBanner"));
        assertEquals(Arrays.asList("nativeTrackEvent(165062, 165063, 0, 7, 8, 9, 0, banner, 0)", "nativeTrackEvent(165062, 165064, 165090, 7, 8, 9, 0, banner, 0)",
                "nativeTrackEvent(165062, 165064, 165090, 0, 0, 0, 0, banner, 0)"), engine("nativeTrack"));
    }

    @Test
    public void twoFullScreenAdsOfDifferentKindsInARow() throws Exception {
        answers.put("location=first", "{\"action\":\"show\",\"orientation\":\"landscape\",\"content\":\"<p>ad</p>\"}");
        answers.put("location=second", "{\"action\":\"show\",\"mraid\":\"1\",\"content\":\"<p>rich</p>\"}");
        GLAds.showFullScreenAd("first", true);
        Intent start = started();
        assertEquals(GLAdFullScreen.class.getName(), start.getComponent().getClassName());
        assertTrue(start.getBooleanExtra("landscape", false));
        // Robolectric does not launch the ad activity, so the test builds it from the captured
        // intent.
        ActivityController<GLAdFullScreen> ad = Robolectric.buildActivity(GLAdFullScreen.class, start).setup();
        WebView web = GLAdFullScreen.webView;
        assertEquals("<p>ad</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        client(web).onPageFinished(web, null);
        assertTrue(GLAds.isInFullScreenAd());
        client(web).shouldOverrideUrlLoading(web, "track:{\"creative_id\":1,\"campaign_id\":2,\"location_id\":3}");
        client(web).shouldOverrideUrlLoading(web, "link:http://127.0.0.1/page");
        client(web).shouldOverrideUrlLoading(web, "goto:shop");
        // exit: finishes the ad activity, which the test then takes through pause, stop and
        // destroy.
        client(web).shouldOverrideUrlLoading(web, "exit:");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.get().isFinishing());
        ad.pause().stop().destroy();
        assertEquals(Arrays.asList("nativeTrackEvent(165062, 165063, 0, 1, 2, 3, 0, fullscreen, 0)",
                "nativeTrackEvent(165062, 165064, 165090, 1, 2, 3, 0, fullscreen, 0)"), engine("nativeTrack"));

        GLAds.showFullScreenAd("second", true);
        // The MRAID full-screen ad is shown through MRAIDFullScreen's interstitial instead of the
        // GLAdFullScreen activity.
        MRAIDView rich = await(() -> MRAIDFullScreen.interstitial).getMraidView();
        client(rich).onPageFinished(rich, null);
        assertNotNull(rich.getParent());
        assertEquals(1, GLAds.getFullScreenAdState());
        client(rich).shouldOverrideUrlLoading(rich, "mraid://open?url=http://127.0.0.1/p");
        client(rich).shouldOverrideUrlLoading(rich, "mraid://close");
        List<String> track = engine("nativeTrack");
        assertEquals(Arrays.asList("nativeTrackEvent(165062, 165063, 0, 0, 0, 0, 0, fullscreen, 0)",
                "nativeTrackEvent(165062, 165064, 165090, 0, 0, 0, 0, fullscreen, 0)"), track.subList(2, track.size()));
        assertNull(rich.getParent());
        assertFalse(GLAds.isInFullScreenAd());
        // Both full-screen kinds must report the same five-call sequence, so the expected list is
        // that sequence twice.
        List<String> one = Arrays.asList("nativeFullScreenAdChangeStateCallback(0)", "nativeFullScreenAdChangeStateCallback(1)", "nativeFullScreenAdWillDisplayCallback()",
                "nativeFullScreenAdChangeStateCallback(2)", "nativeFullScreenAdWillHideCallback(false)");
        List<String> both = new ArrayList<String>(one);
        both.addAll(one);
        assertEquals(both, engine("nativeFullScreen"));
    }

    @Test
    public void vastVideoSeenToItsEndGivesTheReward() throws Exception {
        String vast = "<VAST version='2.0'><Ad><InLine><Creatives><Creative><Linear><MediaFiles><MediaFile>http://127.0.0.1/v.mp4</MediaFile>"
                + "</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
        // The VAST XML is sent as the content string, and the info block asks for a reward in
        // gems.
        answers.put("location=video", "{\"action\":\"show\",\"vast\":\"1\",\"content\":\"" + vast
                + "\",\"info\":{\"creative_id\":3,\"campaign_id\":4,\"location_id\":5,\"reward\":true,\"currency\":\"gems\"}}");
        GLAds.showFullScreenAd("video", true);
        Intent start = started();
        assertEquals(1, GLAds.getFullScreenAdState());
        VASTActivity player = Robolectric.buildActivity(VASTActivity.class, start).setup().get();
        VideoView video = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        // Calls the video's completion listener directly to simulate watching to the end.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
        assertEquals(2, GLAds.getFullScreenAdState());
        // A video seen to its end must send the reward callback with the currency and true, and
        // the hide callback with true.
        assertTrue(EngineLog.calls().containsAll(Arrays.asList("nativeTrackEvent(165062, 165063, 0, 3, 4, 5, 0, video, 0)",
                "nativeTrackEvent(165062, 165065, 0, 3, 4, 5, 0, video, 0)", "nativeCheckRewardCallback(gems, true)", "nativeFullScreenAdWillHideCallback(true)")));
    }

    @Test
    public void offlineBannerShowsWhenTheServerIsAway() throws Exception {
        // The init request fetches a timeout value and a list of assets; asset 12 is then fetched
        // from its own URL.
        answers.put("offline=1&timeoutvalue=1", "{\"timeout\":4,\"assets\":[12]}");
        answers.put("offline=1&id=12", "<p>offline 12</p>");
        GLAds.initGLAds();
        await(() -> GLAds.resumePending);
        assertTrue(requests.get(0).startsWith("event=init "));
        assertEquals(4, GLAds.bannerTimeout);
        // With the server gone, showBanner can only show the asset fetched during init.
        server.stop(0);
        GLAds.showBanner("top");
        WebView web = await(() -> GLAdBanner.webView);
        assertEquals("<p>offline 12</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void availabilityAnswers0Or1Or2() throws Exception {
        // Each location gets its own answer, and the last one is not JSON.
        answers.put("location=l0&", "{\"result\":\"0\"}");
        answers.put("location=l1&", "{\"result\":\"1\"}");
        answers.put("location=l2&", "{\"result\":\"2\"}");
        answers.put("location=lx&", "not json");
        for (String location : new String[] { "l0", "l1", "l2", "lx" }) GLAds.checkAdAvailable(location);
        await(() -> engine("nativeNotifyAdAvailable").size() == 4);
        // Compared as sets, so the order in which the four answers arrive does not matter. The
        // unreadable answer is reported as 0.
        assertEquals(new HashSet<String>(Arrays.asList("nativeNotifyAdAvailable(l0, 0)", "nativeNotifyAdAvailable(l1, 1)",
                "nativeNotifyAdAvailable(l2, 2)", "nativeNotifyAdAvailable(lx, 0)")), new HashSet<String>(engine("nativeNotifyAdAvailable")));
    }

    @Test
    public void linksInAnAdDoWhatTheySay() throws Exception {
        WebView web = showHtmlBanner();
        WebViewClient c = client(web);
        c.shouldOverrideUrlLoading(web, "goto:shop");
        c.shouldOverrideUrlLoading(web, "link:http://127.0.0.1/page");
        assertEquals("http://127.0.0.1/page", started().getDataString());
        c.shouldOverrideUrlLoading(web, "market://details?id=com.other");
        assertEquals("market://details?id=com.other", started().getDataString());
        c.shouldOverrideUrlLoading(web, "browser:http://127.0.0.1/news");
        Intent browser = started();
        assertEquals(InGameBrowser.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://127.0.0.1/news", browser.getStringExtra("url"));
        // The redirect is followed, and the final URL, not the ad's URL, is opened.
        c.shouldOverrideUrlLoading(web, base() + "/redir/?from=ad");
        assertEquals("http://127.0.0.1/landing", started().getDataString());
        // A play: link for a package that is not installed is still consumed, returning true, yet
        // starts nothing.
        assertTrue(c.shouldOverrideUrlLoading(web, "play:com.not.installed?x=1"));
        assertNull(shadowOf(game).getNextStartedActivity());
        // A plain http URL is not handled, so the web view loads it itself.
        assertFalse(c.shouldOverrideUrlLoading(web, "http://127.0.0.1/plain"));
        // exit: with checkreward hides the banner, returns its state to 2 and sends the reward
        // callback for the named currency.
        c.shouldOverrideUrlLoading(web, "exit:checkreward:gems");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(GLAds.isBannerVisible());
        assertEquals(2, GLAds.getBannerState());
        assertTrue(EngineLog.calls().containsAll(Arrays.asList("nativeIngameRedirectTo(shop)", "nativeCheckRewardCallback(gems, true)")));
    }

    @Test
    public void answersThatAreNotShowOrCannotBeReadGiveWillNotDisplay() throws Exception {
        answers.put("location=exit", "{\"action\":\"exit\",\"error\":\"no fill\"}");
        answers.put("location=junk", "<html>");
        answers.put("location=badvast", "{\"action\":\"show\",\"vast\":\"1\",\"content\":\"<VAST\"}");
        GLAds.showFullScreenAd("exit", true);
        await(() -> engine("nativeFullScreenAdWillHide").size() == 1);
        // An exit action gives will-not-display code 4 and is still followed by the hide callback
        // that the wait above counts.
        assertEquals("nativeFullScreenAdWillNotDisplayCallback(4)", engine("nativeFullScreenAdWillNot").get(0));
        GLAds.showFullScreenAd("junk", true);
        await(() -> engine("nativeFullScreenAdWillNot").size() == 2);
        // An answer that is not JSON, and a VAST ad whose XML cannot be parsed, both give code 1.
        assertEquals("nativeFullScreenAdWillNotDisplayCallback(1)", engine("nativeFullScreenAdWillNot").get(1));
        GLAds.showFullScreenAd("badvast", true);
        await(() -> engine("nativeFullScreenAdWillNot").size() == 3);
        assertEquals("nativeFullScreenAdWillNotDisplayCallback(1)", engine("nativeFullScreenAdWillNot").get(2));
        assertEquals(2, GLAds.getFullScreenAdState());
    }

    @Test
    public void noServerOrNoNetworkInNativeModeGivesWillNotDisplayAndIdle() throws Exception {
        server.stop(0);
        GLAds.showFullScreenAd("any", true);
        await(() -> engine("nativeFullScreenAdWillNot").size() == 1);
        // An unreachable server gives code 3.
        assertEquals("nativeFullScreenAdWillNotDisplayCallback(3)", engine("nativeFullScreenAdWillNot").get(0));
        // Once no network is active, every later attempt gives code 2, and the state returns to 2
        // each time.
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (int i = 1; i <= 2; i++) {
            GLAds.showFullScreenAd("any", true);
            final int n = i + 1;
            await(() -> engine("nativeFullScreenAdWillNot").size() == n);
            assertEquals("nativeFullScreenAdWillNotDisplayCallback(2)", engine("nativeFullScreenAdWillNot").get(i));
        }
        assertEquals(2, GLAds.getFullScreenAdState());
    }
}
