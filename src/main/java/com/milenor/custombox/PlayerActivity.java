/*
 * Plays one URL taken from the launching Intent, using either an ExoPlayer PlayerView or an
 * IjkVideoView, both placed in the same FrameLayout container. onResume reads the URL and channel
 * name and calls play. play checks connectivity, may append a code from the stored login entry,
 * then calls startPlayback. onPause releases whichever player exists and clears the resumed flag
 * that startPlayback requires. For ExoPlayer the steps are releasePlayer, initPlayer, then
 * buildMediaSource, which picks a DASH, SmoothStreaming, HLS or extractor source. A
 * weak-referenced Handler hides the controller after a delay, and clicks and key-down events
 * restart that delay.
 */
package com.milenor.custombox;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.g1001.g10launcher.R;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;
import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor;
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor;
import com.google.android.exoplayer2.extractor.ts.DefaultTsPayloadReaderFactory;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.offline.FilteringManifestParser;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;
import com.milenor.custombox.DB.LoginTypeEntry;
import com.milenor.custombox.util.Constants;
import com.milenor.custombox.util.DeviceUtil;
import com.milenor.custombox.util.LoginStore;
import com.milenor.custombox.util.Logger;
import com.milenor.custombox.util.NetworkUtil;
import com.milenor.custombox.util.Prefs;
import com.milenor.custombox.util.UrlBuilder;
import com.milenor.custombox.player.IjkVideoView;
import com.milenor.custombox.widget.MediaControllerView;
import com.milenor.custombox.widget.VideoLoadingView;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.List;

public class PlayerActivity extends AppCompatActivity implements PlayerControlView.VisibilityListener {

    /**
     * Shared by all instances. It is passed to MyApplication.buildDataSourceFactory when
     * createDataSourceFactory gets true, and to AdaptiveTrackSelection.Factory in initPlayer.
     */
    private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    private static final CookieManager cookieManager = new CookieManager();

    static {
        // With ACCEPT_ORIGINAL_SERVER the manager keeps only cookies whose domain matches the
        // server that set them; onCreate installs it as the process-wide default CookieHandler.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * These four fields are filled by ButterKnife.bind in onCreate and are null until then.
     */
    @BindView(R.id.play_view)
    FrameLayout videoView;
    @BindView(R.id.loading_view)
    VideoLoadingView loadingView;
    @BindView(R.id.controller_view)
    MediaControllerView mediaControllerView;
    @BindView(R.id.paly_name)
    TextView playName;

    /**
     * Non-null only between initPlayer and releasePlayer; mediaControllerView is pointed at each
     * new instance.
     */
    private SimpleExoPlayer player;//exo
    /**
     * Created once in onCreate with the bandwidth meter attached. Every media source from
     * buildMediaSource loads its media through it, while DASH and SmoothStreaming manifests use a
     * second factory without the meter.
     */
    private DataSource.Factory dataSourceFactory;
    private MediaSource mediaSource;
    private DefaultTrackSelector trackSelector;
    /**
     * initPlayer resets this to null, so the first onTracksChanged of each new player always runs
     * the support checks.
     */
    private TrackGroupArray lastTrackGroups;
    private EventLogger eventLogger;
    //exo代表现在播放器是否可见
    private PlayerView exoPlayerView;
    //ijk
    private IjkVideoView ijkPlayerView;

    // Activity lifecycle
    private boolean resumed = false;
    /**
     * Holds the activity through a WeakReference so delayed messages don't keep it reachable; a
     * message that arrives after the activity is gone is dropped. Only message 0 is handled, and
     * it hides the controller. The no-argument Handler binds to the looper of the thread that
     * constructs the activity.
     */
    private static class ActivityHandler extends Handler {
        WeakReference<Activity> activityRef = null;
        ActivityHandler (Activity activity) {
            super();
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PlayerActivity activity = (PlayerActivity) activityRef.get();
            if (activity == null)
                return;
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    activity.hideController();
                    break;
            }
        }
    }
    private ActivityHandler hideHandler = new ActivityHandler(this);

