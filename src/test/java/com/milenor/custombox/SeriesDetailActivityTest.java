/*
 * Tests that a series package opens with its seasons and episodes, that choosing an episode starts
 * the player with its URL, and that the favourite button saves the package and posts one refresh
 * event. Rx io work is forced onto the calling thread so the database loads finish inside the
 * looper idle. The test class itself subscribes on the default EventBus to record the events.
 */
package com.milenor.custombox;

import static com.milenor.custombox.Fixtures.series;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.g1001.g10launcher.R;
import com.milenor.custombox.DB.DBManager;
import com.milenor.custombox.DB.Package;
import com.milenor.custombox.DB.VodChannel;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SeriesDetailActivityTest {

    /**
     * Collects the code of each RefreshEvent received while this test is registered on the
     * EventBus.
     */
    private final List<Integer> refreshCodes = new ArrayList<>();

    @Subscribe
    public void onRefresh(RefreshEvent event) {
        refreshCodes.add(event.getCode());
    }

    @After
    public void tearDown() {
        // Resets the Rx scheduler hooks so the trampoline does not carry over to other tests.
        RxJavaPlugins.reset();
    }

    private static VodChannel episode(String name) {
        VodChannel c = new VodChannel();
        c.name = name;
        c.ch = "http://vod/" + name + ".mp4";
        c.logo = "http://127.0.0.1:1/" + name + ".png";
        return c;
    }

    @Test
    public void packageSeriesListsSeasonsPlaysEpisodesAndSavesFavourite() {
        // The trampoline scheduler runs io work at once on the calling thread, so database reads
        // finish before the looper idle returns.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // Stores series 500 and two children, 501 and 502, under it, and gives each child its own
        // episodes.
        DBManager.savePackageSeries(Arrays.asList(series(500, 101, "2"), series(501, 500, "1"), series(502, 500, "1")));
        DBManager.saveVodChannels(501, Arrays.asList(episode("s1e1"), episode("s1e2")));
        DBManager.saveVodChannels(502, Arrays.asList(episode("s2e1")));
        Package pkg = new Package();
        pkg.id = 500L;
        pkg.name = "Series 500";
        pkg.type = "2";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeriesDetailActivity.class)
                .putExtra("vod type", "package").putExtra("vod channel parcelable", pkg);
        SeriesDetailActivity activity = Robolectric.buildActivity(SeriesDetailActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();

        GridView seasons = (GridView) activity.findViewById(R.id.rv_menu);
        GridView episodes = (GridView) activity.findViewById(R.id.gv_item);
        // The season list shows two rows, the second labelled Season2. The episode grid shows the
        // two episodes of the season chosen at start.
        assertEquals(2, seasons.getChildCount());
        assertEquals("Season2", ((TextView) seasons.getChildAt(1)).getText().toString());
        assertEquals(2, episodes.getChildCount());
        assertEquals("Series 500", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        // Clicking grid position 0 is expected to play s1e2, passing its URL and name to
        // PlayerActivity.
        episodes.performItemClick(episodes.getChildAt(0), 0, 0);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://vod/s1e2.mp4", play.getStringExtra("current url to player"));
        assertEquals("s1e2", play.getStringExtra("current channel name"));

        // The test is registered only around the click. The 300 ms idle lets any delayed work
        // post, and exactly one refresh with code 1 must arrive. The package must also be stored
        // as a favourite, and the button must show as selected.
        EventBus.getDefault().register(this);
        activity.findViewById(R.id.favorite_button).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        EventBus.getDefault().unregister(this);
        assertEquals(Arrays.asList(1), refreshCodes);
        assertEquals(Long.valueOf(500), DBManager.getFavoritePackagesSeries(true).get(0).id);
        assertTrue(activity.findViewById(R.id.favorite_button).isSelected());
    }
}
