/*
 * Overlay shown over a playing tile that reports either an error image or a live download rate.
 * startLoading takes a baseline of the bytes this app's uid has received, then a posted Runnable
 * reads the counter again each second. It shows the difference as a rate and posts itself again
 * while the view is shown. The error methods make the overlay visible and swap the state image;
 * hideVideoState and hideSpeed clear those parts.
 */
package com.milenor.custombox.widget;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Process;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.g1001.g10launcher.R;

import java.util.Locale;

public class VideoLoadingView extends FrameLayout {

    @BindView(R.id.tv_speed)
    TextView tvSpeed;

    @BindView(R.id.video_state)
    ImageView videoState;

    /**
     * Received-byte count of the previous sample; each tick shows the difference from it and then
     * stores the new count.
     */
    private long lastRxBytes;

    /**
     * Runs on the view's handler roughly every second. For example, counters of 5,000,000 and then
     * 5,250,000 give 250,000 bytes, which shows as "250.0 KB/s".
     */
    private final Runnable speedUpdater = new Runnable() {
        @Override
        public void run() {
            long rxBytes = TrafficStats.getUidRxBytes(Process.myUid());
            setSpeed(rxBytes - lastRxBytes);
            lastRxBytes = rxBytes;
            // The loop stops by itself once the view, or an ancestor, is no longer shown;
            // startLoading is the only way to restart it.
            if (isShown()) postDelayed(this, 1000);
        }
    };

    public VideoLoadingView(Context context) {
        this(context, null);
    }

    public VideoLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Turns bytes over milliseconds into a decimal-unit rate. With 1,500,000 bytes over 1000 ms it
     * yields "1.50 MB/s", with 2,500 it yields "2.5 KB/s", and with 999 it yields "999 B/s".
     */
    private static String formatSpeed(long sizeBytes, long elapsedMs) {
        // A zero or negative duration or byte count, including a counter that moved backwards,
        // shows as "0 B/s" rather than dividing or printing a negative rate.
        if (elapsedMs <= 0) return "0 B/s";
        if (sizeBytes <= 0) return "0 B/s";

        final float speed = sizeBytes * 1000f / elapsedMs;
        if (speed >= 1000f * 1000f) { // MB/s
            return String.format(Locale.US, "%.2f MB/s", speed / 1000 / 1000);
        } else if (speed >= 1000f) { // kB/s
            return String.format(Locale.US, "%.1f KB/s", speed / 1000);
        } else { // other -> B/s
            return String.format(Locale.US, "%d B/s", (long)speed);
        }
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.video_loading_layout, VideoLoadingView.this);
        ButterKnife.bind(this);
    }

    public void hideVideoState() {
        if (videoState.getVisibility() == VISIBLE) videoState.setVisibility(GONE);
    }

    public void showVideoError() {
        setVisibility(VISIBLE);
        // Both branches set the same image; the check only avoids setting a visibility that is
        // already correct.
        if (videoState.getVisibility() == GONE) {
            videoState.setImageResource(R.drawable.video_error_bg);
            videoState.setVisibility(VISIBLE);
        } else {
            videoState.setImageResource(R.drawable.video_error_bg);
        }
    }

    /**
     * Buffering: clears the error image and shows the bytes this app receives each second while
     * the overlay is shown.
     */
    public void startLoading() {
        hideVideoState();
        // Drops any pending tick first, so repeated startLoading calls keep a single sampling loop
        // instead of stacking several.
        removeCallbacks(speedUpdater);
        // Takes a fresh baseline, so the first tick measures only the bytes received after loading
        // began.
        lastRxBytes = TrafficStats.getUidRxBytes(Process.myUid());
        setSpeed(0);
        postDelayed(speedUpdater, 1000);
    }

    public void showNetworkError() {
        setVisibility(VISIBLE);
        if (videoState.getVisibility() == GONE) {
            videoState.setImageResource(R.drawable.network_error_bg);
            videoState.setVisibility(VISIBLE);
        } else {
            videoState.setImageResource(R.drawable.network_error_bg);
        }
    }

    //speed
    public void hideSpeed(){
        tvSpeed.setVisibility(GONE);
    }
    public void setSpeed(long speed){
        // The fixed 1000 ms makes the shown rate equal the byte difference, even when the actual
        // delay between ticks differs slightly.
        tvSpeed.setText(formatSpeed(speed, 1000));
        tvSpeed.setVisibility(VISIBLE);
    }

}
