/*
 * Checks that VodMovieView fills in a movie's details for an Xtream login from a local stub server
 * and that its play and favourite buttons call the listener. It also checks that setChannelData
 * shows a channel's own fields and favourite state.
 */
package com.milenor.custombox.widget;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.milenor.custombox.DB.LoginTypeEntry;
import com.milenor.custombox.DB.VodChanIUD;
import com.milenor.custombox.DB.VodChannel;
import com.milenor.custombox.util.LoginStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VodMovieViewTest {

    @Test
    public void xtreamMovieShowsItsInfoAndButtonsCallTheListener() throws Exception {
        // The server is started with port 0, and its actual port is read back with port() for the
        // login URL.
        StubServer server = StubServer.start(0);
        LoginTypeEntry login = new LoginTypeEntry();
        login.setId(2);
        login.setUrl("http://127.0.0.1:" + server.port());
        login.setUserName("demo");
        login.setUserPwd("demo1234");
        login.setLoginState(0);
        // Saved before the view is used. The director, cast, date and plot asserted below are
        // never set on movie, so they must come from the server reached through this login.
        LoginStore.save(login);
        VodChanIUD movie = new VodChanIUD();
        movie.channelId = 1001;
        movie.channelTitle = "Night Run";

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VodMovieView view = new VodMovieView(activity);
        activity.setContentView(view);
        final List<String> calls = new ArrayList<>();
        view.setAction(new VodMovieView.ActionListener() {
            @Override
            public void onPlay() {
                calls.add("play");
            }

            @Override
            public void onFavorite() {
                calls.add("favorite");
            }
        });
        view.setXtreamChanData(movie);
        // Waits at most 100 rounds of 50 ms for the plot to appear: the sleep gives background
        // work time, and idle then runs anything posted to the main looper.
        for (int i = 0; i < 100 && view.tvIntroduction.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        server.stop();

        assertEquals("Night Run", view.tvTitle.getText().toString());
        assertEquals("Director: A. Stone", view.tvDirector.getText().toString());
        assertEquals("Cast: J. Reed, M. Cole", view.tvLead.getText().toString());
        assertEquals("Release date: 2019-05-10", view.tvDate.getText().toString());
        assertEquals("Plot: A courier crosses the city in one night.", view.tvIntroduction.getText().toString());
        view.playButton.performClick();
        view.favoriteButton.performClick();
        assertEquals("[play, favorite]", calls.toString());

        VodChannel withLogo = new VodChannel();
        withLogo.name = "Old Film";
        withLogo.logo = "http://127.0.0.1:1/old.png";
        // A second setChannelData call follows at once, so the asserts check that the later
        // channel's title, cast and favourite state replace the earlier ones.
        view.setChannelData(withLogo);
        VodChannel noLogo = new VodChannel();
        noLogo.name = "New Film";
        noLogo.actors = "K. Lane";
        noLogo.isFavorite = true;
        view.setChannelData(noLogo);
        assertEquals("New Film", view.tvTitle.getText().toString());
        assertEquals("Cast: K. Lane", view.tvLead.getText().toString());
        assertTrue(view.favoriteButton.isSelected());
    }
}
