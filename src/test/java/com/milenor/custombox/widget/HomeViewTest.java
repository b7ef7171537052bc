/*
 * Checks that HomeView tracks the focused tile as a position and reports clicks with that same
 * position.
 */
package com.milenor.custombox.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.g1001.g10launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeViewTest {

    @Test
    public void selectedAndClickedTilesAreReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HomeView home = new HomeView(activity);
        activity.setContentView(home);
        final int[] clicked = {-1};
        home.setOnItemClick(new HomeView.OnItemClickListener() {
            @Override
            public void onItemClick(int selectedItem) {
                clicked[0] = selectedItem;
            }
        });

        // selectItem(5) both sets the position and focuses home_apps.
        home.selectItem(5);
        assertEquals(5, home.getPosition());
        assertTrue(home.findViewById(R.id.home_apps).isFocused());
        // Moving focus by hand updates the position too: home_preview is 0.
        home.findViewById(R.id.home_preview).requestFocus();
        assertEquals(0, home.getPosition());

        // Clicking home_settings reports 6 and also makes 6 the current position.
        home.findViewById(R.id.home_settings).performClick();
        assertEquals(6, clicked[0]);
        assertEquals(6, home.getPosition());
    }
}
