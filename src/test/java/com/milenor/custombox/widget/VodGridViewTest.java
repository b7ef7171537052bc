/*
 * Drives VodGridView through each of its data setters. For every shown cell it checks the
 * favourite badge, and checks that pressing OK on the cell, or clicking it, reports its position,
 * a kind string and the item object to the listener. Cells are compared as strings of position,
 * kind, colon and class name, built the same way by the listener and by expect.
 */
package com.milenor.custombox.widget;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.g1001.g10launcher.R;
import com.milenor.custombox.DB.Cat;
import com.milenor.custombox.DB.ChannelCallback;
import com.milenor.custombox.DB.Package;
import com.milenor.custombox.DB.VodChan;
import com.milenor.custombox.DB.VodChanIUD;
import com.milenor.custombox.DB.VodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VodGridViewTest {

    /**
     * Collects one string per listener call; expect clears it before walking the cells.
     */
    private final List<String> actions = new ArrayList<>();
    private VodGridView grid;

    private static VodChannel channel(boolean favorite) {
        VodChannel c = new VodChannel();
        c.name = "Film";
        c.isFavorite = favorite;
        return c;
    }

    private static Package pkg(boolean favorite) {
        Package p = new Package();
        p.name = "Pack";
        p.isFavorite = favorite;
        return p;
    }

    private static VodChan chan(boolean favorite) {
        VodChan c = new VodChan();
        c.channelTitle = "Chan";
        c.catId = 7L;
        c.isFavorite = favorite;
        return c;
    }

    private static VodChanIUD iud(String type, boolean favorite) {
        VodChanIUD c = new VodChanIUD();
        c.channelTitle = "Iud";
        c.channelType = type;
        c.isFavorite = favorite;
        return c;
    }

    private static <T> List<T> list(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /** One cell per expected "type:Class" (a trailing * marks a favourite), and OK on each reports it. */
    private void expect(String... cells) {
        shadowOf(getMainLooper()).idle();
        // The grid must lay out exactly one child per expected cell, so every item has to be on
        // screen at once.
        assertEquals(cells.length, grid.gridView.getChildCount());
        actions.clear();
        List<String> wanted = new ArrayList<>();
        for (int i = 0; i < cells.length; i++) {
            // A trailing star marks a cell whose fl_favorite badge must be VISIBLE; without it the
            // badge must be GONE, not INVISIBLE.
            boolean favorite = cells[i].endsWith("*");
            wanted.add(cells[i].replace("*", ""));
            View badge = grid.gridView.getChildAt(i).findViewById(R.id.fl_favorite);
            assertEquals(cells[i], favorite ? View.VISIBLE : View.GONE, badge.getVisibility());
            // The grid needs focus and the selection set before DPAD_CENTER, so that the key acts
            // on cell i.
            grid.gridView.requestFocus();
            grid.gridView.setSelection(i);
            shadowOf(getMainLooper()).idle();
            grid.gridView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
            // Advances the main looper by 600 ms so that work the press posts with a delay has run
            // before the next cell.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        }
        assertEquals(wanted, actions);
    }

    @Test
    public void eachSetterShowsItsItemsAndOkReportsTheirKind() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        grid = new VodGridView(activity);
        activity.setContentView(grid);
        grid.setOnAction(new VodGridView.OnItemActionListener() {
            @Override
            public void onItemAction(int position, String type, ChannelCallback channel) {
                actions.add(position + " " + type + ":" + channel.getClass().getSimpleName());
            }

            @Override
            public void onItemLongPress(int position) {
            }

            @Override
            public void onPositionChanged(int position) {
            }
        });

        // Channels come before packages in the grid, although packages are passed first.
        grid.setPackageWithChannels(list(pkg(true)), list(channel(false)));
        expect("0 vod Channel:VodChannel", "1 package:Package*");
        // Items of the second list are reported as Cat objects of kind vod cat type and keep their
        // favourite flag.
        grid.setVodChanWithSeries(list(chan(false)), list(chan(true)));
        expect("0 vod Chan:VodChan", "1 vod cat type:Cat*");
        // The kind follows each item's channelType: movie gives vod iud and series gives series
        // iud.
        grid.setVodChanIUDWithSeries(list(iud("movie", false)), list(iud("series", true)));
        expect("0 vod iud Chan:VodChanIUD", "1 series iud Chan:VodChanIUD*");
        grid.setCatData(list(new Cat("Drama", 3L, 201L, true, false)));
        expect("0 vod cat type:Cat*");
        grid.setPackage(list(pkg(false)));
        expect("0 package:Package");
        grid.setVodChanIUDs(list(iud("series", false), iud("movie", true)));
        expect("0 series iud Chan:VodChanIUD", "1 vod iud Chan:VodChanIUD*");
        // A click on the cell must report the same action as OK.
        grid.gridView.performItemClick(grid.gridView.getChildAt(0), 0, 0);
        assertEquals("0 series iud Chan:VodChanIUD", actions.get(actions.size() - 1));
        grid.setVodChannels(list(channel(true)));
        expect("0 vod Channel:VodChannel*");
        grid.setVodChans(list(chan(false)));
        expect("0 vod Chan:VodChan");
    }
}