    /**
     * Removes any pending hide before posting a new one, so only the latest request counts.
     * Example: a key press 2 seconds into the 10 second start delay moves the hide to 6 seconds
     * after that press, 8 seconds after creation.
     */
    private void scheduleHide(long delay) {
        hideHandler.removeMessages(0);
        hideHandler.sendEmptyMessageDelayed(0, delay);
    }

    //播放器进入
    private void play(String url){

        // When the device is offline no player is started and the loading view shows the network
        // error instead.
        if (NetworkUtil.isConnected()){
            String s = LoginStore.getLoginType();
            // Only a login type containing "001" or "004" gets a code appended; any other URL
            // passes through unchanged.
            if (s.contains("001") || s.contains("004")){
                LoginTypeEntry entry = LoginStore.getLoginEntry();
                // The entry type must contain "@", and split[1] is the piece after the first "@".
                // Example: "abc@123" splits into ["abc", "123"], so "code=123" is appended.
                if (entry != null && entry.getType()!=null && !TextUtils.isEmpty(entry.getType()) && entry.getType().contains("@")){
                    String[] split = entry.getType().split("@");

                    // "code=" is concatenated straight onto UrlBuilder.build's result; no
                    // separator is added here.
                    String newUrl = UrlBuilder.build(url, Constants.NO_SIZE, Constants.NO_SIZE);
                    newUrl += "code="+split[1];
                    url = newUrl;
                }
            }
            // Passing false lets decode_type choose: ExoPlayer for 0, ijk for 1 and 2 or an ".avi".
            startPlayback(url, false);

        }else {
            showNetworkError();
        }
    }
    //获取播放器类型及播放
    private void startPlayback(String url, boolean isLocalFile) {

        // Returns before onResume or after onPause, so a call made while paused starts nothing.
        if (!resumed)
            return;
        // 0 selects ExoPlayer, 1 and 2 select ijk; any other value with isLocalFile false
        // and no ".avi" matches neither branch and plays nothing.
        int decodeType = Prefs.getInt("decode_type", 0);
        //exo接口
        if ((decodeType == 0 || isLocalFile) && !url.contains(".avi") ){
            // Switching to ExoPlayer first releases any IjkVideoView, so the container never holds
            // both players.
            if (ijkPlayerView != null){
               ijkPlayerView.release(true);
               ijkPlayerView = null;
            }

            // The PlayerView is built once per resume because onPause nulls it. Rebuilding it also
            // shows the loading view and title again if the loading view was hidden.
            if (exoPlayerView == null){
                Logger.log("frist exoplayer");
                exoPlayerView = new PlayerView(this);
                exoPlayerView.setUseController(false);
                videoView.removeAllViews();
                videoView.addView(exoPlayerView);

                if (loadingView.getVisibility() == View.GONE){
                    loadingView.setVisibility(View.VISIBLE);
                    playName.setVisibility(View.VISIBLE);
                }
            }
            Logger.log("current url :" + url);
            // Each URL gets a new SimpleExoPlayer. releasePlayer saves and discards the old one,
            // and initPlayer must follow, because prepare below needs a non-null player.
            releasePlayer();
            initPlayer();
            if (mediaSource != null){
                mediaSource = null;
            }
            // Whatever buildMediaSource throws for an unhandled content type is not caught here.
            mediaSource = buildMediaSource(Uri.parse(url), null);
            player.prepare(mediaSource);
            player.setPlayWhenReady(true);

        }else if ((decodeType == 1 || decodeType == 2) || url.contains(".avi")){//ijk //自己判断原生播放器播放不了 选用 ijk
            // Switching to ijk drops the PlayerView reference and releases the ExoPlayer. The old
            // PlayerView is removed by removeAllViews below, which runs here because the ExoPlayer
            // path or onPause has already nulled ijkPlayerView.
            if (exoPlayerView != null){
                exoPlayerView = null;
                releasePlayer();
            }

            // The view is rebuilt when none exists or decode_type differs from the last ijk
            // playback. Example: 1 then 2 rebuilds. An ".avi" played with decode_type 0 records 0,
            // so a later playback with 1 rebuilds too.
            if (ijkPlayerView == null || lastDecodeType != decodeType){
                Logger.log("first ijk init");
                if(ijkPlayerView != null){
                    ijkPlayerView.release(true);
                    ijkPlayerView = null;
                }
                videoView.removeAllViews();
                ijkPlayerView = new IjkVideoView(this);
                ijkPlayerView.setMediaControllerView(mediaControllerView);
                videoView.addView(ijkPlayerView);

                // The loading view is hidden because the only code here that hides it again is the
                // ExoPlayer state listener, and no ExoPlayer runs on this path.
                if(loadingView.getVisibility() == View.VISIBLE){
                    loadingView.setVisibility(View.GONE);
                }
            }
            // Recorded after every ijk playback, so the check above compares against the mode of
            // the view now in the container.
            lastDecodeType = decodeType;
            ijkPlayerView.setVideoPath(url, false);
            ijkPlayerView.start();
        }
    }
    /**
     * Starts at -1. ijkPlayerView is also null at first, so the first ijk playback always builds a
     * new view.
     */
    private int lastDecodeType=-1;

