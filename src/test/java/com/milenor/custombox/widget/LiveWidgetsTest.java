/*
 * Robolectric tests for two widgets. LiveInfoView must pick the programme airing now and the next
 * one from a listing list, decoding Base64 titles only when asked. LockPasswordView must call its
 * listener only when the typed text equals its PASSWORD constant.
 */
package com.milenor.custombox.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import com.g1001.g10launcher.R;
import com.milenor.custombox.DB.Listings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LiveWidgetsTest {

    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static Listings.Listing listing(String title, long start, long stop) {
        Listings.Listing listing = new Listings.Listing();
        listing.title = title;
        listing.startTimestamp = start;
        listing.stopTimestamp = stop;
        return listing;
    }

    @Test
    public void epgShowsTheProgrammeOnNowAndTheNextOne() {
        LiveInfoView info = new LiveInfoView(activity(), null);
        // Listing timestamps are in seconds, so the clock is divided down from milliseconds.
        long now = System.currentTimeMillis() / 1000;
        Listings listings = new Listings();
        listings.epgListings = new ArrayList<>();
        for (String title : new String[]{"Old", "News", "Film"}) {
            // Each programme lasts an hour, placed so that one of them is running: Old runs
            // now-4200 to now-600 and has ended, News runs now-600 to now+3000 and is on now, and
            // Film starts at now+3000 and is next.
            long start = now + (listings.epgListings.size() - 1) * 3600 - 600;
            String base64 = Base64.encodeToString(title.getBytes(), Base64.NO_WRAP);
            listings.epgListings.add(listing(base64, start, start + 3600));
        }
        // The asserts expect the decoded words when the last argument is true.
        info.setEpg(listings, "", true);
        String onNow = ((TextView) info.findViewById(R.id.epg_now)).getText().toString();
        String next = ((TextView) info.findViewById(R.id.epg_next)).getText().toString();
        assertTrue(onNow, onNow.startsWith("Now: ") && onNow.endsWith("  News"));
        assertTrue(next, next.startsWith("Next: ") && next.endsWith("  Film"));
        // With false, a raw title must be shown as it stands.
        listings.epgListings.get(1).title = "Plain";
        info.setEpg(listings, "", false);
        assertTrue(((TextView) info.findViewById(R.id.epg_now)).getText().toString().endsWith("  Plain"));
    }

    @Test
    public void lockOpensOnTheRightPasswordOnly() {
        LockPasswordView lock = new LockPasswordView(activity());
        final int[] unlocked = {0};
        lock.setAction(new LockPasswordView.PasswordListener() {
            @Override
            public void onUnlock() {
                unlocked[0]++;
            }
        });
        EditText input = (EditText) lock.findViewById(R.id.password_input);
        // No button is pressed, so the view is expected to check the text as it changes and to
        // clear a wrong entry without calling onUnlock.
        input.setText("1234");
        assertEquals(0, unlocked[0]);
        assertEquals("", input.getText().toString());
        input.setText(LockPasswordView.PASSWORD);
        assertEquals(1, unlocked[0]);
    }
}
