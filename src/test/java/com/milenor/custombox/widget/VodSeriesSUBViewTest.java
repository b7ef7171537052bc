/*
 * Checks that VodSeriesSUBView groups episodes into sorted season tabs and shows the first
 * season's episodes sorted. It covers plain channel lists through setData and Xtream episode maps
 * through bindSeries, and checks that choosing an episode hands the right VodChan to the listener.
 */
package com.milenor.custombox.widget;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import com.milenor.custombox.DB.LoginTypeEntry;
import com.milenor.custombox.DB.MovieInfo;
import com.milenor.custombox.DB.SeriesEntry;
import com.milenor.custombox.DB.SeriesEpisodes;
import com.milenor.custombox.DB.VodChan;
import com.milenor.custombox.DB.VodChans;
import com.milenor.custombox.api.ApiClient;
import com.milenor.custombox.util.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VodSeriesSUBViewTest {

    /**
     * Filled by onChanChosen; each test reads the first chosen channel.
     */
    private final List<VodChan> chosen = new ArrayList<>();

    private VodSeriesSUBView view() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VodSeriesSUBView view = new VodSeriesSUBView(activity);
        activity.setContentView(view);
        view.setAction(new VodSeriesSUBView.VodSeriesActionListener() {
            @Override
            public void onChanChosen(VodChan chan) {
                chosen.add(chan);
            }

            @Override
            public void onFavoriteClicked() {
            }
        });
        return view;
    }

    /** The labels of the season tabs and of the shown episodes, then the first episode is chosen. */
    private String showAndChoose(VodSeriesSUBView view) {
        shadowOf(getMainLooper()).idle();
        StringBuilder shown = new StringBuilder();
        // rvMenu holds the season tabs and gvItem the episodes. Each child is read as a TextView,
        // so the string lists the tab labels first, then the episode labels.
        for (GridView grid : new GridView[]{view.rvMenu, view.gvItem}) {
            for (int i = 0; i < grid.getChildCount(); i++) {
                shown.append(((TextView) grid.getChildAt(i)).getText()).append(' ');
            }
        }
        view.gvItem.performItemClick(view.gvItem.getChildAt(0), 0, 0);
        return shown.toString().trim();
    }

    /**
     * The URL carries both season and episode so the test can tell which chan was chosen.
     */
    private static VodChan chan(String season, String episode) {
        VodChan chan = new VodChan();
        chan.series = season;
        chan.sets = episode;
        chan.channelUrl = "http://vod/" + season + "-" + episode;
        return chan;
    }

    private static SeriesEntry entry(int id, int season, String episode) {
        SeriesEntry entry = new SeriesEntry();
        entry.id = id;
        entry.season = season;
        entry.episodeNum = episode;
        entry.containerExtension = "mp4";
        entry.info = new MovieInfo.Info();
        return entry;
    }

    @Test
    public void channelsAreGroupedBySeasonAndSorted() {
        StubServer server = StubServer.start(0);
        // Points the API client's base URL at the local stub server for this test.
        Prefs.putString(ApiClient.BASE_URL, "http://127.0.0.1:" + server.port() + "/");
        VodChans chans = new VodChans();
        // The list is out of order, season 2 first and episode 2 before 1, so the expected labels
        // can only come from sorting.
        chans.channels = Arrays.asList(chan("2", "1"), chan("1", "2"), chan("1", "1"));
        VodSeriesSUBView view = view();
        view.setData(chans);
        assertEquals("Season1 Season2 1 2", showAndChoose(view));
        server.stop();
        assertEquals("http://vod/1-1", chosen.get(0).channelUrl);
    }

    @Test
    public void xtreamSeasonsAreSortedAndAnEpisodeIsPlayable() {
        SeriesEpisodes episodes = new SeriesEpisodes();
        episodes.episodes = new LinkedHashMap<>();
        // The LinkedHashMap keeps season 2 ahead of season 1, so the sorted tabs cannot come from
        // map order.
        episodes.episodes.put("2", Arrays.asList(entry(21, 2, "1")));
        episodes.episodes.put("1", Arrays.asList(entry(11, 1, "1"), entry(12, 1, "2")));
        LoginTypeEntry login = new LoginTypeEntry();
        login.setUrl("http://127.0.0.1:8080");
        login.setUserName("demo");
        login.setUserPwd("demo1234");
        VodSeriesSUBView view = view();
        // The episode URL is built from the login and the entry: the url, then series, the user
        // name, the password, and entry id 11 with its containerExtension, as the assert below
        // spells out.
        view.bindSeries(null, episodes, login);
        assertEquals("Season1 Season2 1 2", showAndChoose(view));
        assertEquals("http://127.0.0.1:8080/series/demo/demo1234/11.mp4", chosen.get(0).channelUrl);
    }
}
