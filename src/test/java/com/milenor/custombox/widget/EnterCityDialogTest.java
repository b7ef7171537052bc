/*
 * Checks EnterCityDialog's OK button: with an empty field the dialog stays open and no city is
 * passed on. With text typed, it passes the trimmed city to OnCityEnterListener once and closes.
 */
package com.milenor.custombox.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.g1001.g10launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EnterCityDialogTest {

    @Test
    public void typedCityIsPassedOnAndEmptyOneIsNot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EnterCityDialog dialog = new EnterCityDialog(activity);
        final List<String> cities = new ArrayList<>();
        dialog.setOnCityEnterListener(new EnterCityDialog.OnCityEnterListener() {
            @Override
            public void onCityEnter(String city) {
                cities.add(city);
            }
        });
        dialog.show();

        // Nothing typed yet.
        dialog.findViewById(R.id.city_ok).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(0, cities.size());

        ((EditText) dialog.findViewById(R.id.city_edit)).setText(" Lisbon ");
        dialog.findViewById(R.id.city_ok).performClick();
        assertFalse(dialog.isShowing());
        // The spaces around the name are trimmed before the listener receives it.
        assertEquals("[Lisbon]", cities.toString());
    }
}
