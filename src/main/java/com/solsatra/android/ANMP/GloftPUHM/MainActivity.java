/*
 * Hosts the game. onCreate builds a RelativeLayout holding a virtual keyboard and a SurfaceView,
 * and the first onResume launches an installer activity with request code 100. Only when the
 * installer returns result code 1 does startGame run the loading plugins, native init and
 * immersive mode, and set gameStarted, which gates input and surface forwarding. The paused flag
 * stops onPause and onResume from doing their work twice in a row. Other threads reach the UI
 * through small Runnables posted with runOnUiThread, and finishing the activity ends the process,
 * optionally scheduling a relaunch first.
 */
package com.solsatra.android.ANMP.GloftPUHM;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.solsatra.android.ANMP.GloftPUHM.GLUtils.LowProfileListener;
import com.solsatra.android.ANMP.GloftPUHM.GLUtils.VirtualKeyboard;
import com.solsatra.android.ANMP.GloftPUHM.PackageUtils.JNIBridge;
import com.solsatra.android.ANMP.GloftPUHM.PackageUtils.LogoViewPlugin;
import com.solsatra.android.ANMP.GloftPUHM.PackageUtils.helpers.InputHandler;
import com.solsatra.android.ANMP.GloftPUHM.PackageUtils.helpers.SessionHelper;
import com.solsatra.android.ANMP.GloftPUHM.utils.GoogleAnalyticsTracker;
import com.solsatra.gameoptions.GameOptions;

public class MainActivity extends Activity implements SurfaceHolder.Callback
{
    private static String LOGGER_TAG = "ACP_LOGGER";

    /**
     * Set through setRestartOnExit and read by restartOrExit to decide whether an alarm relaunches
     * the app after the process is killed.
     */
    private boolean restartOnExit = false;
    private RelativeLayout rootLayout = null;
    private SurfaceView surfaceView = null;
    private InputHandler inputHandler = null;
    private SessionHelper sessionHelper = null;

    /**
     * Set in onCreate once the activity is kept as task root. It is read statically by
     * getActivityContext and KeyboardLayoutListener, and ParseDeepLinkActivity checks it for null.
     */
    public static MainActivity instance = null;
    /**
     * True when the display was wider than tall at creation. applyOrientation uses it to choose
     * the landscape or portrait lock.
     */
    boolean isLandscape = false;
    /**
     * False until the installer reports success. While it is false, touch, key, motion and surface
     * callbacks skip the game entirely.
     */
    private boolean gameStarted;
    /**
     * Starts true so that the first onResume does its work. onPause and onResume each act only
     * when the flag holds the opposite state, and then flip it.
     */
    boolean paused = true;
    boolean musicActive;

    LogoViewPlugin logoView = null;

    public boolean exitRequested = false;

    public VirtualKeyboard keyboard = null;
    /**
     * Height in pixels of the root view hidden below the visible frame, rewritten by
     * KeyboardLayoutListener on each layout.
     */
    public int keyboardHeight = 0;

    /**
     * Creates the input and session helpers, attaches the logo view to the root layout and starts
     * SplashLogoTask. inputHandler must exist before gameStarted is set, because the input
     * callbacks use it without a null check.
     */
    private void StartLoading()
    {
        inputHandler = new InputHandler();
        sessionHelper = new SessionHelper();

        sessionHelper.init(this, rootLayout);

        logoView = new LogoViewPlugin();
        logoView.attach(this, rootLayout);

        new SplashLogoTask(this).execute("");
    }

    private void initNative()
    {
        JNIBridge.NativeInit();
    }

    /**
     * Touches a view, so it must run on the UI thread; requestKeepScreenOn posts it there through
     * KeepScreenOnRunnable.
     */
    final void setKeepScreenOn(boolean val)
    {
        surfaceView.setKeepScreenOn(val);
    }

    /**
     * onActivityResult sets gameStarted only after this returns, so every helper exists before any
     * callback forwards to it.
     */
    private void startGame()
    {
        StartLoading();

        initNative();

        LowProfileListener.ActivateImmersiveMode(this);
    }

    /**
     * Never returns normally: it ends the process. If restartOnExit is set, it first arms an alarm
     * that relaunches the activity with a copy of its launch intent about 900 ms later.
     */
    private void restartOrExit()
    {
        keyboard = null;
        if (restartOnExit)
        {
            AlarmManager alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

            // FLAG_CANCEL_CURRENT replaces any earlier pending relaunch with this one; newer
            // platforms also require the mutability flag.
            final int flags = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;

            Intent intent = getIntent();
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(intent), flags);

            alarms.set(AlarmManager.RTC, System.currentTimeMillis() + 900, pendingIntent);
        }

