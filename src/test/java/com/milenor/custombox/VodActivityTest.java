/*
 * Drives the VOD screen end to end under Robolectric against a local StubServer. Each test stores
 * a login through VodSetup, opens VodActivity, and checks what the screen writes to DBManager and
 * shows in its group list and poster grid. It then follows a poster into the film or series detail
 * screen and on to PlayerActivity. Io work runs in place from setUp onward, so server answers are
 * handled inside the call that subscribes. Detail screens are opened with the exact intent
 * VodActivity recorded as started, so they receive what the app would pass them.
 */
package com.milenor.custombox;

import static com.milenor.custombox.Fixtures.series;
import static android.os.Looper.getMainLooper;
import static com.milenor.custombox.VodSetup.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.g1001.g10launcher.R;
import com.milenor.custombox.DB.DBManager;
import com.milenor.custombox.DB.LoginTypeEntry;
import com.milenor.custombox.DB.VodChanIUD;
import com.milenor.custombox.DB.VodChannel;
import com.milenor.custombox.util.LoginStore;
import com.milenor.custombox.util.LoginTypes;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.Arrays;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VodActivityTest {

    /**
     * Started fresh in setUp and stopped in tearDown, so no test sees another's server.
     */
    private StubServer server;
    /**
     * Scheme, host and port with no trailing slash; expected player URLs are built by appending
     * paths to it.
     */
    private String base;

    @Before
    public void setUp() {
        // Port 0 is passed, so the port actually used is read back from server.port() rather than
        // assumed.
        server = StubServer.start(0);
        base = "http://127.0.0.1:" + server.port();
        // Must be in place before any activity is opened, so the downloads the screen subscribes
        // to run on the calling thread instead of a background pool.
        ioInPlace();
    }

    @After
    public void tearDown() {
        // Removes the io handler installed by ioInPlace; without it the in-place scheduler would
        // stay installed for later test classes.
        RxJavaPlugins.reset();
        server.stop();
    }

    /**
     * The login is stored first because VodActivity reads the active login while it is being
     * created.
     */
    private VodActivity openVod() {
        xtreamLogin(server);
        return open(VodActivity.class, new Intent(RuntimeEnvironment.getApplication(), VodActivity.class));
    }

    /**
     * The VodGridView holds a GridView as child 0, and the helpers below reach the posters through
     * that child.
     */
    private static VodGridView grid(VodActivity vod) {
        return (VodGridView) vod.findViewById(R.id.vod_gridview);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches only the poster views currently laid out, matching on their tv_name text, and
     * returns that poster's fl_favorite view. A title that is not laid out fails the test with an
     * AssertionError naming it.
     */
    private static View badge(VodActivity vod, String name) {
        GridView posters = (GridView) grid(vod).getChildAt(0);
        for (int i = 0; i < posters.getChildCount(); i++) {
            if (name.equals(text(posters.getChildAt(i), R.id.tv_name))) {
                return posters.getChildAt(i).findViewById(R.id.fl_favorite);
            }
        }
        throw new AssertionError(name + " is not in the grid");
    }

    /**
     * Builds the group view straight from the adapter (collapsed, no view to reuse) and reads
     * android.R.id.text1, so the title is checked whether or not the list has laid that row out.
     */
    private static String group(ExpandableListView list, int i) {
        return ((TextView) list.getExpandableListAdapter().getGroupView(i, false, null, list)
                .findViewById(android.R.id.text1)).getText().toString();
    }

    @Test
    public void xtreamFirstOpeningOfTheDayLoadsTheServerAndShowsGroupsAndPosters() {
        VodActivity vod = openVod();

        // After a load the vod update date is stored as today's yyyy-MM-dd.
        assertEquals(today(), Prefs.getString("the last update date vod", ""));
        // The loading dialog must already be dismissed once loading has finished.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Two category rows were saved under key 602 and one under 601.
        assertEquals(2, DBManager.getCatIUDs(602L).size());
        assertEquals(1, DBManager.getCatIUDs(601L).size());
        ExpandableListView list = (ExpandableListView) vod.findViewById(R.id.vod_list);
        // Groups are checked by index: Series first, then Movies.
        assertEquals("Series", group(list, 0));
        assertEquals("Movies", group(list, 1));
        GridView posters = (GridView) grid(vod).getChildAt(0);
        assertEquals(2, posters.getChildCount());
        assertEquals("Harbour Lights", text(posters.getChildAt(0), R.id.tv_name));
    }

    @Test
    public void aDownloadRefusedToAnExpiredAccountClosesTheLoadingDialog() {
        xtreamLogin(server);
        // Replaces the stored credentials with ones the server refuses, so the download fails; the
        // check is that the failure still closes the dialog.
        LoginTypeEntry expired = LoginStore.getLoginEntry();
        expired.setUserName("old");
        expired.setUserPwd("old1234");
        LoginStore.save(expired);
        open(VodActivity.class, new Intent(RuntimeEnvironment.getApplication(), VodActivity.class));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void searchShowsMatchingFilmsThenSeries() {
        VodActivity vod = openVod();
        ((TextView) vod.findViewById(R.id.search_et)).setText("ig");
        idle();

        GridView posters = (GridView) grid(vod).getChildAt(0);
        assertEquals(2, posters.getChildCount());
        // Films come before series in the results.
        assertEquals("Night Run", text(posters.getChildAt(0), R.id.tv_name));
        assertEquals("Harbour Lights", text(posters.getChildAt(1), R.id.tv_name));
        // Position 1 holds the series, so OK on it must open the series detail screen and not the
        // film one.
        ok(grid(vod), 1);
        assertEquals(SeriesDetailSUBActivity.class.getName(), started(vod).getComponent().getClassName());
    }

    @Test
    public void aFilmShowsItsInfoPlaysItsUrlAndBecomesFavourite() {
        VodActivity vod = openVod();
        ExpandableListView list = (ExpandableListView) vod.findViewById(R.id.vod_list);
        // Group 1 is Movies; expanding and then idling lets its children be laid out before the
        // click.
        list.expandGroup(1);
        idle();
        // performItemClick takes a flat list position, so child 0 of group 1 is converted through
        // its packed position first.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
        list.performItemClick(null, flat, 0);
        ok(grid(vod), 0);
        Intent details = started(vod);
        assertEquals(FilmDetailActivity.class.getName(), details.getComponent().getClassName());

        // Opened with the started intent, so the film's data arrives exactly as VodActivity sent
        // it.
        FilmDetailActivity film = open(FilmDetailActivity.class, details);
        assertEquals("Night Run", text(film.getWindow().getDecorView(), R.id.tv_title));
        // Only the ending is checked, so any text shown before the name is allowed.
        assertTrue(text(film.getWindow().getDecorView(), R.id.director).endsWith("A. Stone"));
        film.findViewById(R.id.play_button).performClick();
        Intent play = started(film);
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        // Film URLs are built as base/movie/user/password/id.mp4, here with demo, demo1234 and
        // stream 1001.
        assertEquals(base + "/movie/demo/demo1234/1001.mp4", play.getStringExtra("current url to player"));
        film.findViewById(R.id.favorite_button).performClick();
        assertTrue(film.findViewById(R.id.favorite_button).isSelected());
        // The favourite is saved as a VodChanIUD of type movie, not only shown on the button.
        VodChanIUD favourite = DBManager.getVodChanIUDByType("movie").get(0);
        assertEquals("Night Run", favourite.channelTitle);
        // Going back and then idling lets VodActivity refresh, so the poster's favourite overlay
        // becomes visible.
        film.onBackPressed();
        idle();
        assertEquals(View.VISIBLE, badge(vod, "Night Run").getVisibility());
    }

    @Test
    public void aSeriesShowsSeasonsAndEpisodesPlaysOneAndBecomesFavourite() {
        VodActivity vod = openVod();
        // Position 0 of the first grid is the series Harbour Lights.
        ok(grid(vod), 0);
        Intent details = started(vod);
        assertEquals(SeriesDetailSUBActivity.class.getName(), details.getComponent().getClassName());

        SeriesDetailSUBActivity series = open(SeriesDetailSUBActivity.class, details);
        GridView seasons = (GridView) series.findViewById(R.id.rv_menu);
        GridView episodes = (GridView) series.findViewById(R.id.gv_item);
        assertEquals("Harbour Lights", text(series.getWindow().getDecorView(), R.id.tv_title));
        // Two seasons, and the season shown first lists two episodes.
        assertEquals(2, seasons.getAdapter().getCount());
        assertEquals(2, episodes.getAdapter().getCount());
        // Switches the window's view root into touch mode through reflection before the item
        // click; ensureTouchMode is not public API.
        ReflectionHelpers.callInstanceMethod(series.getWindow().getDecorView().getViewRootImpl(), "ensureTouchMode",
                ClassParameter.from(boolean.class, true));
        episodes.performItemClick(episodes.getChildAt(1), 1, 1);
        Intent play = started(series);
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        // Episodes play from base/series/user/password/episodeId.mp4; the second episode's id is
        // 5012.
        assertEquals(base + "/series/demo/demo1234/5012.mp4", play.getStringExtra("current url to player"));
        series.findViewById(R.id.favorite_button).performClick();
        assertTrue(series.findViewById(R.id.favorite_button).isSelected());
        assertEquals("Harbour Lights", DBManager.getVodChanIUDByType("series").get(0).channelTitle);
        series.onBackPressed();
        idle();
        // After going back, the series poster in the VOD grid shows its favourite overlay.
        assertEquals(View.VISIBLE, badge(vod, "Harbour Lights").getVisibility());
    }

    @Test
    public void aPackageSeriesOpensItsDetailsAndMarkingItFavouriteRefreshesTheVodList() {
        // Code login; the activation check against the server is refused, yet the screen is still
        // built from the database rows saved below.
        codeLogin(LoginTypes.TYPE_001, server);
        // Package series rows are saved straight into the database, so the grid has content
        // without any download; the row shown is titled Series 500.
        DBManager.savePackageSeries(Arrays.asList(series(110, 101, "2"), series(500, 110, "2"), series(501, 500, "1")));
        VodChannel episode = new VodChannel();
        episode.name = "s1e1";
        episode.ch = base + "/s1e1.mp4";
        episode.logo = base + "/s1e1.png";
        // One episode is saved under key 501, so the series has a playable item.
        DBManager.saveVodChannels(501, Arrays.asList(episode));
        VodActivity vod = open(VodActivity.class, new Intent(RuntimeEnvironment.getApplication(), VodActivity.class));
        // The refused licence check shows the code_error toast; here that toast is expected.
        assertEquals(vod.getString(R.string.code_error), ShadowToast.getTextOfLatestToast());
        assertEquals("Series 500", text(((GridView) grid(vod).getChildAt(0)).getChildAt(0), R.id.tv_name));
        ok(grid(vod), 0);
        Intent details = started(vod);
        // Package series open SeriesDetailActivity, not the SUB screen used for Xtream series.
        assertEquals(SeriesDetailActivity.class.getName(), details.getComponent().getClassName());

        SeriesDetailActivity detail = open(SeriesDetailActivity.class, details);
        detail.findViewById(R.id.favorite_button).performClick();
        // Advances 300 ms of looper time, not just the pending tasks, so work the favourite click
        // posts with a delay of up to that length also runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        // The badge is read again from the grid after the refresh instead of reusing an earlier
        // view.
        View badge = ((GridView) grid(vod).getChildAt(0)).getChildAt(0).findViewById(R.id.fl_favorite);
        assertEquals(View.VISIBLE, badge.getVisibility());
    }
}
