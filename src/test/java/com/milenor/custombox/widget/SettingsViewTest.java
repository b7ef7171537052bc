/*
 * Checks that SettingsView moves focus between its setting cards on D-pad keys along a fixed path,
 * and that clicking a card passes that card's position to the listener.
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

@RunWith(RobolectricTestRunner.class)
public class SettingsViewTest {

    @Test
    public void dpadWalksTheCardsAndClickReportsThePosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SettingsView view = new SettingsView(activity);
        // Attached to the activity so the cards sit in a window, where focus and key dispatch take
        // place.
        activity.setContentView(view);
        final int[] clicked = {-1};
        view.setItemClickListener(new SettingsView.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                clicked[0] = position;
            }
        });

        view.focusItem(0);
        int[] keys = {KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_UP};
        // expected[i] must hold focus after keys[i]; the walk starts from the card that
        // focusItem(0) focuses, so the first RIGHT lands on networkSetting.
        CardItemView[] expected = {view.networkSetting, view.screenSetting, view.boxSetting,
                view.appSetting, view.serverSetting, view.languageSetting};
        for (int i = 0; i < keys.length; i++) {
            view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keys[i]));
            assertTrue("after key " + i, expected[i].isFocused());
        }

        view.appSetting.performClick();
        assertEquals(4, clicked[0]);
    }
}
