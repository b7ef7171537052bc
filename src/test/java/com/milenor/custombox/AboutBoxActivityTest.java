/*
 * Drives AboutBoxActivity under Robolectric. Focus starts on systemInfo, D-pad down and up move it
 * between the two buttons, and each button's click starts exactly one intent, checked by class
 * name or action.
 */
package com.milenor.custombox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutBoxActivityTest {

    @Test
    public void buttonsStartTheirIntentsAndDpadMovesFocus() {
        AboutBoxActivity activity = Robolectric.buildActivity(AboutBoxActivity.class).setup().get();
        assertTrue(activity.systemInfo.isFocused());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(activity.moreSetting.isFocused());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(activity.systemInfo.isFocused());

        activity.systemInfo.performClick();
        // getNextStartedActivity returns the oldest recorded intent and removes it, so the next
        // call sees only the settings intent.
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.tv.settings.about.AboutActivity", about.getComponent().getClassName());

        activity.moreSetting.performClick();
        assertEquals("android.settings.SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }
}
