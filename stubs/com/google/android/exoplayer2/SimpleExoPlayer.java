// Stand-in for ExoPlayer r2.9 (not served): decodes nothing; a prepared source is reported buffering, then ready, on the main looper.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.util.EventLogger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private MediaSource mediaSource;
    private boolean playWhenReady;
    private long position;

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void addAnalyticsListener(EventLogger listener) {
        // nothing is decoded, so there is nothing to analyse
    }

    public void prepare(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
        position = 0;
        report(mediaSource, STATE_BUFFERING);
        report(mediaSource, STATE_READY);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        // Only stores the flag here, whereas ExoPlayer also calls onPlayerStateChanged with the
        // new value.
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void seekTo(long positionMs) {
        position = positionMs;
    }

    public void release() {
        mediaSource = null;
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
    }

    // One window per source, not reported seekable; with nothing decoded the position moves only by seeking.
    public int getCurrentWindowIndex() {
        return 0;
    }

    public boolean isCurrentWindowSeekable() {
        return false;
    }

    public long getCurrentPosition() {
        return position;
    }

    private void report(final MediaSource source, final int playbackState) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (source != mediaSource) {
                    return;
                }
                for (Player.EventListener listener : listeners) {
                    listener.onPlayerStateChanged(playWhenReady, playbackState);
                }
            }
        });
    }
}
