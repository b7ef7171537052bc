/*
 * Tests ToobarView, a row of tabs. A click reports the tab's position and keeps it as the current
 * one, and D-pad LEFT and RIGHT step through the tabs in reading order, mirrored when the layout
 * runs right to left.
 */
package com.milenor.custombox.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ToobarViewTest {

    private ToobarView toolbar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ToobarView toolbar = new ToobarView(activity);
        activity.setContentView(toolbar);
        return toolbar;
    }

    /**
     * Only the key-down event is sent, so the asserts depend on focus moving on that event alone.
     */
    private static void press(ToobarView toolbar, int keyCode) {
        toolbar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void clickedTabIsReportedAndKept() {
        ToobarView toolbar = toolbar();
        final int[] clicked = {-1};
        toolbar.setOnToolbarListener(new ToobarView.ToolbarListener() {
            @Override
            public void onItemClick(int pos) {
                clicked[0] = pos;
            }
        });
        toolbar.vodSeries.performClick();
        assertEquals(2, clicked[0]);
        // getPosition must keep the last clicked tab, not just report it once to the listener.
        assertEquals(2, toolbar.getPosition());
    }

    @Test
    public void leftAndRightFollowTheTabsLeftToRight() {
        ToobarView toolbar = toolbar();
        // From tab 1, LEFT reaches tab 0 (liveItem), and two RIGHTs pass tab 1 to reach tab 2
        // (vodSeries).
        toolbar.setFocuse(1);
        press(toolbar, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(toolbar.liveItem.isFocused());
        press(toolbar, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(toolbar, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(toolbar.vodSeries.isFocused());
    }

    @Test
    @Config(qualifiers = "ar-ldrtl")
    public void leftAndRightAreMirroredRightToLeft() {
        ToobarView toolbar = toolbar();
        toolbar.setFocuse(1);
        press(toolbar, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(toolbar.vodSeries.isFocused());
        press(toolbar, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(toolbar, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(toolbar.liveItem.isFocused());
    }
}
