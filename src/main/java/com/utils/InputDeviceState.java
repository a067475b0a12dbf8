/*
 * Tracks the state of one input device as a game controller. The constructor records the axis IDs
 * of the device's joystick-class motion ranges. onJoystickMotion then copies each of those axes'
 * current values into a parallel array. onKeyDown and onKeyUp mark recognised game keys as pressed
 * (1) or released (0). ProcessAxis is a standalone helper that applies a range's dead zone and
 * scale. The controller ID is only stored here; callers assign it.
 */
package com.utils;

import android.os.Build;
import android.util.SparseIntArray;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class InputDeviceState {

    public String getDeviceName() {
        // Returns an empty string rather than null when no device is held.
        return mDevice != null ? mDevice.getName() : "";
    }

    public void setControllerID(int id) {
        mControllerId = id;
    }

    public int getControllerID() {
        return mControllerId;
    }

    public InputDeviceState(InputDevice device) {
        mDevice = device;
        // Two passes over the motion ranges: the first counts joystick-class ranges so the arrays
        // are sized exactly, and the second fills mAxes in the same order. Below API 12 both
        // arrays stay empty, so onJoystickMotion records nothing.
        int maxAxis = 0;
        if (Build.VERSION.SDK_INT >= 12){
            for (InputDevice.MotionRange range : device.getMotionRanges()) {
                if ((range.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) {
                    maxAxis++;
                }
            }
        }
        mAxes = new int[maxAxis];
        mAxisValues = new float[maxAxis];

        mKeys = new SparseIntArray();

        int index = 0;
        if (Build.VERSION.SDK_INT >= 12){
            for (InputDevice.MotionRange range : device.getMotionRanges()) {
                if ((range.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) {
                    mAxes[index] = range.getAxis();
                    index++;
                }
            }
        }
    }

    public static float ProcessAxis(InputDevice.MotionRange range, float axisvalue) {
        float magnitude = Math.abs(axisvalue);
        if (magnitude <= range.getFlat()) {
            return 0.0f;
        }
        // Negative input is divided by min, so the sign comes from min. With min -1.0, max 1.0 and
        // flat 0.1: -0.5 gives 0.5 / -1.0 = -0.5, and 0.05 gives 0.
        return magnitude / (axisvalue < 0.0f ? range.getMin() : range.getMax());
    }

    public boolean onJoystickMotion(MotionEvent event) {
        if ((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) == 0) {
            return false;
        }
        for (int i = 0; i < mAxes.length; i++) {
            int axis = mAxes[i];
            // mAxisValues[i] holds the latest raw value for the axis ID in mAxes[i]; no dead zone
            // or scaling is applied here.
            mAxisValues[i] = event.getAxisValue(axis);
        }
        return true;
    }

    private static boolean isGameKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_BUTTON_START:
            case KeyEvent.KEYCODE_BUTTON_SELECT:
            case KeyEvent.KEYCODE_BUTTON_A:
            case KeyEvent.KEYCODE_BUTTON_B:
            case KeyEvent.KEYCODE_BUTTON_C:
            case KeyEvent.KEYCODE_BUTTON_X:
            case KeyEvent.KEYCODE_BUTTON_Y:
            case KeyEvent.KEYCODE_BUTTON_Z:
            case KeyEvent.KEYCODE_BUTTON_L1:
            case KeyEvent.KEYCODE_BUTTON_L2:
            case KeyEvent.KEYCODE_BUTTON_R1:
            case KeyEvent.KEYCODE_BUTTON_R2:
                return true;
        }
        // Codes not listed above fall through to the platform gamepad check on API 12 and later,
        // or to the BUTTON_1..BUTTON_16 range before that.
        if (Build.VERSION.SDK_INT >= 12) {
            return KeyEvent.isGamepadButton(keyCode);
        } else {
            return isGamePadButton(keyCode);
        }
    }

    public boolean onKeyDown(KeyEvent event) {
        final int keyCode = event.getKeyCode();
        // Auto-repeated downs return false and leave mKeys unchanged, so only the first press is
        // recorded.
        final boolean repeat = event.getRepeatCount() > 0;
        if (!repeat && isGameKey(keyCode)) {
            mKeys.put(keyCode, 1);
            return true;
        }
        return false;
    }

    public boolean onKeyUp(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (isGameKey(keyCode)) {
            // Released keys stay in mKeys with value 0 rather than being removed.
            mKeys.put(keyCode, 0);
            return true;
        }
        return false;
    }

    // Fallback for generic gamepad buttons 1..16 on old API levels
    private static boolean isGamePadButton(int keyCode) {
        return keyCode >= KeyEvent.KEYCODE_BUTTON_1 && keyCode <= KeyEvent.KEYCODE_BUTTON_16;
    }

    private InputDevice mDevice;

    private int[]         mAxes;
    private float[]       mAxisValues;
    private SparseIntArray mKeys;
    private int            mControllerId;
}
