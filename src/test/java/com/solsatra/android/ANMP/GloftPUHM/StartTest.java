/*
 * Covers MainActivity from launch to the running game. GameStart.launch() builds the activity,
 * which first asks GameInstaller for a result. GameStart.answerInstaller or receiveResult supplies
 * that answer, and tests that need the game already running use GameStart.startGame(). Each test
 * compares the engine calls recorded since the last EngineLog.clear() with what input, surface,
 * lifecycle, activity-result, restart and orientation events should produce. The calls are read
 * through GameStart.calls() or the prefix filter calls(). clearEngine runs before every test so
 * calls from an earlier test never count.
 */
package com.solsatra.android.ANMP.GloftPUHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solsatra.android.ANMP.GloftPUHM.GLUtils.VirtualKeyboard;
import com.solsatra.android.ANMP.GloftPUHM.PackageUtils.InGamePromotionPlugin;
import com.solsatra.android.ANMP.GloftPUHM.iab.InAppBillingPlugin;
import com.solsatra.android.ANMP.GloftPUHM.iab.utils.SUtils;
import com.solsatra.engine.EngineLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    @Before
    public void clearEngine()
    {
        EngineLog.clear();
    }

    private static ViewGroup root(MainActivity activity)
    {
        // The first child of the content frame is the activity's own layout; its children are the
        // keyboard, then the surface, then the splash logo once the game starts.
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static List<String> calls(String prefix)
    {
        // Keeps the recorded order and drops every call that does not start with prefix.
        List<String> found = new ArrayList<String>();
        for (String call : GameStart.calls())
            if (call.startsWith(prefix))
                found.add(call);
        return found;
    }

    private static AlarmManager alarms(Activity activity)
    {
        return (AlarmManager) activity.getSystemService(Activity.ALARM_SERVICE);
    }

    @Test
    public void launchBuildsLayoutAndAsksInstaller()
    {
        MainActivity activity = GameStart.launch().get();

        ViewGroup root = root(activity);
        // The order matters: later tests find the SurfaceView at index 1.
        assertSame(activity.keyboard, root.getChildAt(0));
        assertTrue(root.getChildAt(0) instanceof VirtualKeyboard);
        assertTrue(root.getChildAt(1) instanceof SurfaceView);
        assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
        assertNotNull(FrameworkApplication.getContext());
        assertSame(FrameworkApplication.getContext(), SUtils.getContext());

        ShadowActivity.IntentForResult request = shadowOf(activity).peekNextStartedActivityForResult();
        // 100 is the request code the installer answer must come back with.
        assertEquals(100, request.requestCode);
        assertEquals(getClass().getPackage().getName() + ".installer.GameInstaller", request.intent.getComponent().getClassName());

        // Nothing reaches the engine before the installer answers, not even keys or touches.
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A)));
        // The touch's return value is not checked; what counts is that nothing was recorded.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(GameStart.calls().isEmpty());
    }

    @Test
    public void installerResultOneStartsGameBehindSplashLogo() throws InterruptedException
    {
        MainActivity activity = GameStart.launch().get();
        // Answering 1 starts the game; idle() runs the work the result posted to the main looper.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, 1, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(activity, InAppBillingPlugin.getActivityContext());
        // Exactly one NativeInit, even though other engine calls may have been made.
        assertEquals(Arrays.asList("NativeInit()"), calls("NativeInit"));
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        // Only the two immersive flags are compared; the mask ignores any other UI flags.
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION,
                flags & (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));

        ViewGroup root = root(activity);
        // The logo is the last child, so it is drawn over the keyboard and the surface.
        ImageView logo = (ImageView) root.getChildAt(root.getChildCount() - 1);
        assertEquals(R.drawable.data_downloader_spash_logo, shadowOf(logo.getDrawable()).getCreatedFromResId());
        assertTrue(activity.logoView.isShowing);

        // Back while the logo shows goes to the home screen.
        shadowOf(activity).clearNextStartedActivities();
        // Back while the logo shows is consumed, starts the home screen and sends no key to the
        // engine.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(calls("NativeOnKey").isEmpty());

        // Up to 200 rounds of 50 ms, about 10 s. The extra idle after the loop runs anything still
        // queued before the checks.
        for (int i = 0; i < 200 && activity.logoView.isShowing; i++)
        {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.logoView.isShowing);
        assertEquals(-1, root.indexOfChild(logo));
        // The earlier Back press did not request an exit.
        assertFalse(activity.exitRequested);
    }

    @Test
    public void otherInstallerResultFinishesAndEndsProcess()
    {
        MainActivity activity = GameStart.launch().get();
        // Any answer other than 1, here RESULT_CANCELED (0), finishes the activity and kills the
        // process. No relaunch alarm is set and the engine hears nothing.
        GameStart.answerInstaller(activity, Activity.RESULT_CANCELED);

        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(shadowOf(alarms(activity)).peekNextScheduledAlarm());
        assertTrue(GameStart.calls().isEmpty());
    }

    @Test
    public void inputReachesEngine()
    {
        MainActivity activity = GameStart.startGame();
        EngineLog.clear();

        // Two pointers: id 0 at (10, 20) and id 1 at (30, 40).
        MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
        MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
        ids[0].id = 0;
        ids[1].id = 1;
        at[0].x = 10;
        at[0].y = 20;
        at[1].x = 30;
        at[1].y = 40;
        // The first finger down gives NativeOnTouch(0, 0, 10, 20), with action 0 and pointer id 0.
        assertTrue(activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0)));
        // POINTER_DOWN with index 1 packed into the action reports only that pointer,
        // NativeOnTouch(0, 1, 30, 40). The CANCEL that follows reports every pointer with action
        // 1.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, secondDown, 2, ids, at, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 2, ids, at, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));

        // BUTTON_A is keycode 96: down and up are consumed and arrive as NativeOnKey(96, true) and
        // NativeOnKey(96, false).
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A)));
        // Volume stays with the system, and it brings the bars back: immersive mode is set again.
        activity.getWindow().getDecorView().setSystemUiVisibility(0);
        // The volume key is not consumed and sends nothing to the engine, yet it sets immersive
        // mode again after the flags were cleared.
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);

        MotionEvent.PointerCoords stick = new MotionEvent.PointerCoords();
        stick.setAxisValue(MotionEvent.AXIS_X, 0.5f);
        stick.setAxisValue(MotionEvent.AXIS_Y, -1f);
        stick.setAxisValue(MotionEvent.AXIS_RZ, 0.25f);
        // X 0.5, Y -1 and RZ 0.25 arrive as NativeOnJoystick(0.50, -1.00, 0.00, 0.25): two
        // decimals each, with 0.00 for the third axis, which is not set here.
        assertTrue(activity.dispatchGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1,
                new MotionEvent.PointerProperties[] { ids[0] }, new MotionEvent.PointerCoords[] { stick }, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_JOYSTICK, 0)));
        MotionEvent hover = MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 1, 1, 0);
        hover.setSource(InputDevice.SOURCE_MOUSE);
        // A mouse hover is not consumed and adds no call.
        assertFalse(activity.dispatchGenericMotionEvent(hover));

        assertEquals(Arrays.asList("NativeOnTouch(0, 0, 10, 20)", "NativeOnTouch(0, 1, 30, 40)", "NativeOnTouch(1, 0, 10, 20)",
                "NativeOnTouch(1, 1, 30, 40)", "NativeOnKey(96, true)", "NativeOnKey(96, false)",
                "NativeOnJoystick(0.50, -1.00, 0.00, 0.25)"), GameStart.calls());
    }

    @Test
    public void surfaceChangesReachEngineOnlyWhenTall()
    {
        MainActivity activity = GameStart.startGame();
        EngineLog.clear();
        SurfaceView surface = (SurfaceView) root(activity).getChildAt(1);

        // 480 wide by 800 tall is reported; 800 by 480 is wider than tall and is dropped.
        // Destroying the surface reports a size of 0, 0.
        shadowOf(surface).getFakeSurfaceHolder().emitSurfaceChanged(0, 480, 800);
        shadowOf(surface).getFakeSurfaceHolder().emitSurfaceChanged(0, 800, 480);
        activity.surfaceDestroyed(surface.getHolder());

        // Robolectric's holder has no Surface object, so both calls show null; the sizes tell them apart.
        assertEquals(Arrays.asList("NativeSurfaceChanged(null, 480, 800)", "NativeSurfaceChanged(null, 0, 0)"), GameStart.calls());
    }

    @Test
    public void pauseAndResumeTellEngineMusicState()
    {
        ActivityController<MainActivity> controller = GameStart.launch();
        GameStart.answerInstaller(controller.get(), 1);
        EngineLog.clear();

        // Music playing at pause and resume is reported once as NativeMusicActive(true) and kept
        // in musicActive.
        shadowOf((AudioManager) controller.get().getSystemService(Activity.AUDIO_SERVICE)).setIsMusicActive(true);
        controller.pause().resume();
        assertEquals(Arrays.asList("NativeMusicActive(true)"), calls("NativeMusic"));
        assertTrue(controller.get().musicActive);
    }

    @Test
    public void activityResultGoesToPluginThatTakesIt()
    {
        MainActivity activity = GameStart.startGame();
        EngineLog.clear();

        // No plugin takes request code 4242, so nothing reaches the engine.
        activity.onActivityResult(4242, Activity.RESULT_OK, null);
        assertTrue(GameStart.calls().isEmpty());

        // launchIGP starts an activity for result with code 400. Any answer to it, here
        // RESULT_CANCELED, is turned into NativeOnIGPClosed().
        assertTrue(InGamePromotionPlugin.launchIGP(0, true));
        ShadowActivity.IntentForResult igp = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(400, igp.requestCode);
        shadowOf(activity).receiveResult(igp.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("NativeOnIGPClosed()"), GameStart.calls());
    }

    @Test
    public void restartOnExitSetsRelaunchAlarmAndEndsProcess()
    {
        ActivityController<MainActivity> controller = GameStart.launch();
        MainActivity activity = controller.get();
        GameStart.answerInstaller(activity, 1);

        // The activity finishes at once, but the process is killed only on pause, after the
        // relaunch alarm is set.
        activity.setRestartOnExit(true);
        assertTrue(activity.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        controller.pause();

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms(activity)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.type);
        assertEquals(MainActivity.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The PendingIntent replaces any earlier one for the same intent (FLAG_CANCEL_CURRENT) and
        // cannot be modified (FLAG_IMMUTABLE).
        assertEquals(PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE, shadowOf(alarm.operation).getFlags());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void engineServicesOnActivity()
    {
        MainActivity activity = GameStart.startGame();
        SurfaceView surface = (SurfaceView) root(activity).getChildAt(1);

        // true asks for the user-controlled variant of the device's orientation and false for the
        // fixed one; the default configuration here is portrait.
        activity.applyOrientation(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT, activity.getRequestedOrientation());
        activity.applyOrientation(false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        // Keep-screen-on is applied to the SurfaceView, not to the window.
        activity.requestKeepScreenOn(true);
        assertTrue(surface.getKeepScreenOn());
        activity.requestKeepScreenOn(false);
        assertFalse(surface.getKeepScreenOn());

        activity.sendToBackground();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeDeviceKeepsLandscapePair()
    {
        MainActivity activity = GameStart.startGame();

        // With the "land" qualifier the same calls give the landscape pair instead of the portrait
        // one.
        activity.applyOrientation(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, activity.getRequestedOrientation());
        activity.applyOrientation(false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void keyboardHeightIsWindowPartNotVisible()
    {
        MainActivity activity = GameStart.launch().get();
        View content = activity.findViewById(android.R.id.content);
        android.graphics.Rect visible = new android.graphics.Rect();
        // The frame Robolectric reports as visible stands for the window part not covered by a
        // keyboard.
        content.getWindowVisibleDisplayFrame(visible);

        // A keyboard of 300 px covers the bottom of a window as tall as the visible frame plus 300.
        content.layout(0, 0, visible.width(), visible.height() + 300);
        // The activity measures on a global layout pass, which is dispatched by hand here. With a
        // window height of H + 300, keyboardHeight = 300.
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(300, activity.keyboardHeight);
    }

    @Test
    public void deepLinkStartsGameOnlyWhenNoneRuns()
    {
        // A null instance stands for no running game, so the parser starts MainActivity and
        // finishes.
        MainActivity.instance = null;
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/share?deep_link_id=level3"));
        ParseDeepLinkActivity parser = Robolectric.buildActivity(ParseDeepLinkActivity.class, link).create().get();
        assertTrue(parser.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(parser).getNextStartedActivity().getComponent().getClassName());

        GameStart.launch();
        // The started-activity list is cleared so that the null below reflects only the second
        // parse, made after launch() left a running game.
        shadowOf(parser).clearNextStartedActivities();
        parser = Robolectric.buildActivity(ParseDeepLinkActivity.class, link).create().get();
        assertTrue(parser.isFinishing());
        assertNull(shadowOf(parser).getNextStartedActivity());
    }
}