        if (Build.VERSION.SDK_INT > 7) android.os.Process.killProcess(android.os.Process.myPid());
        else System.exit(0);
    }

    /**
     * Returns the ActivityInfo orientation that matches how the screen is turned right now, so
     * applyOrientation can lock it. The first branch covers devices that are tall at rotation 0 or
     * 180 and wide at 90 or 270. The else branch covers the opposite case, where each rotation
     * maps to a value a quarter turn away. For example, 1920x1080 at ROTATION_90 takes the first
     * branch and gives LANDSCAPE. The same size at ROTATION_0 takes the else branch and also gives
     * LANDSCAPE. A size of 1080x1920 at ROTATION_90 takes the else branch and gives PORTRAIT.
     */
    private int computeOrientation()
    {
        Display display = getWindowManager().getDefaultDisplay();

        int rotation = display.getRotation();
        int orientation;

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int realWidth = metrics.widthPixels;
        int realHeight = metrics.heightPixels;

        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && (realHeight > realWidth)) ||
                ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && (realWidth > realHeight)))
        {
            switch (rotation)
            {
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_0:
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

            }
        }
        else
        {
            switch (rotation)
            {
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_0:
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

            }
        }

        return orientation;
    }

    public static Activity getActivityContext()
    {
        return instance;
    }

    /**
     * Callable from any thread. It records the flag, then posts finish to the UI thread. The
     * resulting onPause sees isFinishing and calls restartOrExit, which reads the flag.
     */
    public void setRestartOnExit(boolean val)
    {
        restartOnExit = val;
        runOnUiThread(new FinishActivityRunnable(this));
    }

    /**
     * Asks AudioManager whether any music is playing; onResume passes the answer to native code.
     */
    public boolean isMusicPlaying()
    {
        AudioManager manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        return manager.isMusicActive();
    }

    /**
     * Posts MoveToBackRunnable so that the task is moved behind other tasks from the UI thread.
     */
    public void sendToBackground()
    {
        this.runOnUiThread(new MoveToBackRunnable(this));
    }

    /**
     * When fixedOrientation is false, this locks the orientation the screen has now, as computed
     * by computeOrientation. Otherwise it allows both landscape or both portrait variants, chosen
     * by the isLandscape value recorded in onCreate.
     */
    public void applyOrientation(boolean fixedOrientation)
    {
        if (!fixedOrientation) setRequestedOrientation(computeOrientation());
        else if (isLandscape)
        {
            // SCREEN_ORIENTATION_USER_LANDSCAPE and USER_PORTRAIT were added in API 18, so older
            // levels use the SENSOR variants.
            if (Build.VERSION.SDK_INT >= 18) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
            else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else
        {
            if (Build.VERSION.SDK_INT >= 18) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
            else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    public void requestKeepScreenOn(boolean val)
    {
        this.runOnUiThread(new KeepScreenOnRunnable(this, val));
    }


    /**
     * Before the game starts, only request code 100, from the installer launched in onResume, is
     * handled. Result code 1 starts the game, and any other result finishes the activity and ends
     * the process. Android delivers this result before the next onResume, so that onResume already
     * sees gameStarted as true and resumes the session instead of relaunching the installer. Once
     * the game has started, every result goes to the session helper.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (gameStarted)
        {
            sessionHelper.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 100)
        {
            if (resultCode == 1)
            {
                startGame();
                gameStarted = true;
            } else
            {
                finish();
                restartOrExit();
            }
        }
    }


    /*
     * Activity Lifecycle Callbacks
     */

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A launcher ACTION_MAIN start that does not land as task root is closed at once. This
        // happens before instance or any view is set up, so the existing activity keeps its state.
        if (!isTaskRoot())
        {
            String action = getIntent().getAction();
            if (action != null && action.equals(Intent.ACTION_MAIN))
            {
                finish();
                return;
            }
        }

        instance = this;

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        isLandscape = (metrics.widthPixels > metrics.heightPixels);

        gameStarted = false;
        System.loadLibrary("Trivial");
        rootLayout = new RelativeLayout(this);


        surfaceView = new SurfaceView(this);
        surfaceView.setEnabled(true);
        surfaceView.setFocusable(true);
        surfaceView.setFocusableInTouchMode(true);


        if (keyboard == null)
        {
            keyboard = new VirtualKeyboard(this, rootLayout);
        }

        // The keyboard view is added before the surface, so the SurfaceView is drawn above it in
        // the RelativeLayout.
        rootLayout.addView(keyboard);

        // Registers this activity for the surface callbacks, which forward the surface to native
        // code once the game has started.
        surfaceView.getHolder().addCallback(this);

        rootLayout.addView(surfaceView);
        setContentView(rootLayout);

        GameOptions.onCreate(this);

        // Hands the pop-up bridge this activity and the root layout, which it stores as the pop-up
        // host and uses to post UI work.
        PopUpsBridgeClass.InitBridgeLibrary(instance, rootLayout);
        View rootView = getWindow().getDecorView().findViewById(android.R.id.content);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this, rootView));
    }



    public boolean onGenericMotionEvent(MotionEvent event)
    {
        if (gameStarted && inputHandler.onGenericMotionEvent(event))
        {
            return true;
        } else
        {
            return super.onGenericMotionEvent(event);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // While the logo is showing, Back sends the user to the home screen instead of closing the
        // activity, and the event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && logoView != null && logoView.isShowing)
        {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startActivity(startMain);
            return true;
        }

        // Every other key reaches LowProfileListener first, including keys the input handler will
        // consume.
        LowProfileListener.onKeyDown(this, keyCode);

        if (gameStarted && inputHandler.onKeyDown(keyCode, event))
        {
            return true;
        } else
        {
            return super.onKeyDown(keyCode, event);
        }

    }

    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if (gameStarted && inputHandler.onKeyUp(keyCode, event))
        {
            return true;
        } else
        {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Acts only if the last lifecycle step was a resume. When the activity is finishing,
     * gameStarted is cleared and restartOrExit ends the process right here.
     */
    protected void onPause()
    {
        super.onPause();

        if (!paused)
        {
            if (gameStarted)
            {
                if (surfaceView != null)
                {
                    surfaceView.requestFocus();
                }
                sessionHelper.onPause();
            }

            if (isFinishing())
            {
                gameStarted = false;
                restartOrExit();
            }

            paused = true;
        }
    }

    protected void onResume()
    {
        super.onResume();

        if (paused)
        {
            if (gameStarted)
            {
                // Music state is sampled on each resume and passed to native code.
                musicActive = isMusicPlaying();
                if (surfaceView != null)
                {
                    surfaceView.requestFocus();
                }
                sessionHelper.onResume();
                JNIBridge.NativeMusicActive(musicActive);
            } else
            {
                // Until the game has started, each resume after a pause launches the installer
                // with this activity's extras and request code 100. A failure to start it is only
                // printed.
                try
                {
                    Intent intent = new Intent();
                    intent.setClassName("com.solsatra.android.ANMP.GloftPUHM", "com.solsatra.android.ANMP.GloftPUHM.installer.GameInstaller");
                    intent.putExtras(getIntent());
                    startActivityForResult(intent, 100);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            paused = false;
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();


        // Report this Activity start in the GoogleAnalytics
        GoogleAnalyticsTracker.activityStart(this);
        GoogleAnalyticsTracker.Init(getApplicationContext());
        if (sessionHelper != null)
            sessionHelper.onStart();
    }

    // Once the game has started, the plugins follow the activity's start, stop and destroy.
    protected void onStop()
    {
        super.onStop();
        if (sessionHelper != null)
            sessionHelper.onStop();
    }

    protected void onDestroy()
    {
        super.onDestroy();
        if (sessionHelper != null)
            sessionHelper.onDestroy();
    }

    /**
     * Unlike key and generic motion input, touches are also dropped while paused.
     */
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!paused && gameStarted)
        {
            if (inputHandler.onTouchEvent(event))
            {
                return true;
            }

        }
        return super.onTouchEvent(event);
    }

    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus)
            LowProfileListener.ActivateImmersiveMode(this);
    }

    /*
     * SurfaceView.SurfaceHolder Callbacks
     */

    public void surfaceCreated(SurfaceHolder holder)
    {
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        // Only a portrait-shaped surface reaches native code: a 1080x1920 surface is passed on,
        // and a 1920x1080 surface is ignored.
        if (gameStarted && width < height)
        {
            JNIBridge.NativeSurfaceChanged(holder.getSurface(), width, height);
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder)
    {
        if (gameStarted)
        {
            // A null surface with a 0x0 size tells native code that the surface is gone.
            JNIBridge.NativeSurfaceChanged(null, 0, 0);
        }
    }
}
