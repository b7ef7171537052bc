/*
 * Drives FavoriteActivity against a local stub server. Setup logs in as an Xtream user and pulls
 * the live, film and series lists through ApiClient. It then marks one item of each as favourite
 * in the database and opens the screen. Helpers read the grid of the current tab from the content
 * layout. The tests check that each tab lists only the marked item, that clicking it starts the
 * matching screen, and that a long press, a click and a confirmation remove a live favourite.
 */
package com.milenor.custombox;

import static android.os.Looper.getMainLooper;
import static com.milenor.custombox.VodSetup.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.g1001.g10launcher.R;
import com.milenor.custombox.DB.Chan;
import com.milenor.custombox.DB.DBManager;
import com.milenor.custombox.DB.VodChanIUD;
import com.milenor.custombox.api.ApiClient;
import com.milenor.custombox.util.Prefs;
import com.milenor.custombox.widget.VodGridView;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

    private StubServer server;
    private FavoriteActivity favorites;

    /** Xtream data as the loaders store it, one live channel, one film and one series marked favourite. */
    @Before
    public void setUp() {
        // Port 0 is passed, and the port actually used is read back from server.port() to build
        // the URL.
        server = StubServer.start(0);
        ioInPlace();
        xtreamLogin(server);
        String url = "http://127.0.0.1:" + server.port();
        // blockingFirst waits for each load to finish, so the database holds the rows before they
        // are looked up below.
        ApiClient.getXtreamStreams(url, "demo", "demo1234", "get_live_streams").blockingFirst();
        ApiClient.fetchVodStreams(url, "demo", "demo1234", "get_vod_streams").blockingFirst();
        ApiClient.fetchSeries(url, "demo", "demo1234", "get_series").blockingFirst();
        // Stores today's date under the key that LiveActivityTest sets to an old date to make a
        // recheck due.
        Prefs.putString("the last update date", today());
        Chan chan = DBManager.getChan("City News");
        chan.isFavorite = true;
        DBManager.saveChannel(chan);
        // One item from each of categories 10 and 20 is marked, giving the single entries that the
        // film and series tabs are expected to list.
        for (long cat : new long[]{10, 20}) {
            VodChanIUD item = DBManager.getVodChanIUD(cat).get(0);
            item.isFavorite = true;
            DBManager.saveChannel(item);
        }
        favorites = open(FavoriteActivity.class, new Intent(RuntimeEnvironment.getApplication(), FavoriteActivity.class));
    }

    @After
    public void tearDown() {
        // Clears the RxJava scheduler hooks installed during setup so later tests get normal
        // schedulers.
        RxJavaPlugins.reset();
        server.stop();
    }

    /**
     * The content layout's first child is a frame whose first child is the current tab's grid;
     * these casts fail if that nesting changes.
     */
    private GridView shownGrid() {
        FrameLayout content = (FrameLayout) favorites.findViewById(R.id.content_layout);
        return (GridView) ((FrameLayout) content.getChildAt(0)).getChildAt(0);
    }

    private String cell(int position) {
        GridView grid = shownGrid();
        TextView name = (TextView) grid.getChildAt(position).findViewById(R.id.tv_name);
        // Cells that contain a tv_name view are read through it; other cells are read as a
        // TextView themselves.
        return (name != null ? name : (TextView) grid.getChildAt(position)).getText().toString();
    }

    /**
     * Shared by the film and series tabs. After the switch exactly one cell must show, and
     * confirming position 0 of its VodGridView must start an activity whose intent is returned for
     * checking.
     */
    private Intent openTab(int id) {
        favorites.findViewById(id).performClick();
        idle();
        assertEquals(1, shownGrid().getChildCount());
        ok((VodGridView) shownGrid().getParent(), 0);
        return started(favorites);
    }

    @Test
    public void eachTabShowsWhatWasMarkedAndAnItemOpensItsScreen() {
        assertEquals(1, shownGrid().getChildCount());
        assertEquals("City News", cell(0));
        shownGrid().performItemClick(shownGrid().getChildAt(0), 0, 0);
        Intent live = started(favorites);
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("City News", Prefs.getString("last_channel"));
        LiveActivity liveActivity = open(LiveActivity.class, live);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("City News", ((TextView) liveActivity.videoView.findViewById(R.id.chan_name)).getText().toString());

        Intent film = openTab(R.id.vod_film);
        assertEquals("Night Run", cell(0));
        assertEquals(FilmDetailActivity.class.getName(), film.getComponent().getClassName());
        Intent series = openTab(R.id.vod_series);
        assertEquals("Harbour Lights", cell(0));
        assertEquals(SeriesDetailSUBActivity.class.getName(), series.getComponent().getClassName());
    }

    @Test
    public void aLongPressThenAClickAndTheConfirmationRemoveALiveFavourite() {
        GridView grid = shownGrid();
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(0, DBManager.getFavoriteChans().size());
        assertEquals(0, shownGrid().getChildCount());
    }
}
