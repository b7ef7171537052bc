/*
 * Shows one video at a time inside a frame: setVideoPath builds a fresh MediaPlayer and prepares
 * it asynchronously, while the render view's surface callbacks attach or detach the drawing
 * surface as it appears or goes. start and pause record the wanted state, and onPrepared applies
 * it once the player is ready, so these calls may come before preparation ends. onMeasure sizes
 * the render view from the aspect mode and the video size, and the frame centres it.
 */
package com.milenor.custombox.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.g1001.g10launcher.R;
import com.milenor.custombox.util.Logger;
import com.milenor.custombox.widget.MediaControllerView;

import java.io.IOException;

/**
 * Plays a URL through android.media.MediaPlayer (ijkplayer is not served). The "using media codec"
 * preference, read when the view is created, draws the picture on a SurfaceView (hardware
 * decoders render straight to it), otherwise on a TextureView. The aspect ratio sizes that view.
 */
public class IjkVideoView extends FrameLayout implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, TextureView.SurfaceTextureListener {

    // Indices of setAspectRatio, as the callers pass them.
    public static final int AR_ASPECT_FIT_PARENT = 0;
    /**
     * Value 2 has no name; it and any other unnamed value size like fit in onMeasure.
     */
    public static final int AR_ASPECT_FILL_PARENT = 1;
    public static final int AR_MATCH_PARENT = 3;
    public static final int AR_16_9_FIT_PARENT = 4;

    /**
     * Chosen once in the constructor, so changing the codec preference later affects only views
     * created afterwards.
     */
    private final View renderView;
    /**
     * Kept so that a player created after the surface appeared can still draw on it.
     */
    private Surface surface;
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    /**
     * The wanted play state, kept apart from the player so that a start before onPrepared is not
     * lost.
     */
    private boolean targetPlaying;
    private int aspectRatio = AR_ASPECT_FIT_PARENT;
    private int videoWidth;
    private int videoHeight;

    public IjkVideoView(Context context) {
        super(context);
        boolean usingMediaCodec = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.pref_key_using_media_codec), false);
        if (usingMediaCodec) {
            SurfaceView surfaceView = new SurfaceView(context);
            surfaceView.getHolder().addCallback(this);
            renderView = surfaceView;
        } else {
            TextureView textureView = new TextureView(context);
            textureView.setSurfaceTextureListener(this);
            renderView = textureView;
        }
        addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setMediaControllerView(MediaControllerView controllerView) {
        if (controllerView != null) {
            controllerView.setMediaPlayer(this);
        }
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public void setVideoPath(String path, boolean looping) {
        // release(false) keeps targetPlaying, so a start made for the previous path carries over
        // and the new one plays as soon as it is prepared.
        release(false);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setLooping(looping);
        // If no surface exists yet, setSurface attaches it when the view's callback arrives.
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Logger.log("ijk open failed: " + e);
            // A failed open leaves no player and prepared false, so later calls do nothing until
            // the next setVideoPath.
            release(false);
        }
    }

    /** Plays now if prepared, otherwise as soon as preparation ends. */
    public void start() {
        targetPlaying = true;
        // MediaPlayer throws IllegalStateException for start, pause or seek before it is prepared,
        // hence the prepared checks here and below.
        if (prepared) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        targetPlaying = false;
        if (isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public void seekTo(int positionMs) {
        if (prepared) {
            mediaPlayer.seekTo(positionMs);
        }
    }

    /** Frees the player; clearTargetState also drops a pending start. */
    public void release(boolean clearTargetState) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        if (clearTargetState) {
            targetPlaying = false;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (targetPlaying) {
            mp.start();
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // A ratio of 0 means no video size is known yet, and then the render view fills the frame.
        float ratio = aspectRatio == AR_16_9_FIT_PARENT ? 16f / 9
                : videoWidth > 0 && videoHeight > 0 ? (float) videoWidth / videoHeight : 0;
        if (aspectRatio != AR_MATCH_PARENT && ratio > 0 && width > 0 && height > 0) {
            // Fit keeps the whole picture inside; fill covers the view and crops the rest.
            boolean wider = ratio > (float) width / height;
            // Example: a 1920x1080 frame and a 4:3 video (ratio 1.33, narrower than 1.78). Fit
            // takes the else branch and gives 1440x1080; fill gives 1920x1440, overflowing top and
            // bottom.
            if (wider == (aspectRatio != AR_ASPECT_FILL_PARENT)) {
                height = Math.round(width / ratio);
            } else {
                width = Math.round(height * ratio);
            }
        }
        // EXACTLY forces the computed size on the render view, and the centre gravity set in the
        // constructor makes the frame place it in the middle, so fill crops evenly on both sides.
        renderView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    private void setSurface(Surface surface) {
        this.surface = surface;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        setSurface(holder.getSurface());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The SurfaceView owns its Surface, so it is only detached here, not released.
        setSurface(null);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // This Surface wrapping the texture is created here, so this class releases it when the
        // texture goes.
        setSurface(new Surface(surfaceTexture));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        Surface old = surface;
        setSurface(null);
        if (old != null) {
            old.release();
        }
        // Returning true lets the TextureView release its SurfaceTexture afterwards.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
