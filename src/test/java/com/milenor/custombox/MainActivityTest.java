/*
 * Checks that the manifest makes MainActivity both the home and the launcher screen, and that it
 * shows the date and the network icon and ignores back. Also checks that each tile and the
 * settings key open the right screen. The helpers take the intent Robolectric recorded for the
 * next started activity and compare its target class with the expected screen.
 */
package com.milenor.custombox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.g1001.g10launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static int icon(MainActivity activity) {
        // Returns the resource id that the network icon's drawable was created from.
        return shadowOf(((ImageView) activity.findViewById(R.id.current_wifi)).getDrawable()).getCreatedFromResId();
    }

    private static Intent next(MainActivity activity, Class<?> screen) {
        // Each call consumes the next recorded intent. If no activity was started, the intent is
        // null and the getComponent call throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void opens(MainActivity activity, int tile, Class<? extends Activity> screen) {
        activity.findViewById(tile).performClick();
        // Building the target screen from the recorded intent and checking that it is not
        // finishing shows that the screen accepts that intent at start.
        assertFalse(Robolectric.buildActivity(screen, next(activity, screen)).setup().get().isFinishing());
    }

    @Test
    public void homeIsTheLauncherWithDateAndNetworkIconAndBackStays() {
        Application app = RuntimeEnvironment.getApplication();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(app.getPackageName());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Both the home and the launcher intents for this package must resolve to MainActivity.
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(home, 0).activityInfo.name);
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        String today = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(new Date());
        assertTrue(((TextView) activity.findViewById(R.id.current_date)).getText().toString().startsWith(today));
        // The icon starts as net_error and changes to ethernet after the network announcement.
        assertEquals(R.drawable.net_error, icon(activity));

        Fixtures.ethernetAnnounced();
        assertEquals(R.drawable.ethernet, icon(activity));

        // Back on the home screen must not finish the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void tilesAndTheSettingsKeyOpenTheirScreens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] login = {R.id.home_preview, R.id.home_live, R.id.home_vod};
        // With no login stored, the preview, live and VOD tiles open ServerSettingsActivity with
        // location 1, 1 and 2. A result of 0 would mean the extra was missing.
        int[] location = {1, 1, 2};
        for (int i = 0; i < login.length; i++) {
            activity.findViewById(login[i]).performClick();
            assertEquals(location[i], next(activity, ServerSettingsActivity.class).getIntExtra("from login location", 0));
        }

        opens(activity, R.id.home_favorite, FavoriteActivity.class);
        opens(activity, R.id.home_apps, AppsActivity.class);
        opens(activity, R.id.home_settings, SettingsActivity.class);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SETTINGS));
        next(activity, SettingsActivity.class);
    }
}
