/*
 * Checks the destination of each settings card: the language and network cards send system
 * settings actions, and the other four open app screens.
 */
package com.milenor.custombox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.g1001.g10launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void cardsOpenTheirTargets() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.language_setting).performClick();
        assertEquals(Settings.ACTION_LOCALE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.network_setting).performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // The cards and screens arrays are paired by index, so they must stay in the same order
        // and have the same length.
        int[] cards = {R.id.screen_setting, R.id.server_setting, R.id.app_setting, R.id.box_setting};
        Class<?>[] screens = {ScreenActivity.class, ServerSettingsActivity.class, AppsActivity.class,
                AboutBoxActivity.class};
        for (int i = 0; i < cards.length; i++) {
            activity.findViewById(cards[i]).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }
}
