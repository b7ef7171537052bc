/*
 * Robolectric tests for the full-screen player. Each test starts it with an intent holding a URL
 * and a channel name, then checks which playback path it took: an ExoPlayer media source, an
 * IjkVideoView child, or the network error image. Key presses go straight to onKeyDown, and the
 * controller's texts are then read back to check their effect.
 */
package com.milenor.custombox;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.g1001.g10launcher.R;
import com.google.android.exoplayer2.source.MediaSource;
import com.milenor.custombox.player.IjkVideoView;
import com.milenor.custombox.util.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    private PlayerActivity start(String url) {
        // The player reads the stream URL and the displayed title from these two extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("current url to player", url)
                .putExtra("current channel name", "Film One");
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static String key(PlayerActivity activity, int keyCode, int id) {
        // Calls onKeyDown directly, bypassing dispatch, and returns the text of the named
        // controller field afterwards.
        activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        return ((TextView) activity.mediaControllerView.findViewById(id)).getText().toString();
    }

    @Test
    public void playsTheUrlThroughExoPlayerAndTheKeysDriveTheControls() {
        String url = "http://localhost/movie/1.mp4";
        PlayerActivity activity = start(url);
        assertEquals("Film One", activity.playName.getText().toString());
        MediaSource source = ReflectionHelpers.getField(activity, "mediaSource");
        assertEquals(Uri.parse(url), source.getUri());
        // The loading view is hidden once the stream is set up.
        assertEquals(View.GONE, activity.loadingView.getVisibility());

        // After 10 seconds of looper time the controller hides itself.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.GONE, activity.mediaControllerView.getVisibility());
        // The first center press shows the controller with "Playing", and the second shows
        // "Paused". Right, then left, show 00:15 and then 00:10, which is a 5-second step each
        // way.
        assertEquals("Playing", key(activity, KeyEvent.KEYCODE_DPAD_CENTER, R.id.controller_state));
        assertEquals(View.VISIBLE, activity.mediaControllerView.getVisibility());
        assertEquals("Paused", key(activity, KeyEvent.KEYCODE_DPAD_CENTER, R.id.controller_state));
        assertEquals("00:15", key(activity, KeyEvent.KEYCODE_DPAD_RIGHT, R.id.controller_position));
        assertEquals("00:10", key(activity, KeyEvent.KEYCODE_DPAD_LEFT, R.id.controller_position));
    }

    @Test
    public void anAviOrTheIjkDecodeTypePlaysThroughIjkVideoViewAndOkPausesIt() {
        String url = "http://localhost/movie/2.avi";
        // Robolectric's shadow media player needs media info registered for each data source: here
        // a 60000 ms duration with no preparation delay. Without it the shadow player fails to
        // prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        PlayerActivity activity = start(url);
        // An .avi URL is played by an IjkVideoView added as the first child of videoView, and no
        // ExoPlayer source is created.
        IjkVideoView view = (IjkVideoView) activity.videoView.getChildAt(0);
        assertTrue(view.isPlaying());
        assertNull(ReflectionHelpers.getField(activity, "mediaSource"));

        assertEquals("Paused", key(activity, KeyEvent.KEYCODE_DPAD_CENTER, R.id.controller_state));
        assertFalse(view.isPlaying());

        // Setting decode_type to 1 sends an .mp4 URL down the same IjkVideoView path.
        Prefs.putInt("decode_type", 1);
        url = "http://localhost/movie/1.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        assertTrue(((IjkVideoView) start(url).videoView.getChildAt(0)).isPlaying());
    }

    @Test
    public void withoutNetworkItShowsTheNetworkErrorAndPlaysNothing() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network makes the player show network_error_bg and add no video child.
        shadowOf(cm).setActiveNetworkInfo(null);
        PlayerActivity activity = start("http://localhost/movie/1.mp4");

        ImageView state = (ImageView) activity.loadingView.findViewById(R.id.video_state);
        assertEquals(View.VISIBLE, state.getVisibility());
        assertEquals(R.drawable.network_error_bg, shadowOf(state.getDrawable()).getCreatedFromResId());
        assertEquals(0, activity.videoView.getChildCount());
        assertNull(ReflectionHelpers.getField(activity, "mediaSource"));
    }
}