    // Internal methods
    private DataSource.Factory createDataSourceFactory(boolean useBandwidthMeter) {

        // true attaches the shared bandwidthMeter and false passes null. onCreate uses true for
        // media data, and buildMediaSource uses false for DASH and SmoothStreaming manifest
        // loading.
        return ((MyApplication) getApplication())
                .buildDataSourceFactory(useBandwidthMeter ? bandwidthMeter : null);
    }

    /**
     * Returns the stream keys that the application's download tracker holds for this URI.
     * buildMediaSource passes them to FilteringManifestParser, which filters each parsed manifest
     * by them.
     */
    private List getTrackList(Uri uri) {
        return ((MyApplication) getApplication()).getDownloadTracker().getOfflineStreamKeys(uri);
    }

    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {

        // The type comes from the URI because the only caller passes a null overrideExtension.
        // Example: a path ending ".m3u8" gives TYPE_HLS, ".mpd" gives TYPE_DASH, ".ism" gives
        // TYPE_SS, and ".mp4" gives TYPE_OTHER.
        int type = Util.inferContentType(uri, overrideExtension);
        switch (type) {
            case C.TYPE_DASH:
                Logger.log("current stream DASH source");
                // Segments load through dataSourceFactory, which has the bandwidth meter; the
                // manifest loads through a separate factory without it.
                return new DashMediaSource.Factory(
                        new DefaultDashChunkSource.Factory(dataSourceFactory),
                        createDataSourceFactory(false))
                        .setManifestParser(
                                new FilteringManifestParser<>(new DashManifestParser(), getTrackList(uri)))
                        .createMediaSource(uri);
            case C.TYPE_SS:
                Logger.log("current stream SS source");
                return new SsMediaSource.Factory(
                        new DefaultSsChunkSource.Factory(dataSourceFactory),
                        createDataSourceFactory(false))
                        .setManifestParser(
                                new FilteringManifestParser<>(new SsManifestParser(), getTrackList(uri)))
                        .createMediaSource(uri);
            case C.TYPE_HLS:
                Logger.log("current stream HLS source");
                    // HLS loads both playlists and segments through the single dataSourceFactory.
                    HlsMediaSource.Factory hlsMediaSourceFactory = new HlsMediaSource.Factory(dataSourceFactory)
                            .setPlaylistParser(
                                    new FilteringManifestParser<>(new HlsPlaylistParser(), getTrackList(uri)));
                return hlsMediaSourceFactory.createMediaSource(uri);
            // Progressive files such as MP4, MP3 or MPEG-TS land here and are read by extractors.
            case C.TYPE_OTHER:
                Logger.log("current stream other source");
                    // the second TS call replaces the flags set by the first
                    DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory()
                        .setTsExtractorFlags(DefaultTsPayloadReaderFactory.FLAG_DETECT_ACCESS_UNITS)
                        .setTsExtractorFlags(DefaultTsPayloadReaderFactory.FLAG_ALLOW_NON_IDR_KEYFRAMES)
                        .setMp3ExtractorFlags(Mp3Extractor.FLAG_ENABLE_CONSTANT_BITRATE_SEEKING)
                        .setMp4ExtractorFlags(Mp4Extractor.FLAG_WORKAROUND_IGNORE_EDIT_LISTS)
                        .setFragmentedMp4ExtractorFlags(FragmentedMp4Extractor.FLAG_WORKAROUND_IGNORE_EDIT_LISTS);

                // ExtractorMediaSource sniffs the stream against the factory's extractors. With
                // the flags above, MP3 can seek by assuming a constant bitrate, and MP4 and
                // fragmented MP4 ignore edit lists.
                return new ExtractorMediaSource.Factory(dataSourceFactory)
                            .setExtractorsFactory(extractorsFactory).createMediaSource(uri);
            default:
                // Reached only for a type outside the four handled above.
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    /**
     * Run by the hide handler. The title is hidden together with the controller, and only when the
     * controller is showing.
     */
    private void hideController(){
        if (mediaControllerView.getVisibility() == View.VISIBLE){
            mediaControllerView.setVisibility(View.GONE);
            playName.setVisibility(View.GONE);
        }
    }

    /**
     * A tap while the controller is hidden only shows it and the title; a tap while it is showing
     * toggles play/pause. Either tap restarts the 6 second hide timer.
     */
    private void setupVideoClickListener() {

        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scheduleHide(6000);
                if (mediaControllerView.getVisibility() == View.GONE){
                    mediaControllerView.setVisibility(View.VISIBLE);
                    playName.setVisibility(View.VISIBLE);
                }else if (mediaControllerView.getVisibility() == View.VISIBLE){
                    mediaControllerView.togglePlayPause();
                }
            }
        });
    }

    /**
     * Builds a player whose video tracks adapt to the measured bandwidth. startPlayback calls
     * releasePlayer first, so the previous instance and its listeners are gone.
     */
    private void initPlayer(){
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);

        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        lastTrackGroups = null;
        eventLogger = new EventLogger(trackSelector);
        // PREFER puts extension decoders ahead of the platform MediaCodec decoders when
        // MyApplication reports extensions enabled; OFF uses only the platform decoders.
        DefaultRenderersFactory renderersFactory =
                new DefaultRenderersFactory(
                        /* context= */ this,
                        /* drmSessionManager= */ null,
                        ((MyApplication) getApplication()).isExtensionsEnabled()
                                ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                                : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF);
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector);
        player.addListener(new PlayerEventListener());
        player.addAnalyticsListener(new EventLogger(trackSelector));

        // With a null old view, switchTargetView just attaches the player to exoPlayerView.
        // startPlayback creates that view before calling here, so on that path it is non-null.
        if (exoPlayerView != null){
            PlayerView.switchTargetView(player, null, exoPlayerView);
        }
        // The controller gets the new instance every time because the previous player was
        // released.
        mediaControllerView.setMediaPlayer(player);
    }

    /**
     * Most events only log. Track changes check device support, errors switch the loading view to
     * its error state, and state changes show or hide the loading view.
     */
    private class PlayerEventListener extends Player.DefaultEventListener{

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            Logger.log("onTimelineChanged");
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            Logger.log("onTracksChanged");
            // Compares references, so the checks run once per new track group set.
            if (trackGroups != lastTrackGroups) {
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo =
                        trackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {
                    // RENDERER_SUPPORT_UNSUPPORTED_TRACKS means a renderer exists for the type but
                    // none can play its tracks; the result is only logged.
                    if (mappedTrackInfo.getTrackTypeRendererSupport(C.TRACK_TYPE_VIDEO)
                            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        Logger.log("Media includes video tracks, but none are playable by this device");
                    }
                    if (mappedTrackInfo.getTrackTypeRendererSupport(C.TRACK_TYPE_AUDIO)
                            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS){
                        Logger.log("Media includes audio tracks, but none are playable by this device");
                    }
                }
                lastTrackGroups = trackGroups;
            }
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            Logger.log("onLoadingChanged");
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            Logger.log("onPlaybackParametersChanged" + playbackParameters.speed);
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            Logger.log("onPlayerError");
            String errorString = null;
            if (e.type == ExoPlaybackException.TYPE_RENDERER) {
                Exception cause = e.getRendererException();
                if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                    // Special case for decoder initialization failures.
                    MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                            (MediaCodecRenderer.DecoderInitializationException) cause;
                    // A null decoderName means no decoder was obtained for the mimeType: the
                    // device query failed, a secure decoder was required, or none exists. A
                    // non-null name means that decoder was found but failed to instantiate.
                    if (decoderInitializationException.decoderName == null) {
                        if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                            errorString = "Unable to query device decoders";
                        } else if (decoderInitializationException.secureDecoderRequired) {
                            errorString =
                                    getString(
                                            R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
                        } else {
                            errorString =
                                    getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
                        }
                    } else {
                        errorString =
                                getString(
                                        R.string.error_instantiating_decoder,
                                        decoderInitializationException.decoderName);
                    }
                }
            } else {
                int t = e.type;
            }
            loadingView.showVideoError();
            if (errorString != null) {
                Logger.log("current error :" + errorString);
            }
            if (e != null){
                Logger.log("onPlayerError" + e.getMessage());
            }
        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        /**
         * Buffering shows and animates the loading view and ready hides it; idle and ended leave
         * it as it is.
         */
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Logger.log("onPlayerStateChanged playWhenReady : "+playWhenReady + "playbackState: "+playbackState);
            //几种状态 播放中, 已播放完, player buffered, player idle
            if (playbackState == Player.STATE_BUFFERING){
                loadingView.startLoading();
                if (loadingView.getVisibility() == View.GONE){
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.startLoading();
                }
            }else if (playbackState == Player.STATE_READY){
                if (loadingView.getVisibility() == View.VISIBLE){
                    loadingView.setVisibility(View.GONE);
                }
            }else if (playbackState == Player.STATE_IDLE){
            }else if (playbackState == Player.STATE_ENDED){
                //ended
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            Logger.log("onRepeatModeChanged " + repeatMode);
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onSeekProcessed() {

        }
    }

    /**
     * Does nothing while player is null, so startPlayback and onPause can call it either way.
     * savePlayerState must run before release because it reads the live player.
     */
    private void releasePlayer() {
        if (player != null) {
            savePlayerState();
            player.release();
            player = null;
            trackSelector = null;
            eventLogger = null;
        }
    }

    private void showNetworkError(){
        loadingView.showNetworkError();
    }

    /**
     * If the current window is not seekable, the position is stored as C.TIME_UNSET; otherwise a
     * negative position is clamped to 0.
     */
    private void savePlayerState() {
        currentWindowIndex = player.getCurrentWindowIndex();
        resumePosition = player.isCurrentWindowSeekable() ? Math.max(0, player.getCurrentPosition())
                : C.TIME_UNSET;
    }
    private int currentWindowIndex;
    private long resumePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        // Must come before any use of the bound fields, here and in onResume.
        ButterKnife.bind(this);

        dataSourceFactory = createDataSourceFactory(true);

        // Installs the manager only when it isn't already the default, so recreating the activity
        // leaves it in place. It stays the process-wide default after this activity finishes.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }

        // The controller hides 10 seconds after creation unless a click or key press restarts the
        // timer.
        scheduleHide(10000);
        setupVideoClickListener();
    }

    /**
     * ENTER and DPAD_CENTER are always consumed. BACK is consumed only when it hides a visible
     * controller. Every other key, handled or not, still reaches super.onKeyDown, so an unconsumed
     * BACK gets the normal back handling. In right-to-left layouts the seek direction of left and
     * right is swapped.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.log("current key code: " + keyCode);
        // Only the down action restarts the hide timer and drives the controls.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            scheduleHide(6000);
            if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                if (mediaControllerView.getVisibility() == View.GONE){
                    mediaControllerView.setVisibility(View.VISIBLE);
                    playName.setVisibility(View.VISIBLE);
                    return true;
                }else if (mediaControllerView.getVisibility() == View.VISIBLE){
                    mediaControllerView.togglePlayPause();
                }
                return true;
            }else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT){
                // The check is against GONE only, so an INVISIBLE controller still seeks instead
                // of being shown.
                if (mediaControllerView.getVisibility() != View.GONE ){
                    if (DeviceUtil.isRtl(getApplicationContext())){
                        mediaControllerView.fastForward();
                    }else {
                        mediaControllerView.rewind();
                    }
                }else{
                    mediaControllerView.setVisibility(View.VISIBLE);
                    playName.setVisibility(View.VISIBLE);
                }
            }else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT){
                if (mediaControllerView.getVisibility() != View.GONE ){
                    if (DeviceUtil.isRtl(getApplicationContext())){
                        mediaControllerView.rewind();
                    }else {
                        mediaControllerView.fastForward();
                    }
                }else {
                    mediaControllerView.setVisibility(View.VISIBLE);
                    playName.setVisibility(View.VISIBLE);
                }
            }else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
                if(mediaControllerView.getVisibility() == View.VISIBLE){
                    mediaControllerView.setVisibility(View.GONE);
                    playName.setVisibility(View.GONE);
                    return true;
                }

            }else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_REWIND){
                // Media rewind and fast-forward both show the controller and seek in the same
                // press, with the direction swapped in right-to-left layouts.
                if (mediaControllerView.getVisibility() == View.GONE ){
                    mediaControllerView.setVisibility(View.VISIBLE);
                    playName.setVisibility(View.VISIBLE);
                }
                if (DeviceUtil.isRtl(this)){
                    mediaControllerView.fastForward();
                }else {
                    mediaControllerView.rewind();
                }

            }else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD){
                if (mediaControllerView.getVisibility() == View.GONE ){
                    mediaControllerView.setVisibility(View.VISIBLE);
                    playName.setVisibility(View.VISIBLE);
                }
                if (DeviceUtil.isRtl(this)){
                    mediaControllerView.rewind();
                }else {
                    mediaControllerView.fastForward();
                }

            }else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE){
                // Toggles play/pause without showing the controller.
                mediaControllerView.togglePlayPause();
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Releases both players and clears resumed. Nulling exoPlayerView makes startPlayback rebuild
     * the PlayerView on the next resume.
     */
    @Override
    protected void onPause() {
        super.onPause();

        EventBus.getDefault().unregister(this);

        if (ijkPlayerView != null){
            ijkPlayerView.release(true);
            ijkPlayerView = null;
        }
        if (exoPlayerView != null){
            exoPlayerView = null;
            releasePlayer();
        }
        resumed = false;
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Set before play so the guard in startPlayback lets this playback through.
        resumed = true;
        Intent intent = getIntent();
        // These extra keys match the ones SeriesDetailActivity puts when it opens this screen.
        String url = intent.getStringExtra("current url to player");
        String chanName = intent.getStringExtra("current channel name");
        Logger.log("current vod chan :" +chanName +url);
        // An empty or missing URL leaves the screen with no player.
        if (!TextUtils.isEmpty(url)){
            playName.setText(chanName);
            if (playName.getVisibility() == View.GONE){
                playName.setVisibility(View.VISIBLE);
            }
            play(url);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onVisibilityChange(int visibility) {
        // Only logs the new visibility.
        Logger.log("onVisibilityChange : " + visibility);
    }
}
