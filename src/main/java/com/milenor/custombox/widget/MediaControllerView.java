/*
 * Drives whichever of two players was last passed to setMediaPlayer and shows its play state and
 * position in two text views. Each setter clears the other player, so at most one is non-null, and
 * each control tests ijkPlayer first, then exoPlayer. With neither set, the controls do nothing
 * and the view shows paused at 00:00. A self-reposting Runnable refreshes the text once a second
 * while the view is on screen; onVisibilityChanged starts and stops it.
 */
package com.milenor.custombox.widget;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.g1001.g10launcher.R;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.milenor.custombox.player.IjkVideoView;

/**
 * Playback controls of the full-screen player: play/pause and seeking on the ExoPlayer or the
 * IjkVideoView last handed to it, with the state and position refreshed each second while shown.
 */
public class MediaControllerView extends LinearLayout {
    private static final int REWIND_MS = 5000;
    private static final int FAST_FORWARD_MS = 15000;

    private TextView stateText;
    private TextView positionText;
    private SimpleExoPlayer exoPlayer;
    private IjkVideoView ijkPlayer;

    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            refresh();
            // isShown becomes false once this view or any ancestor is hidden, which ends the loop
            // without needing removeCallbacks.
            if (isShown()) postDelayed(this, 1000);
        }
    };

    public MediaControllerView(Context context) {
        this(context, null);
    }

    public MediaControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.media_controller_layout, this);
        stateText = (TextView) findViewById(R.id.controller_state);
        positionText = (TextView) findViewById(R.id.controller_position);
    }

    public void setMediaPlayer(SimpleExoPlayer player) {
        exoPlayer = player;
        ijkPlayer = null;
        refresh();
    }

    public void setMediaPlayer(IjkVideoView player) {
        ijkPlayer = player;
        exoPlayer = null;
        refresh();
    }

    public void togglePlayPause() {
        if (ijkPlayer != null) {
            if (ijkPlayer.isPlaying()) ijkPlayer.pause(); else ijkPlayer.start();
        } else if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(!exoPlayer.getPlayWhenReady());
        }
        refresh();
    }

    public void rewind() {
        seekBy(-REWIND_MS);
    }

    public void fastForward() {
        seekBy(FAST_FORWARD_MS);
    }

    private void seekBy(int offsetMs) {
        if (ijkPlayer != null) {
            // The seek is clamped at 0 but not at the end. At 3000 ms a rewind of 5000 seeks to 0,
            // while a fast forward past the end is left to the player.
            ijkPlayer.seekTo(Math.max(0, ijkPlayer.getCurrentPosition() + offsetMs));
        } else if (exoPlayer != null) {
            exoPlayer.seekTo(Math.max(0, exoPlayer.getCurrentPosition() + offsetMs));
        }
        refresh();
    }

    private void refresh() {
        // For ExoPlayer this reads the play-when-ready flag, so it shows playing while the player
        // is buffering too.
        boolean playing = ijkPlayer != null ? ijkPlayer.isPlaying() : exoPlayer != null && exoPlayer.getPlayWhenReady();
        long position = ijkPlayer != null ? ijkPlayer.getCurrentPosition()
                : exoPlayer != null ? exoPlayer.getCurrentPosition() : 0;
        stateText.setText(playing ? R.string.controller_playing : R.string.controller_paused);
        // Converts milliseconds to whole seconds: 75400 ms becomes 75, shown as 01:15.
        positionText.setText(DateUtils.formatElapsedTime(position / 1000));
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The pending refresher is removed first, so repeated visibility events never leave two
        // loops running. changedView may be an ancestor, and the isShown check in refresher covers
        // that case.
        removeCallbacks(refresher);
        if (visibility == VISIBLE) post(refresher);
    }
}
