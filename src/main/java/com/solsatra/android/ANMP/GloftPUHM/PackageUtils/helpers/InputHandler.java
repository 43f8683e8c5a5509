package com.solsatra.android.ANMP.GloftPUHM.PackageUtils.helpers;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.solsatra.android.ANMP.GloftPUHM.PackageUtils.JNIBridge;

/**
 * Hands the player's touches, keys and controller sticks to the engine. Each method returns true
 * when the event went to the engine, false when the system should handle it (volume, power, home,
 * hover and other non-game events).
 */
public class InputHandler
{
    private static final int TOUCH_DOWN = 0;
    private static final int TOUCH_UP = 1;
    private static final int TOUCH_MOVE = 2;

    public InputHandler()
    {
    }

    /** Each pointer that went down, up or moved is sent on its own, with its id. */
    public boolean onTouchEvent(MotionEvent event)
    {
        // For down and up events the action index names the one pointer that changed. Move events
        // carry every pointer, so all of them are sent.
        int index = event.getActionIndex();
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                sendPointer(event, TOUCH_DOWN, index);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                sendPointer(event, TOUCH_UP, index);
                return true;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getPointerCount(); i++)
                    sendPointer(event, TOUCH_MOVE, i);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture lifts every pointer, so the engine holds no touch.
                for (int i = 0; i < event.getPointerCount(); i++)
                    sendPointer(event, TOUCH_UP, i);
                return true;
            default:
                return false;
        }
    }

    private void sendPointer(MotionEvent event, int action, int index)
    {
        // Coordinates are cut to whole pixels; for example, 120.7 becomes 120.
        JNIBridge.NativeOnTouch(action, event.getPointerId(index), (int) event.getX(index), (int) event.getY(index));
    }

    /** Only stick movements of a joystick or gamepad; other generic motion is left to the system. */
    public boolean onGenericMotionEvent(MotionEvent event)
    {
        // Comparing the masked value with the whole SOURCE_JOYSTICK flag requires every one of its
        // bits, not just a shared class bit.
        if ((event.getSource() & InputDevice.SOURCE_JOYSTICK) != InputDevice.SOURCE_JOYSTICK
                || event.getActionMasked() != MotionEvent.ACTION_MOVE)
        {
            return false;
        }
        // An axis the device lacks reads as 0.
        JNIBridge.NativeOnJoystick(event.getAxisValue(MotionEvent.AXIS_X), event.getAxisValue(MotionEvent.AXIS_Y),
                event.getAxisValue(MotionEvent.AXIS_Z), event.getAxisValue(MotionEvent.AXIS_RZ));
        return true;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return sendKey(keyCode, true);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return sendKey(keyCode, false);
    }

    private boolean sendKey(int keyCode, boolean down)
    {
        // Returning false lets the system act on these keys. The engine sees neither their press
        // nor their release.
        if (isSystemKey(keyCode))
        {
            return false;
        }
        JNIBridge.NativeOnKey(keyCode, down);
        return true;
    }

    /** Keys the device itself acts on; Back and Menu go to the game. */
    private static boolean isSystemKey(int keyCode)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_MUTE:
            case KeyEvent.KEYCODE_POWER:
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_APP_SWITCH:
                return true;
            default:
                return false;
        }
    }
}
