/*
 * Robolectric tests that drive GameAPIAndroidGLSocialLib inside a started game and check, in
 * order, the native calls it reports to the engine as logged by EngineLog. SignInService is the
 * scripted sign-in and games backend: tests set its accounts, people, achievements, leaderboards,
 * availability and page size. Each test calls the library, runs the posted work through calls()
 * and compares the call list. Screens the library opens are answered through answer() by request
 * code. Two tests use a local HttpServer to check the REST reset call and PlatformAndroid's URL
 * fetch.
 */
package com.solsatra.GLSocialLib.GameAPI;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.SignInService;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.plus.PlusOneButton;
import com.solsatra.GLSocialLib.PlatformAndroid;
import com.solsatra.GLSocialLib.SocialPlugin;
import com.solsatra.GLSocialLib.VK.VKAndroidGLSocialLib;
import com.solsatra.GLSocialLib.facebook.FacebookAndroidGLSocialLib;
import com.solsatra.GLSocialLib.kakao.KakaoAndroidGLSocialLib;
import com.solsatra.GLSocialLib.renren.RenrenAndroidGLSocialLib;
import com.solsatra.GLSocialLib.weibo.SinaWeiboAndroidGLSocialLib;
import com.solsatra.android.ANMP.GloftPUHM.GameStart;
import com.solsatra.android.ANMP.GloftPUHM.MainActivity;
import com.solsatra.engine.EngineLog;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class SocialTest
{
    private MainActivity game;

    @Before
    public void startGame()
    {
        // Library state lives in static fields that outlive a test, so it is cleared before the
        // game starts; a helper, token or pending-request flag left by an earlier test would
        // change which calls reach the engine.
        SignInService.reset();
        GameAPIAndroidGLSocialLib.mHelper = null;
        GameAPIAndroidGLSocialLib.mRequestedClients = 0;
        GameAPIAndroidGLSocialLib.mRawData = null;
        GameAPIAndroidGLSocialLib.canViewOneButton = false;
        GameAPIAndroidGLSocialLib.sLoginRequestIsCalling = false;
        GameAPIAndroidGLSocialLib.sInitRequestIsCalling = false;
        GameHelper.mToken = null;
        game = GameStart.startGame();
        // Drains any screens the game opened on its own at start, so answer() only sees screens
        // the test caused.
        while (shadowOf(game).getNextStartedActivityForResult() != null)
        {
        }
        EngineLog.clear();
    }

    private static List<String> calls()
    {
        // Idling the main looper first runs the work the library posted to the UI thread, so its
        // engine calls are logged before the list is read. Clearing afterwards makes each calls()
        // return only what happened since the previous one.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> calls = EngineLog.calls();
        EngineLog.clear();
        return calls;
    }

    private static void init()
    {
        GameAPIAndroidGLSocialLib.InitGameAPI(false, true, true);
        // The init's own engine calls are dropped, so tests check only what follows.
        calls();
    }

    /** The account signed in on an earlier run: the init signs in silently. */
    private static void signedIn()
    {
        SignInService.signIn("p1", "Ann", "http://127.0.0.1/ann.png");
        init();
    }

    /** Answers the screen the game started with its request code. */
    private List<String> answer(int requestCode, int resultCode)
    {
        // Takes the oldest screen opened for result, checks its request code and feeds the result
        // back to the game so the library's result handling runs. If no screen was opened, screen
        // is null and the test fails here.
        IntentForResult screen = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(requestCode, screen.requestCode);
        shadowOf(game).receiveResult(screen.intent, resultCode, null);
        return calls();
    }

    private static List<String> list(String... calls)
    {
        return Arrays.asList(calls);
    }

    @Test
    public void initSignInAndSignOutReachTheEngine()
    {
        // With no account, the silent sign-in fails: the engine is asked whether to connect on
        // start and told the login failed, yet still gets a completion.
        GameAPIAndroidGLSocialLib.InitGameAPI(false, true, true);
        assertEquals(list("nativeIsConnectOnStart()", "nativeGameAPILoginFailed()", "nativeGameAPIComplete()"), calls());

        GameAPIAndroidGLSocialLib.ConnectToService();
        calls();
        // Connecting while signed out opens the sign-in screen. The account is signed in at the
        // service before that screen's 9001 result is answered with OK.
        assertEquals(SignInService.ACTION_SIGN_IN, shadowOf(game).peekNextStartedActivityForResult().intent.getAction());
        SignInService.signIn("p1", "Ann", null);
        assertEquals(list("nativeGameAPIComplete()", "nativeSignInSucceeded(true)"), answer(9001, Activity.RESULT_OK));
        assertTrue(GameAPIAndroidGLSocialLib.IsLoggedIn());
        assertEquals(SignInService.token(), GameAPIAndroidGLSocialLib.GetAccessToken());

        // Disconnecting also signs the account out at the service and drops the token.
        GameAPIAndroidGLSocialLib.DisconnectFromService();
        assertEquals(list("nativeGameAPIComplete()", "nativeSignInSucceeded(false)"), calls());
        assertFalse(GameAPIAndroidGLSocialLib.IsLoggedIn());
        assertNull(SignInService.account());
        assertNull(GameAPIAndroidGLSocialLib.GetAccessToken());
    }

    @Test
    public void cancelledOrFailedSignInReportsFailure()
    {
        // Before any init, connecting fails at once with an IllegalStateException text and opens
        // no screen.
        GameAPIAndroidGLSocialLib.ConnectToService();
        assertTrue(calls().get(0).startsWith("nativeGameAPIDidNotComplete(Not logged in! Exception: java.lang.IllegalStateException"));

        init();
        GameAPIAndroidGLSocialLib.ConnectToService();
        calls();
        // A cancelled sign-in screen reports the failure and then marks the request as cancelled.
        assertEquals(list("nativeGameAPILoginFailed()", "nativeGameAPIDidNotComplete(Sign In Failed!)",
                "nativeGameAPISetCanceled()"), answer(9001, Activity.RESULT_CANCELED));
        GameAPIAndroidGLSocialLib.ConnectToService();
        calls();
        // A sign-in-failed result reports the same failure without the cancel mark and leaves a
        // sign-in error on the helper.
        assertEquals(list("nativeGameAPILoginFailed()", "nativeGameAPIDidNotComplete(Sign In Failed!)"),
                answer(9001, GamesActivityResultCodes.RESULT_SIGN_IN_FAILED));
        assertTrue(GameAPIAndroidGLSocialLib.GetGameHelper().hasSignInError());
    }

    @Test
    public void initSignInErrorAndSignedOutFriendCallsAnswerTheEngine()
    {
        SignInService.availability = 3; // services disabled: an error with no resolution
        GameAPIAndroidGLSocialLib.InitGameAPI(false, true, true);
        // The availability error reaches the engine as an auth change naming the service error
        // code, between the login failure and the completion. Later friend and user lookups fail
        // at once as not logged in.
        assertEquals(list("nativeIsConnectOnStart()", "nativeGameAPILoginFailed()",
                "nativeGameAPINotifyAuthChanges(false, SignInFailureReason(serviceErrorCode:3))", "nativeGameAPIComplete()"), calls());
        GameAPIAndroidGLSocialLib.GetFriendsData(false, false, 0, 10);
        GameAPIAndroidGLSocialLib.GetUserData("f1");
        assertEquals(list("nativeGameAPIDidNotComplete(Not logged in!)", "nativeGameAPIDidNotComplete(Not logged in!)"), calls());
    }

    @Test
    public void gamesPlayerWithoutIconHasNoAvatar()
    {
        SignInService.signIn("p1", "Ann", null);
        GameAPIAndroidGLSocialLib.InitGameAPI(false, true, false);
        calls();
        // A player with no icon url gets a failure, not an empty avatar.
        GameAPIAndroidGLSocialLib.GetPlayerAvatar();
        assertEquals(list("nativeGameAPIDidNotComplete(No Avatar could be retrieved)"), calls());
    }

    @Test
    public void signInEndsOnResumeAfterServicesInstall()
    {
        // With services missing, connecting opens the install screen instead of sign-in.
        SignInService.availability = ConnectionResult.SERVICE_MISSING;
        init();
        GameAPIAndroidGLSocialLib.ConnectToService();
        calls();
        assertEquals(SignInService.ACTION_INSTALL, shadowOf(game).peekNextStartedActivityForResult().intent.getAction());
        SignInService.availability = ConnectionResult.SUCCESS;
        SignInService.signIn("p1", "Ann", null);
        answer(9001, Activity.RESULT_OK);
        // The pause and resume stand for coming back from the installer. containsAll is used
        // because other calls may arrive alongside completion and the true sign-in.
        Instrumentation in = new Instrumentation();
        in.callActivityOnPause(game);
        in.callActivityOnResume(game);
        assertTrue(calls().containsAll(list("nativeGameAPIComplete()", "nativeSignInSucceeded(true)")));
        assertTrue(GameAPIAndroidGLSocialLib.IsLoggedIn());
    }

    @Test
    public void playerNameAndId()
    {
        signedIn();
        GameAPIAndroidGLSocialLib.GetPlayerName();
        // Raw data set on the instance rides as the third argument of the next completion with
        // data; the name completion before it carries null.
        GameAPIAndroidGLSocialLib.s_instance.SetData("raw".getBytes());
        GameAPIAndroidGLSocialLib.GetPlayerID();
        assertEquals(list("nativeGameAPICompleteWithData(Ann, false, null)", "nativeGameAPICompleteWithData(p1, false, raw)"), calls());
    }

    @Test
    public void deviceSignOutFailsThePlayerCallsAndTheResumeCheck()
    {
        signedIn();
        // The account is signed out at the service, not through the library. The next player call
        // fails, and the resume check reports an auth change with an empty reason and ends the
        // login.
        SignInService.signOut();
        GameAPIAndroidGLSocialLib.GetPlayerID();
        assertTrue(calls().get(0).startsWith("nativeGameAPIDidNotComplete("));
        Instrumentation in = new Instrumentation();
        in.callActivityOnPause(game);
        in.callActivityOnResume(game);
        assertTrue(calls().contains("nativeGameAPINotifyAuthChanges(false, )"));
        assertFalse(GameAPIAndroidGLSocialLib.IsLoggedIn());
    }

    @Test
    public void friendsOverTwoPagesAndUsersById()
    {
        // Only people added with true come back as friends, in two pages of one because the page
        // size is 1; f3, added with false, is still found by id.
        SignInService.addPerson("f1", "Bob", "http://127.0.0.1/bob.png", true);
        SignInService.addPerson("f2", "Cy", null, true);
        SignInService.addPerson("f3", "Di", null, false);
        SignInService.pageSize = 1;
        signedIn();
        GameAPIAndroidGLSocialLib.GetFriendsData(false, false, 0, 10);
        // Only people with an icon url get a picture, and the JSON output escapes its slashes.
        assertEquals(list("nativeGameAPICompleteWithData([{\"id\":\"f1\",\"name\":\"Bob\",\"picture\":\"http:\\/\\/127.0.0.1\\/bob.png\"},"
                + "{\"id\":\"f2\",\"name\":\"Cy\"}], false, null)"), calls());
        // Users by id come back in the order asked, not the order added.
        GameAPIAndroidGLSocialLib.GetUserData("f3,f2");
        assertEquals(list("nativeGameAPICompleteWithData([{\"id\":\"f3\",\"name\":\"Di\"},{\"id\":\"f2\",\"name\":\"Cy\"}], false, null)"), calls());

        // a page the service refuses: an error before anyone was collected, else the people so far
        GameAPIAndroidGLSocialLib.s_userData = new JSONArray();
        GameAPIAndroidGLSocialLib.GetFriends("9");
        assertTrue(calls().get(0).startsWith("nativeGameAPIDidNotComplete(LoadVisible Failed"));
        // With one entry already in s_userData, the same refused page returns the entries
        // collected so far instead of an error.
        GameAPIAndroidGLSocialLib.s_userData.put("f1");
        GameAPIAndroidGLSocialLib.GetFriends("9");
        assertEquals(list("nativeGameAPICompleteWithData([\"f1\"], false, null)"), calls());
    }

    @Test
    public void achievementsUnlockIncrementAndErrors()
    {
        SignInService.addAchievement("a1", 0);
        SignInService.addAchievement("a2", 5);
        signedIn();
        GameAPIAndroidGLSocialLib.UnlockAchievement("a1");
        GameAPIAndroidGLSocialLib.IncrementAchievement("a2", 2);
        assertEquals(list("nativeGameAPIComplete()", "nativeGameAPIComplete()"), calls());
        assertEquals(1, SignInService.achievement("a1")[2]);
        assertEquals(2, SignInService.achievement("a2")[1]);

        // An unknown id, and an increment on a non-incremental achievement, each fail with the
        // service's own message.
        GameAPIAndroidGLSocialLib.UnlockAchievement("nope");
        GameAPIAndroidGLSocialLib.IncrementAchievement("a1", 1);
        List<String> errors = calls();
        assertTrue(errors.get(0).contains("could not find the achievement"));
        assertTrue(errors.get(1).contains("not an incremental achievement"));
    }

    @Test
    public void scoreAndScreens()
    {
        SignInService.addLeaderboard("lb");
        signedIn();
        GameAPIAndroidGLSocialLib.SubmitScore("lb", 1200);
        // The unknown leaderboard fails the second submit, and only the first score is stored.
        GameAPIAndroidGLSocialLib.SubmitScore("none", 1);
        List<String> submitted = calls();
        assertEquals("nativeGameAPIComplete()", submitted.get(0));
        assertTrue(submitted.get(1).startsWith("nativeGameAPIDidNotComplete(submitScore failed"));
        assertEquals(Arrays.asList(1200L), SignInService.scores("lb"));

        GameAPIAndroidGLSocialLib.ShowAchievements();
        assertEquals(list("nativeGameAPIComplete()"), answer(1001, Activity.RESULT_OK));
        GameAPIAndroidGLSocialLib.ShowLeadearboardWithId("lb");
        assertEquals("lb", shadowOf(game).peekNextStartedActivityForResult().intent
                .getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
        // Answering the leaderboard screen with reconnect-required signs the player out: after the
        // completions come a false sign-in, an auth change with an empty reason and a logout
        // notice.
        assertEquals(list("nativeGameAPIComplete()", "nativeGameAPIComplete()", "nativeSignInSucceeded(false)",
                "nativeGameAPINotifyAuthChanges(false, )", "nativeGPGSLogout()"),
                answer(1002, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED));
        assertFalse(GameAPIAndroidGLSocialLib.IsLoggedIn());
    }

    @Test
    public void shareResults()
    {
        signedIn();
        // Sharing opens a screen carrying the text. OK, cancel and network-failure results each
        // map to their own engine call, and cancel marks the request cancelled before the failure.
        GameAPIAndroidGLSocialLib.PostToWall("hello", "", "Play", "deep");
        assertEquals("hello", shadowOf(game).peekNextStartedActivityForResult().intent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(list("nativeGameAPIComplete()"), answer(1004, Activity.RESULT_OK));
        GameAPIAndroidGLSocialLib.sendGameRequestToFriends("f1,f2", "join", "Bob");
        assertEquals(list("nativeGameAPISetCanceled()", "nativeGameAPIDidNotComplete(USER CANCELED!)"),
                answer(1004, Activity.RESULT_CANCELED));
        GameAPIAndroidGLSocialLib.PostToWall("again", "", "Play", "deep");
        assertEquals(list("nativeGameAPIDidNotComplete(RESULT_NETWORK_FAILURE!)"),
                answer(1004, GamesActivityResultCodes.RESULT_NETWORK_FAILURE));
        // A photo path that does not exist fails at once, without opening a screen.
        GameAPIAndroidGLSocialLib.PostPhotoToWall("/no/such.png", "pic");
        assertEquals(list("nativeGameAPIDidNotComplete(File not found!)"), calls());
    }

    @Test
    public void plusOneButtonShownMovedTappedHidden()
    {
        signedIn();
        // The button goes into the library's frame layout, and moving it rewrites the left and top
        // margins of its RelativeLayout params.
        GameAPIAndroidGLSocialLib.ShowPlusOneButton("link", 10, 20, 0, 0);
        PlusOneButton button = GameAPIAndroidGLSocialLib.mPlusOneButton;
        assertSame(GameAPIAndroidGLSocialLib.sFrameLayout, button.getParent());
        GameAPIAndroidGLSocialLib.SetPlusOneButtonPosition(30, 40);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button.getLayoutParams();
        assertEquals(30, params.leftMargin);
        assertEquals(40, params.topMargin);

        // Tapping opens a screen and reports nothing; a cancelled answer stays silent, and only an
        // OK reports the plus-one to the engine.
        button.performClick();
        assertEquals(list(), calls());
        assertEquals(list(), answer(1005, Activity.RESULT_CANCELED));
        button.performClick();
        assertEquals(list("nativeGameAPIDidPlusOneButton()"), answer(1005, Activity.RESULT_OK));
        GameAPIAndroidGLSocialLib.HidePlusOneButton();
        assertNull(button.getParent());
    }

    private static HttpServer serve(int status, String body, List<String> seen) throws Exception
    {
        // Binds a free local port and answers every path with the given status and body, recording
        // each request's method and Authorization header in seen; callers must stop the server.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Authorization"));
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static List<String> awaitCalls() throws InterruptedException
    {
        // For work that ends off the main thread: polls up to 200 times, 25 ms apart (about five
        // seconds), idling the looper each time until an engine call is logged.
        for (int i = 0; i < 200 && EngineLog.calls().isEmpty(); i++)
        {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return calls();
    }

    @Test
    public void resetThroughRestServer() throws Exception
    {
        List<String> seen = new CopyOnWriteArrayList<String>();
        HttpServer ok = serve(200, "{\"kind\":\"reset\"}", seen);
        HttpServer refused = serve(401, "denied", seen);
        // The reset URL is a static field, so it is pointed at the local servers and restored in
        // finally for the other tests.
        String url = AchievementManager.GAME_API_RESET_ACHIEVEMENTS;
        try
        {
            signedIn();
            AchievementManager.GAME_API_RESET_ACHIEVEMENTS = "http://127.0.0.1:" + ok.getAddress().getPort() + "/reset";
            GameAPIAndroidGLSocialLib.ResetAchievements();
            assertEquals(list("nativeGameAPICompleteWithData({\"kind\":\"reset\"}, false, null)"), awaitCalls());
            // The reset is a POST that carries the signed-in token as a bearer token.
            assertEquals(list("POST Bearer " + SignInService.token()), seen);

            AchievementManager.GAME_API_RESET_ACHIEVEMENTS = "http://127.0.0.1:" + refused.getAddress().getPort() + "/reset";
            GameAPIAndroidGLSocialLib.ResetAchievements();
            // A refused reset puts the HTTP status and body into the failure text.
            assertEquals(list("nativeGameAPIDidNotComplete(Rest Error:HTTP 401 denied)"), awaitCalls());
        }
        finally
        {
            AchievementManager.GAME_API_RESET_ACHIEVEMENTS = url;
            ok.stop(0);
            refused.stop(0);
        }
    }

    @Test
    public void urlFetchedFromServer() throws Exception
    {
        HttpServer server = serve(200, "body bytes", new ArrayList<String>());
        HttpServer missing = serve(404, "", new ArrayList<String>());
        try
        {
            // GetDataFromURL returns the body bytes on 200 and null on a 404.
            assertEquals("body bytes", new String(PlatformAndroid.GetDataFromURL(
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/data"), "UTF-8"));
            assertNull(PlatformAndroid.GetDataFromURL("http://127.0.0.1:" + missing.getAddress().getPort() + "/data"));
        }
        finally
        {
            server.stop(0);
            missing.stop(0);
        }
    }

    @Test
    public void callsWhileSignedOutDoNotComplete()
    {
        init();
        GameAPIAndroidGLSocialLib.GetPlayerName();
        GameAPIAndroidGLSocialLib.UnlockAchievement("a1");
        GameAPIAndroidGLSocialLib.SubmitScore("lb", 1);
        GameAPIAndroidGLSocialLib.ShowAllLeadearboards();
        // Each signed-out call fails with its own message, and none opens a screen.
        assertEquals(list("nativeGameAPIDidNotComplete(Not logged in!)", "nativeGameAPIDidNotComplete(Client not connected)",
                "nativeGameAPIDidNotComplete(Client not connected)", "nativeGameAPIDidNotComplete(No Game Client connected)"), calls());
        assertNull(shadowOf(game).getNextStartedActivityForResult());
    }

    @Test
    public void activityResultsReachTheirOwners()
    {
        SocialPlugin plugin = new SocialPlugin();
        plugin.init(game, (ViewGroup) GameAPIAndroidGLSocialLib.sFrameLayout);
        // The plugin hands each result code to the lib that owns it, and that lib records it as
        // code:result. 1001 and 1005 reach this library, giving a completion and a plus-one
        // notice; a code no lib owns returns false.
        for (int code : new int[] {64206, 32973, 1, 600, 17797, 1001, 1005})
        {
            assertTrue(plugin.onActivityResult(code, 7, null));
        }
        assertEquals("64206:7", FacebookAndroidGLSocialLib.lastResult);
        assertEquals("32973:7", SinaWeiboAndroidGLSocialLib.lastResult);
        assertEquals("1:7", RenrenAndroidGLSocialLib.lastResult);
        assertEquals("600:7", VKAndroidGLSocialLib.lastResult);
        assertEquals("17797:7", KakaoAndroidGLSocialLib.lastResult);
        assertEquals(list("nativeGameAPIComplete()", "nativeGameAPIDidPlusOneButton()"), calls());
        assertFalse(plugin.onActivityResult(4242, 7, null));
    }
}
