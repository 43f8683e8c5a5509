package com.solsatra.android.ANMP.GloftPUHM.PackageUtils;

import android.view.Surface;

/**
 * The calls from the Java side into the game engine (libTrivial, loaded by MainActivity.onCreate):
 * start, music state, the drawing surface, the promotion screen's close and rewards, and the player's input.
 */
public class JNIBridge
{
    public static native void NativeInit();

    public static native void NativeMusicActive(boolean active);

    /** A null surface with zero size means the surface is gone. */
    public static native void NativeSurfaceChanged(Surface surface, int width, int height);

    /**
     * Called with no arguments, so the engine learns only that the promotion screen closed.
     */
    public static native void NativeOnIGPClosed();

    /** The rewards of IGPFreemiumActivity.fetchRewards, one call per RewardsCallback method. */
    public static native void NativeOnRewardItem(int id, String type, int amount, int isInstall, String destGameCode, String creation);

    public static native void NativeOnRewardMessage(String title, String message);

    public static native void NativeOnRewardError(int errorCode, String errorMessage);

    /** action: 0 down, 1 up, 2 move; x and y in surface pixels. */
    public static native void NativeOnTouch(int action, int pointerId, int x, int y);

    /**
     * keyCode is the platform's KeyEvent code, passed on unchanged by InputHandler. Down is true
     * on press and false on release. Volume, power, home and app switch keys never arrive here.
     */
    public static native void NativeOnKey(int keyCode, boolean down);

    /** The two analog sticks of a game controller, each axis in -1..1. */
    public static native void NativeOnJoystick(float x, float y, float z, float rz);
}
