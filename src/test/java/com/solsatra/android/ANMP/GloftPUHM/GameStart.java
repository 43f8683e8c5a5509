package com.solsatra.android.ANMP.GloftPUHM;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.solsatra.engine.EngineLog;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts MainActivity as the launcher does and answers the installer it asks for (request 100). */
public final class GameStart
{
    private GameStart()
    {
    }

    /** MainActivity through create, start and resume: the engine is loaded and the installer requested. */
    public static ActivityController<MainActivity> launch()
    {
        // Cleared so a MainActivity left in the static by an earlier test is not still in place
        // when this one is created.
        MainActivity.instance = null;
        // Each start's splash task runs on its own thread, not queued behind other tests' AsyncTasks.
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.solsatra.android.ANMP.GloftPUHM", MainActivity.class.getName());
        // setup() runs create, start, resume and visible. The installer request is recorded as a
        // started activity for result, and answerInstaller reads it there.
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    /** Answers the installer request of a launched MainActivity with the given result code. */
    public static void answerInstaller(MainActivity activity, int resultCode)
    {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Fails at once if the first activity started for result is anything but the installer.
        assertEquals(100, request.requestCode);
        shadowOf(activity).receiveResult(request.intent, resultCode, null);
        // Runs the main-looper work the result posted, so the game has started before the wait
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        // A started game's splash logo closes about 1.5 s later: within this test, not in the next one's set-up.
        for (int i = 0; i < 100 && activity.logoView != null && activity.logoView.isShowing; i++)
        {
            try
            {
                // At most 100 rounds of 50 ms, about 5 s. After that the loop gives up without
                // failing, even if the logo still shows.
                Thread.sleep(50);
            } catch (InterruptedException e)
            {
                // An interruption becomes a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** What the engine was told, less billing's own lookups (nativeSendData), which go on in the background of every started game. */
    public static List<String> calls()
    {
        List<String> calls = EngineLog.calls();
        // Dropped so that comparisons don't depend on how far billing has got in the background.
        calls.removeIf(call -> call.startsWith("nativeSendData("));
        return calls;
    }

    /** A launched MainActivity whose installer returned 1: the game has started and every plugin is attached. */
    public static MainActivity startGame()
    {
        MainActivity activity = launch().get();
        answerInstaller(activity, 1);
        return activity;
    }
}
