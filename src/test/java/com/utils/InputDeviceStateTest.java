/*
 * Tests InputDeviceState on a device built with joystick ranges for X and Y and a touchscreen
 * range for pressure. It checks which key events are kept in mKeys and which motion events fill
 * mAxes and mAxisValues. It also checks how ProcessAxis maps a raw value through a range's flat
 * zone and bounds.
 */
package com.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.SparseIntArray;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInputDevice;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class InputDeviceStateTest {
    /**
     * addMotionRange is hidden, so reflection adds the ranges as (axis, source, min, max, flat,
     * fuzz, resolution). X spans -1..1 and Y spans -2..2, both with flat 0.1 on SOURCE_JOYSTICK.
     * Pressure is on SOURCE_TOUCHSCREEN.
     */
    private static InputDevice gamepad() throws Exception {
        InputDevice device = ShadowInputDevice.makeInputDeviceNamed("pad");
        Method add = InputDevice.class.getDeclaredMethod("addMotionRange", int.class, int.class,
                float.class, float.class, float.class, float.class, float.class);
        add.setAccessible(true);
        add.invoke(device, MotionEvent.AXIS_X, InputDevice.SOURCE_JOYSTICK, -1f, 1f, 0.1f, 0f, 0f);
        add.invoke(device, MotionEvent.AXIS_Y, InputDevice.SOURCE_JOYSTICK, -2f, 2f, 0.1f, 0f, 0f);
        add.invoke(device, MotionEvent.AXIS_PRESSURE, InputDevice.SOURCE_TOUCHSCREEN, 0f, 1f, 0f, 0f, 0f);
        return device;
    }

    /**
     * Builds a one-pointer ACTION_MOVE with X and Y set. The given source decides whether
     * onJoystickMotion accepts the event.
     */
    private static MotionEvent motion(int source, float x, float y) {
        MotionEvent.PointerProperties[] properties = { new MotionEvent.PointerProperties() };
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.setAxisValue(MotionEvent.AXIS_X, x);
        coords.setAxisValue(MotionEvent.AXIS_Y, y);
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, properties,
                new MotionEvent.PointerCoords[] { coords }, 0, 0, 1f, 1f, 0, 0, source, 0);
    }

    @Test
    public void keysSetTheirStateAndOthersPass() throws Exception {
        InputDeviceState state = new InputDeviceState(gamepad());
        // mKeys is read by reflection. A default of -1 tells an absent key apart from a released
        // one, which reads 0.
        SparseIntArray keys = (SparseIntArray) Native.getField(state, "mKeys");

        assertTrue(state.onKeyDown(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A)));
        assertEquals(1, keys.get(KeyEvent.KEYCODE_BUTTON_A, -1));
        // A repeat count of 1 marks auto-repeat, which returns false and stores nothing. KEYCODE_A
        // is left unhandled on both down and up.
        assertFalse("auto-repeat", state.onKeyDown(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B, 1)));
        assertEquals(-1, keys.get(KeyEvent.KEYCODE_BUTTON_B, -1));
        assertTrue(state.onKeyUp(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A)));
        assertEquals(0, keys.get(KeyEvent.KEYCODE_BUTTON_A, -1));
        assertFalse(state.onKeyDown(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertFalse(state.onKeyUp(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
    }

    @Test
    public void joystickMotionStoresEachAxis() throws Exception {
        InputDeviceState state = new InputDeviceState(gamepad());

        // A touchscreen event is rejected. The joystick event's values are stored per axis, and
        // only X and Y are listed, since the pressure range belongs to the touchscreen source.
        assertFalse(state.onJoystickMotion(motion(InputDevice.SOURCE_TOUCHSCREEN, 0.5f, 0.5f)));
        assertTrue(state.onJoystickMotion(motion(InputDevice.SOURCE_JOYSTICK, 0.5f, -1f)));

        assertArrayEquals(new int[] { MotionEvent.AXIS_X, MotionEvent.AXIS_Y }, (int[]) Native.getField(state, "mAxes"));
        assertArrayEquals(new float[] { 0.5f, -1f }, (float[]) Native.getField(state, "mAxisValues"), 0f);
    }

    @Test
    public void processAxisHasADeadZoneAndScalesBySide() throws Exception {
        InputDevice device = gamepad();
        InputDevice.MotionRange y = device.getMotionRange(MotionEvent.AXIS_Y, InputDevice.SOURCE_JOYSTICK);

        // For Y (-2..2, flat 0.1): 0.05 lies inside the flat zone and gives 0. 0.5 divided by the
        // max of 2 gives 0.25. -1 divided by the size of the min, 2, gives -0.5.
        assertEquals(0f, InputDeviceState.ProcessAxis(y, 0.05f), 0f);
        assertEquals(0.25f, InputDeviceState.ProcessAxis(y, 0.5f), 1e-6f);
        assertEquals(-0.5f, InputDeviceState.ProcessAxis(y, -1f), 1e-6f);
    }
}
