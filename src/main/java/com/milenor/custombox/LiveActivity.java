/*
 * Runs a full-screen live TV screen: it signs in against one of several login back ends, fetches
 * channel and category data, and plays the chosen channel with either ExoPlayer or an
 * IjkVideoView, depending on the stored decode type. Startup takes one of two paths.
 * checkDailyUpdate reloads from the network at most once per calendar day, through
 * showLoadingDialog and checkLoginType. A launch from favorites goes straight to cached data. Each
 * network load path ends in loadChannelIfEmpty and playLastChannel. The current channel is kept in
 * one of three fields, channel, chan or chanSub; the selection code sets one and clears the other
 * two, and the field's type decides how the channel is played and where its programme guide comes
 * from. Player callbacks and onRestart ask ActivityHandler to replay the current channel, and
 * playback only starts while resumed is true.
 */
package com.milenor.custombox;

import io.reactivex.ObservableSource;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.google.android.exoplayer2.offline.StreamKey;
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
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;
import com.milenor.custombox.DB.Auth;
import com.milenor.custombox.DB.AuthX;
import com.milenor.custombox.DB.Authentification;
import com.milenor.custombox.DB.Cat;
import com.milenor.custombox.DB.Chan;
import com.milenor.custombox.DB.ChanSUB;
import com.milenor.custombox.DB.Channel;
import com.milenor.custombox.DB.ChannelCallback;
import com.milenor.custombox.DB.DBManager;
import com.milenor.custombox.DB.Listings;
import com.milenor.custombox.DB.LoginTypeEntry;
import com.milenor.custombox.DB.RenewInfoQHD;
import com.milenor.custombox.api.ApiClient;
import com.milenor.custombox.api.HttpClient;
import com.milenor.custombox.event.LayoutChangeEvent;
import com.milenor.custombox.player.IjkVideoView;
import com.milenor.custombox.util.ClickThrottle;
import com.milenor.custombox.util.Constants;
import com.milenor.custombox.util.DelayedRunner;
import com.milenor.custombox.util.DeviceInfo;
import com.milenor.custombox.util.LoginStore;
import com.milenor.custombox.util.LoginTypes;
import com.milenor.custombox.util.Logger;
import com.milenor.custombox.util.NetworkUtil;
import com.milenor.custombox.util.Prefs;
import com.milenor.custombox.util.UrlBuilder;
import com.milenor.custombox.widget.DivideLineVertical;
import com.milenor.custombox.widget.FavoriteLockDialog;
import com.milenor.custombox.widget.LiveChannelView;
import com.milenor.custombox.widget.LiveInfoView;
import com.milenor.custombox.widget.LoadingDialog;
import com.milenor.custombox.widget.LockPasswordView;
import com.milenor.custombox.widget.VideoItemView;

import retrofit2.HttpException;

import java.io.EOFException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements PlayerControlView.VisibilityListener only to log visibility changes; the PlayerView
 * built in playStream has its controller turned off.
 */
public class LiveActivity extends android.support.v7.app.AppCompatActivity implements PlayerControlView.VisibilityListener {

    /**
     * These views are bound by ButterKnife.bind in onCreate and stay null until then, so no
     * listener or player setup may run before that call.
     */
    @BindView(R.id.live_list)
    LiveChannelView liveList;
    @BindView(R.id.video_view)
    VideoItemView videoView;
    @BindView(R.id.left_layout)
    RelativeLayout leftLayout;
    @BindView(R.id.live_layout)
    RelativeLayout liveLayout;
    @BindView(R.id.center_layout)
    RelativeLayout centerLayout;
    @BindView(R.id.top_layout)
    RelativeLayout topLayout;
    @BindView(R.id.epg_layout)
    LiveInfoView epgLayout;

    @BindView(R.id.divide_line)
    DivideLineVertical divideLine;

    /**
     * Created in a field initializer, so it uses the activity's main looper. What 0 fills the
     * renew dialog; what 1 and 2 replay the current channel. The handler holds the activity only
     * weakly.
     */
    private LiveActivity.ActivityHandler handler = new LiveActivity.ActivityHandler(this);

    /**
     * Created lazily by showLoadingDialog and set back to null by dismissLoadingDialog, so each
     * load cycle works on a fresh dialog instance.
     */
    private LoadingDialog loadingDialog = null;
    /**
     * Holds the last dialog built by showRenewDialog or OpenActivatedCodeAvtive. ActivityHandler
     * message 0 writes into whichever instance is stored here, so a dialog must have been created
     * before such a message is handled.
     */
    private Dialog renewDialog;
    /**
     * True between onResume and onPause. playStream returns without playing while it is false,
     * which is why the startup paths post playLastChannel 800 ms later when it is not yet set.
     */
    private boolean resumed = false;
    /**
     * Static and shared by every player instance and by the metered data source factory, so
     * bandwidth estimates carry over each time playStream builds a new player for another channel.
     */
    private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    /**
     * Process-wide cookie store that onCreate installs as the default CookieHandler; the policy
     * set below keeps only cookies whose domain matches the server that sent them.
     */
    private static final CookieManager cookieManager = new CookieManager();

    static {
        // Runs once per class load, before any activity instance can install the manager in
        // onCreate.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Built once in onCreate with the shared bandwidth meter attached, and reused by
     * buildMediaSource for DASH and SmoothStreaming chunks, HLS, and progressive media loads.
     */
    private DataSource.Factory dataSourceFactory;
    private SimpleExoPlayer player;
    private PlayerView exoPlayerView;
    private DefaultTrackSelector trackSelector;
    private MediaSource mediaSource;

    /**
     * Filled by savePlaybackState each time releasePlayer tears down a player; resetPlaybackState
     * sets both to their C.INDEX_UNSET and C.TIME_UNSET markers.
     */
    private int windowIndex;
    private long playbackPosition;

    private EventLogger eventLogger;
    private IjkVideoView ijkView;
    /**
     * The TrackGroupArray last checked in onTracksChanged. initPlayer clears it, so the first
     * tracks of every new player are always inspected.
     */
    private TrackGroupArray lastTrackGroups;

    /**
     * Only one of these three fields is meant to be set at a time. Each selection path sets one
     * and nulls the other two. ActivityHandler checks them in the order channel, chanSub, chan
     * when replaying.
     */
    private Channel channel;
    private Chan chan;
    private ChanSUB chanSub;
    /**
     * Holds only the most recently started subscription. Every load, auth and EPG call overwrites
     * it, so onDestroy disposes just the last one.
     */
    private io.reactivex.disposables.Disposable loadSubscription;
    /**
     * The decode type the current IjkVideoView was set up for. It starts at -1, so the first Ijk
     * playback always builds a new view.
     */
    private int decodeType = -1;

    /**
     * Fires the delayed channel jump after digit input. onKeyDown cancels it when a third digit
     * selects the channel at once.
     */
    private DelayedRunner numberHandler = new DelayedRunner();
    /**
     * Hides the on-screen channel number 3 seconds after showChannelNumber displays it.
     */
    private DelayedRunner chanNumHandler = new DelayedRunner();
    /**
     * Times the gap between digit key presses so that quick consecutive digits join into one
     * channel number in onKeyDown.
     */
    private ClickThrottle keyTimer = new ClickThrottle();
    /**
     * Digits typed so far, at most three. It is read when the delayed jump runs, not when it is
     * scheduled, so a pending jump always uses the latest digits.
     */
    private String numberInput = "";

    /**
     * The shared error path for data loads and EPG fetches. Besides logging, it closes the loading
     * dialog, so a failed network load does not leave the screen stuck behind it.
     */
    private io.reactivex.functions.Consumer<Throwable> errorConsumer = new io.reactivex.functions.Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) {
            Logger.logError(throwable, "");
            dismissLoadingDialog();
        }
    };

    /**
     * Name of the last channel whose source error triggered a reload. A second source error on
     * that same channel shows the error instead of reloading, which stops endless reloads of a
     * stream that keeps failing.
     */
    String lastErrorChannel = "";

    /**
     * Fetches renew details for the active code and builds the renew text and bitmap. It posts
     * them to handler as a message whose what is left at its default of 0, and ActivityHandler
     * then fills renewDialog on the main looper.
     */
    Runnable renewRunnable = new Runnable() {
        @Override
        public void run() {
            String result = "";
            String renewUrl = "https://renew.example/apinew/api.code/";
            String activeCode = DBManager.getUserInfo().activeCode;
            result = HttpClient.request(renewUrl, activeCode);
            Logger.log("from" + result);
            try {
                // Expects a JSON object with a renew child holding renew_msg, renew_url and
                // renew_img. A missing key throws JSONException, which the catch below prints, and
                // then no message is posted.
                JSONObject jsonObject = new JSONObject(result);
                JSONObject jsonObjectChild = jsonObject.getJSONObject("renew");
                Message msg = new Message();
                Bundle bundle = new Bundle();
                // Example: renew_msg "Code ends soon" and renew_url "site" give the text "Code
                // ends soon, renew here: site".
                String renewSrc = String.format("%s, renew here: %s", jsonObjectChild.getString("renew_msg"),
                        jsonObjectChild.getString("renew_url"));

                msg.obj = HttpClient.loadBitmap("https://" + jsonObjectChild.getString("renew_img"));
                Logger.log("Img https://" + jsonObjectChild.getString("renew_img"));
                bundle.putString("seller", renewSrc);
                msg.setData(bundle);
                handler.sendMessage(msg);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onVisibilityChange(int visibility) {
        Logger.log("onVisibilityChange : " + visibility);
    }

    /**
     * Attached to each new SimpleExoPlayer in initPlayer. It drives the loading overlay from
     * buffering state and turns ended playback and source errors into replay messages on handler.
     */
    private class PlayerEventListener extends Player.DefaultEventListener {

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            Logger.log("onTimelineChanged");
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            Logger.log("onTracksChanged");
            // Reference comparison: the checks run only when the player reports a different
            // TrackGroupArray object, not on every selection change.
            if (trackGroups != lastTrackGroups) {
                // Mapped info can be null before the selector has mapped any tracks, so both
                // support checks sit behind this guard; they only log.
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {
                    if (mappedTrackInfo.getTrackTypeRendererSupport(C.TRACK_TYPE_VIDEO)
                            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        Logger.log("Media includes video tracks, but none are playable by this device");
                    }
                    if (mappedTrackInfo.getTrackTypeRendererSupport(C.TRACK_TYPE_AUDIO)
                            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        Logger.log("Media includes audio tracks, but none are playable by this device");
                    }
                }
                lastTrackGroups = trackGroups;
            }
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            Logger.log("onLoadingChanged" + isLoading);
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Logger.log("onPlayerStateChanged playWhenReady : " + playWhenReady + "playbackState: " + playbackState);
            // Buffering calls startLoading, and calls it again after making a hidden overlay
            // visible, so the animation runs even when the view had been gone.
            if (playbackState == Player.STATE_BUFFERING) {
                videoView.getLoadingView().startLoading();
                if (videoView.getLoadingView().getVisibility() == View.GONE) {
                    videoView.getLoadingView().setVisibility(View.VISIBLE);
                    videoView.getLoadingView().startLoading();
                }
            } else if (playbackState == Player.STATE_IDLE) {
                return;
            } else if (playbackState == Player.STATE_ENDED) {
                if (chan != null || channel != null || chanSub != null) {
                    handler.sendEmptyMessage(1);
                }
            } else {
                if (videoView.getLoadingView().getVisibility() == View.VISIBLE) {
                    videoView.getLoadingView().setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            Logger.log("onRepeatModeChanged " + repeatMode);
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        /**
         * Renderer errors only build a message for the log. Source errors schedule at most one
         * reload per channel name. In every case the overlay switches to the video error view.
         */
        @Override
        public void onPlayerError(ExoPlaybackException e) {
            Logger.log("onPlayerError");
            String errorString = null;
            if (e.type == ExoPlaybackException.TYPE_RENDERER) {
                Exception cause = e.getRendererException();
                // On a decoder initialisation failure, a null decoder name means no usable decoder
                // was found or the decoder query itself failed; otherwise the named decoder failed
                // to start. errorString is used only for logging further down.
                if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                    MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                            (MediaCodecRenderer.DecoderInitializationException) cause;
                    if (decoderInitializationException.decoderName == null) {
                        if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                            errorString = "Unable to query device decoders";
                        } else if (decoderInitializationException.secureDecoderRequired) {
                            errorString = getString(R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
                        } else {
                            errorString = getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
                        }
                    } else {
                        errorString = getString(R.string.error_instantiating_decoder, decoderInitializationException.decoderName);
                    }
                }
            } else if (e.type == ExoPlaybackException.TYPE_SOURCE) {
                // Checks channel, chan and chanSub in that order. The first one that is set and
                // whose name differs from lastErrorChannel is recorded, and message 2 replays it.
                // Example: if stream A fails twice in a row, the first failure reloads and the
                // second only shows the error. A is retried again only after a different channel
                // has failed and replaced the recorded name.
                if (channel != null && !channel.name.equals(lastErrorChannel)) {
                    Logger.log("current is source error reload");
                    lastErrorChannel = channel.name;
                    handler.sendEmptyMessage(2);
                } else if (chan != null && !chan.channelTitle.equals(lastErrorChannel)) {
                    lastErrorChannel = chan.channelTitle;
                    handler.sendEmptyMessage(2);
                } else if (chanSub != null && !chanSub.channelTitle.equals(lastErrorChannel)) {
                    lastErrorChannel = chanSub.channelTitle;
                    handler.sendEmptyMessage(2);
                }
            }
            videoView.getLoadingView().showVideoError();
            if (errorString != null) {
                Logger.log("current error :" + errorString);
            }
            if (e != null) {
                Logger.log("onPlayerError" + e.getMessage());
            }
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            Logger.log("onPlaybackParametersChanged" + playbackParameters.speed);
        }

        @Override
        public void onSeekProcessed() {
        }
    }

    /**
     * Static, and holds the activity only through a WeakReference, so queued messages do not keep
     * a finished activity reachable. A message that arrives after the activity has been collected
     * is dropped.
     */
    private static class ActivityHandler extends Handler {
        WeakReference<Activity> activityRef = null;

        ActivityHandler(Activity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LiveActivity activity = (LiveActivity) activityRef.get();
            if (activity == null) {
                return;
            }
            Bundle bundle;
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 0 carries the renew text under seller and a bitmap in obj, and writes
                // both into the views of the current renewDialog.
                case 0:
                    bundle = msg.getData();
                    Log.d("From", bundle.getString("seller"));
                    TextView renewTextDialog = (TextView) activity.renewDialog.findViewById(R.id.renew_text_dialog);
                    ((TextView) renewTextDialog).setText(msg.getData().getString("seller"));
                    ImageView renewImgview = (ImageView) activity.renewDialog.findViewById(R.id.renew_imgview);
                    Bitmap bitmap = (Bitmap) msg.obj;
                    ((ImageView) renewImgview).setImageBitmap(bitmap);
                    break;
                // A replay request, from ended playback (1), a source error (2) or onRestart (1).
                // Without a network connection only the network-error overlay is shown. For chan,
                // the EPG source id is 300 when the login type is CHAN and 600 otherwise.
                case 1:
                case 2:
                    if (NetworkUtil.isConnected()) {
                        if (activity.channel != null) {
                            activity.playChannel();
                        } else if (activity.chanSub != null) {
                            activity.playChanSub();
                        } else if (activity.chan != null) {
                            activity.playChannelById(activity.getLoginType().equals(LoginTypes.CHAN) ? 300L : 600L);
                        }
                    } else {
                        activity.showNetworkError();
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Checks connectivity first. For login types containing 001 or 004, it makes sure the stream
     * URL carries the active code, taken as the part after @ in the stored login entry's type.
     * Example: with type "X@12345" and a URL that does not contain 12345, the URL becomes
     * UrlBuilder.build(url, NO_SIZE, NO_SIZE) followed by code=12345; a URL that already contains
     * the code is left as is. Playback then goes to playStream as a network stream.
     */
    private void playUrl(String videoUrl, boolean deleteRepeat) {
        if (NetworkUtil.isConnected()) {
            String loginType = LoginStore.getLoginType();
            Logger.log("current type :" + loginType);
            if (loginType.contains("001") || loginType.contains("004")) {
                LoginTypeEntry loginType2 = LoginStore.getLoginEntry();
                if (loginType2 != null) {
                    if (loginType2.getType() != null && !TextUtils.isEmpty(loginType2.getType()) && loginType2.getType().contains("@")) {
                        // split("@")[1] is the text between the first @ and any second @; the
                        // contains check above guarantees that index exists.
                        String code = loginType2.getType().split("@")[1];
                        if (!videoUrl.contains(code)) {
                            videoUrl = UrlBuilder.build(videoUrl, Constants.NO_SIZE, Constants.NO_SIZE) + "code=" + code;
                        }
                    }
                }

            }
            playStream(videoUrl, false);
        } else {
            showNetworkError();
        }
    }

    /**
     * Builds and shows a renew dialog from a message split on ==, in the form stored by
     * checkAuthAndLoad and checkAuthQhd. Entries 1 and 2 are joined as the text and entry 3 is
     * loaded by Glide as the image, so the array needs at least four entries. A DPAD_CENTER
     * key-down dismisses it; other keys fall through to normal dialog handling.
     */
    private void showRenewDialog(String[] message) {
        renewDialog = new Dialog(this, R.style.DialogTheme);
        renewDialog.setContentView(R.layout.renew_dialog);
        ImageView imgView = renewDialog.findViewById(R.id.renew_imgview);
        TextView textView = renewDialog.findViewById(R.id.renew_text_dialog);

        com.bumptech.glide.Glide.with(getApplicationContext()).load(message[3]).into(imgView);
        textView.setText(message[1] + " " + message[2]);
        renewDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        dialogInterface.dismiss();
                        return true;
                    }
                }
                return false;
            }
        });
        renewDialog.show();
    }

    /**
     * Returns the part before the first @ of a stored login type. Example: "X@123" gives "X". A
     * type with no @, an empty string or null gives "". So does "X@", because split drops the
     * trailing empty segment and leaves only one entry.
     */
    public String getTypePrefix(String type) {
        String typePrefix = "";
        if (!TextUtils.isEmpty(type)) {
            String[] typeInfo = type.split("@");
            if (typeInfo.length >= 2) {
                typePrefix = typeInfo[0];
            }
        }
        return typePrefix;
    }

    /**
     * Runs on the io scheduler: it takes each first-level package, gets the first channel in it,
     * and plays that channel on the main thread. Each emission replaces the current channel, so
     * with several packages the last one is what keeps playing. An empty channel list makes get(0)
     * throw, and the error goes to errorConsumer.
     */
    private void loadFirstQhdChannel() {
        io.reactivex.Observable<com.milenor.custombox.DB.Package> packageObservable = io.reactivex.Observable.just("1").flatMap(
                new io.reactivex.functions.Function<String, io.reactivex.Observable<com.milenor.custombox.DB.Package>>() {
                    @Override
                    public io.reactivex.Observable<com.milenor.custombox.DB.Package> apply(String query) throws Exception {
                        return io.reactivex.Observable.fromIterable(DBManager.getQhdFirstPackages("1"));
                    }
                }
        );

        this.loadSubscription = packageObservable.flatMap(new io.reactivex.functions.Function<com.milenor.custombox.DB.Package, io.reactivex.Observable<Channel>>() {
            @Override
            public io.reactivex.Observable<Channel> apply(com.milenor.custombox.DB.Package item) throws Exception {
                return io.reactivex.Observable.just(DBManager.getChannels(item.getId().longValue()).get(0));
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Channel>() {
            @Override
            public void accept(Channel item) throws Exception {
                Logger.log("qhdFirstChannel :" + item.name);
                LiveActivity.this.channel = item;
                LiveActivity.this.chan = null;
                LiveActivity.this.chanSub = null;
                LiveActivity.this.playChannel();

            }
        }, this.errorConsumer);
    }

    private void showNetworkError() {
        videoView.getLoadingView().showNetworkError();
    }

    /**
     * Does nothing when no player exists. Otherwise it saves the position, releases the player and
     * drops the selector and logger, so the next initPlayer starts from scratch.
     */
    private void releasePlayer() {
        if (player != null) {
            savePlaybackState();
            player.release();
            player = null;
            trackSelector = null;
            eventLogger = null;
        }
    }

    /**
     * Requires a non-null player. Windows that are not seekable record C.TIME_UNSET instead of a
     * position, and negative positions are clamped to 0.
     */
    private void savePlaybackState() {
        windowIndex = player.getCurrentWindowIndex();
        playbackPosition = player.isCurrentWindowSeekable() ? Math.max(0, player.getCurrentPosition()) : C.TIME_UNSET;
    }

    /**
     * Creates a new SimpleExoPlayer with adaptive track selection over the shared bandwidth meter,
     * preferring extension renderers when the application enables them. It attaches the event
     * listener and an analytics logger, then moves the player onto exoPlayerView if that view
     * exists. Callers release any previous player first, as playStream does.
     */
    private void initPlayer() {
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        // Cleared so that onTracksChanged treats the new player's first track groups as changed.
        lastTrackGroups = null;
        eventLogger = new EventLogger(trackSelector);
        DefaultRenderersFactory renderersFactory =
                new DefaultRenderersFactory(this, null,
                        ((MyApplication) getApplication()).isExtensionsEnabled() ?
                                DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER :
                                DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF);
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector);
        player.addListener(new LiveActivity.PlayerEventListener());
        player.addAnalyticsListener(new EventLogger(trackSelector));
        // switchTargetView detaches the player from the old view (none here) and binds it to
        // exoPlayerView. Without this the PlayerView would show nothing.
        if (exoPlayerView != null) {
            SimpleExoPlayerView.switchTargetView(player, null, exoPlayerView);
        }
    }

    private void resetPlaybackState() {
        windowIndex = C.INDEX_UNSET;
        playbackPosition = C.TIME_UNSET;
    }

    /**
     * Reads the saved login list, a JSON array of LoginTypeEntry stored under "login server type
     * select". It acts only on the first entry whose state and loginState are both 0: id 0 goes
     * through checkLoginTypeRoute with its type string, and any other id logs into the Xtream
     * server. With no saved list or no matching entry nothing is loaded, and nothing here closes
     * the loading dialog.
     */
    private void checkLoginType() {
        String contentType = Prefs.getString("login server type select", "");
        if (!TextUtils.isEmpty(contentType)) {
            Type type = new com.google.gson.reflect.TypeToken<ArrayList<LoginTypeEntry>>() {
            }.getType();
            List<LoginTypeEntry> loginList = new com.google.gson.Gson().fromJson(contentType, type);
            for (int i = 0; i < loginList.size(); i++) {
                LoginTypeEntry typeEntry = loginList.get(i);
                if (typeEntry.getState() == 0 && typeEntry.getLoginState() == 0) {
                    if (typeEntry.getId() == 0) {
                        checkLoginTypeRoute(typeEntry.getType());
                        return;
                    } else {
                        loginXtream(typeEntry);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Fetches categories and channels for the active code together with mergeArray on the io
     * scheduler; the emitted items themselves are ignored here. Only when both sources complete
     * does doOnComplete save today's date, close the dialog, rebuild the list and start a channel
     * if none is set. If either source fails, errorConsumer closes the dialog and the date is not
     * saved, so the next start tries the full load again.
     */
    private void loadLiveData() {
        ObservableSource cateObservable = ApiClient.loadCats(DBManager.getUserInfo().activeCode);
        ObservableSource chanObservable = ApiClient.loadChans(DBManager.getUserInfo().activeCode);
        io.reactivex.Observable liveDataObservable = io.reactivex.Observable.mergeArray(new ObservableSource[]{
                cateObservable,
                chanObservable
        });
        loadSubscription = liveDataObservable.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnComplete(new io.reactivex.functions.Action() {
            @Override
            public void run() throws Exception {
                LiveActivity.this.saveUpdateDate();
                LiveActivity.this.dismissLoadingDialog();
                LiveActivity.this.liveList.loadListByLoginType();
                LiveActivity.this.loadChannelIfEmpty();
            }
        }).subscribe(new io.reactivex.functions.Consumer<Object>() {
            @Override
            public void accept(Object item) {
            }
        }, this.errorConsumer);
    }

    /**
     * Authenticates the active code for the CHAN login type. Status 1 stores the login as
     * CHAN@code with a message of the expiry followed by the renew msg, link and qrimg, joined by
     * ==, in the form E==M==L==Q; checkRenewMessage later splits it on ==. Without renewInfo the
     * message is only the expiry and no renew prompt follows. Any other status opens
     * ServerSettingsActivity and finishes; a failed request still goes on to loadLiveData.
     */
    private void checkAuthAndLoad()
    {
        final String activeCode = DBManager.getUserInfo().activeCode;
        if (activeCode == null || TextUtils.isEmpty(activeCode)) {
            return;
        }
        io.reactivex.Observable<Auth> authObservable = ApiClient.authChan(DBManager.getUserInfo(activeCode));
        this.loadSubscription = authObservable.subscribe(new io.reactivex.functions.Consumer<Auth>() {
            @Override
            public void accept(Auth auth) throws Exception {
                if (auth.codeInfo.status.intValue() == 1) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(auth.codeInfo.expTimestamp);
                    if (auth.renewInfo != null) {
                        stringBuilder.append("==").append(auth.renewInfo.renew.msg);
                        stringBuilder.append("==").append(auth.renewInfo.renew.link);
                        stringBuilder.append("==").append(auth.renewInfo.renew.qrimg);
                    }
                    LoginTypeEntry info = LoginStore.getLoginEntry();
                    if (info != null) {
                        info.setType(LoginTypes.CHAN + "@" + activeCode);
                        info.setMsg(stringBuilder.toString());
                        info.setState(0);
                        info.setLoginState(0);
                        LoginStore.save(info);
                    }
                    LiveActivity.this.loadLiveData();
                } else {
                    Intent intent = new Intent(LiveActivity.this, ServerSettingsActivity.class);
                    intent.putExtra("from login location", 0);
                    LiveActivity.this.startActivity(intent);
                    LiveActivity.this.finish();
                }
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LiveActivity.this.loadLiveData();
            }
        });
    }

    /**
     * Called after every successful data load. It restores and plays the last-watched channel only
     * when no channel is set yet, so a reload does not interrupt the channel already playing.
     */
    private void loadChannelIfEmpty() {
        if (this.chan == null && this.channel == null && this.chanSub == null) {
            restoreLastChannel();
            playLastChannel();
        }
    }

    /**
     * Stores today's date as yyyy-MM-dd in the default locale. checkDailyUpdate formats the
     * current date the same way and compares the strings, so both formats must stay the same.
     */
    private void saveUpdateDate() {
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        Prefs.putString("the last update date", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(cal.getTime()));
    }

    /**
     * Uses the same completion sequence as loadLiveData, but loads the CHAN_SUB sub-categories and
     * sub-channels for the active code.
     */
    private void loadLiveDataAfterAuth() {
        ObservableSource subCatObservable = ApiClient.loadSubCats(DBManager.getUserInfo().activeCode);
        ObservableSource chanSubObservable = ApiClient.loadChanSubs(DBManager.getUserInfo().activeCode);
        io.reactivex.Observable qhdLiveObservable = io.reactivex.Observable.mergeArray(new ObservableSource[]{subCatObservable, chanSubObservable});
        loadSubscription = qhdLiveObservable.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnComplete(new io.reactivex.functions.Action() {
            @Override
            public void run() throws Exception {
                LiveActivity.this.saveUpdateDate();
                LiveActivity.this.dismissLoadingDialog();
                LiveActivity.this.liveList.loadListByLoginType();
                LiveActivity.this.loadChannelIfEmpty();
            }
        }).subscribe(new io.reactivex.functions.Consumer<Object>() {
            @Override
            public void accept(Object item) {
            }
        }, this.errorConsumer);

    }

    /**
     * Mirror of checkAuthAndLoad for CHAN_SUB. Status 1 stores CHAN_SUB@code and the same
     * ==-joined expiry and renew message, then loads sub-channel data. Any other status sends the
     * user to settings, and a request failure still loads the data.
     */
    private void checkAuthQhd() {
        final String activeCode = DBManager.getUserInfo().activeCode;
        if (activeCode == null || TextUtils.isEmpty(activeCode)) {
            return;
        }
        io.reactivex.Observable<Auth> authObservable = ApiClient.authChanSub(DBManager.getUserInfo(activeCode));
        this.loadSubscription = authObservable.subscribe(new io.reactivex.functions.Consumer<Auth>() {
            @Override
            public void accept(Auth auth) throws Exception {
                if (auth.codeInfo.status.intValue() == 1) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(auth.codeInfo.expTimestamp);
                    if (auth.renewInfo != null) {
                        stringBuilder.append("==").append(auth.renewInfo.renew.msg);
                        stringBuilder.append("==").append(auth.renewInfo.renew.link);
                        stringBuilder.append("==").append(auth.renewInfo.renew.qrimg);
                    }
                    LoginTypeEntry info = LoginStore.getLoginEntry();
                    if (info != null) {
                        info.setType(LoginTypes.CHAN_SUB + "@" + activeCode);
                        info.setMsg(stringBuilder.toString());
                        info.setState(0);
                        info.setLoginState(0);
                        LoginStore.save(info);
                    }
                    LiveActivity.this.loadLiveDataAfterAuth();
                } else {
                    Intent intent = new Intent(LiveActivity.this, ServerSettingsActivity.class);
                    intent.putExtra("from login location", 0);
                    LiveActivity.this.startActivity(intent);
                    LiveActivity.this.finish();
                }
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable th) throws Exception {
                LiveActivity.this.loadLiveDataAfterAuth();
            }
        });

    }

    /**
     * Loads packages and channels for the active code without any auth call of its own;
     * authenticateSource and authenticateDevice call it after their checks. Completion follows the
     * same steps: save the date, close the dialog, rebuild the list, then play a channel if none
     * is set.
     */
    private void checkAuthXtream() {
        String activeCode = DBManager.getUserInfo().activeCode;
        if (activeCode == null || TextUtils.isEmpty(activeCode)) {
            return;
        }
        ObservableSource packageObservable = ApiClient.loadPackages(activeCode);
        ObservableSource channelObservable = ApiClient.loadChannels(activeCode);
        io.reactivex.Observable observable = io.reactivex.Observable.mergeArray(new ObservableSource[]{packageObservable, channelObservable});
        this.loadSubscription = observable.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnComplete(new io.reactivex.functions.Action() {
            @Override
            public void run() throws Exception {
                LiveActivity.this.saveUpdateDate();
                LiveActivity.this.dismissLoadingDialog();
                LiveActivity.this.liveList.loadListByLoginType();
                LiveActivity.this.loadChannelIfEmpty();
            }
        }).subscribe(new io.reactivex.functions.Consumer<Object>() {
            @Override
            public void accept(Object ob) {

            }
        }, this.errorConsumer);
    }

    /**
     * Same as checkAuthXtream but with the code-package and code-channel loaders.
     * TextUtils.isEmpty covers both a null and an empty code.
     */
    private void checkAuthXtreamVod() {
        String user = DBManager.getUserInfo().activeCode;
        if (TextUtils.isEmpty(user)) {
            return;
        }

        ObservableSource codePackageObservable = ApiClient.loadCodePackages(user);
        ObservableSource codeChannelObservable = ApiClient.loadCodeChannels(user);
        io.reactivex.Observable observable = io.reactivex.Observable.mergeArray(new ObservableSource[]{codePackageObservable, codeChannelObservable});
        this.loadSubscription = observable.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnComplete(new io.reactivex.functions.Action() {
            @Override
            public void run() throws Exception {
                LiveActivity.this.saveUpdateDate();
                LiveActivity.this.dismissLoadingDialog();
                LiveActivity.this.liveList.loadListByLoginType();
                LiveActivity.this.loadChannelIfEmpty();
            }
        }).subscribe(new io.reactivex.functions.Consumer<Object>() {
            @Override
            public void accept(Object obj) {
            }
        }, this.errorConsumer);
    }

    /**
     * Re-authenticates the active code when the screen starts from cached data. Codes whose first
     * two digits are 1 and 5, or 3 and 6, use authCodeSecondary; all others use authCode. Example:
     * "15…" takes the secondary call and "12…" the primary one. The code must have at least two
     * characters, or charAt throws. Both branches then behave the same way.
     */
    private void authenticateCode(final String type) {
        io.reactivex.Observable<Authentification> authObservable;
        io.reactivex.functions.Consumer<Authentification> authConsumer;
        io.reactivex.functions.Consumer<Throwable> authErrorConsumer;
        String activeCode = DBManager.getUserInfo().activeCode;
        if ((Character.getNumericValue(activeCode.charAt(0)) == 1 && Character.getNumericValue(activeCode.charAt(1)) == 5) || ((Character.getNumericValue(activeCode.charAt(0)) == 3 && Character.getNumericValue(activeCode.charAt(1)) == 6))) {
            authObservable = ApiClient.authCodeSecondary(DBManager.getUserInfo());
            authConsumer = new io.reactivex.functions.Consumer<Authentification>() {
                @Override
                public void accept(Authentification item) throws Exception {
                    // Status 001 stores type@code and the server message, then checks whether a
                    // renew prompt is due. The stored login entry is used without a null check, so
                    // one must exist.
                    if ("001".equals(item.authentification.get(0).status)) {
                        LoginTypeEntry loginInfo = LoginStore.getLoginEntry();
                        loginInfo.setMsg(item.authentification.get(0).msg);
                        loginInfo.setType(type + "@" + DBManager.getUserInfo().activeCode);
                        LoginStore.save(loginInfo);
                        LiveActivity.this.showRenewIfNeeded();
                    } else {
                        Toast.makeText(LiveActivity.this, R.string.code_error, Toast.LENGTH_LONG).show();
                    }
                }
            };
            authErrorConsumer = new io.reactivex.functions.Consumer<Throwable>() {
                @Override
                public void accept(Throwable error) throws Exception {
                    // An EOFException, like a non-001 status, is shown as a wrong code; any other
                    // failure is shown as a network problem.
                    if (error instanceof EOFException) {
                        Toast.makeText(LiveActivity.this, R.string.code_error, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(LiveActivity.this, R.string.check_network, Toast.LENGTH_LONG).show();
                    }
                }
            };
        } else {
            authObservable = ApiClient.authCode(DBManager.getUserInfo());
            authConsumer = new io.reactivex.functions.Consumer<Authentification>() {
                @Override
                public void accept(Authentification item) throws Exception {
                    if ("001".equals(item.authentification.get(0).status)) {
                        LoginTypeEntry loginInfo = LoginStore.getLoginEntry();
                        loginInfo.setMsg(item.authentification.get(0).msg);
                        loginInfo.setType(type + "@" + DBManager.getUserInfo().activeCode);
                        LoginStore.save(loginInfo);
                        LiveActivity.this.showRenewIfNeeded();
                    } else {
                        Toast.makeText(LiveActivity.this, R.string.code_error, Toast.LENGTH_LONG).show();

                    }
                }
            };
            authErrorConsumer = new io.reactivex.functions.Consumer<Throwable>() {
                @Override
                public void accept(Throwable error) throws Exception {
                    if (error instanceof EOFException) {
                        Toast.makeText(LiveActivity.this, R.string.code_error, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(LiveActivity.this, R.string.check_network, Toast.LENGTH_LONG).show();
                    }
                }
            };
        }
        this.loadSubscription = authObservable.subscribe(authConsumer, authErrorConsumer);
    }

    /**
     * Chooses the playback engine from the decode_type preference and starts url, but does nothing
     * unless resumed. Types 1 and 2 on network streams use IjkVideoView, with the media-codec
     * preference set to true for 1 and false for 2; any ExoPlayer view is dropped and its player
     * released first. Type 0, or any local file, uses ExoPlayer. Other decode types return without
     * playing a network stream.
     */
    private void playStream(String url, boolean isLocalFile) {
        Logger.log("current playing isResume :" + resumed);
        if (!resumed) {
            return;
        }
        int decodeType = Prefs.getInt("decode_type", 0);
        Logger.log("current decode:" + decodeType);
        if (decodeType != 0 && !isLocalFile) {
            if (decodeType == 1 || decodeType == 2) {
                if (this.exoPlayerView != null) {
                    this.exoPlayerView = null;
                    releasePlayer();
                }
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean(getApplicationContext().getString(R.string.pref_key_using_media_codec), decodeType == 1).apply();
                // The local decodeType hides the field, and this.decodeType still holds the
                // previous value. The Ijk view is rebuilt only on first use or when the type
                // changed; otherwise the existing view just gets the new path.
                if (this.ijkView == null || this.decodeType != decodeType) {
                    Logger.log("first ijk init");
                    if (this.ijkView != null) {
                        this.ijkView.release(true);
                        this.ijkView = null;
                    }
                    this.ijkView = new IjkVideoView(this);
                    this.ijkView.setAspectRatio(IjkVideoView.AR_ASPECT_FILL_PARENT);
                    this.videoView.clearPlayer();
                    this.videoView.setPlayer(this.ijkView);
                    if (this.videoView.getLoadingView().getVisibility() == View.VISIBLE) {
                        this.videoView.getLoadingView().setVisibility(View.GONE);
                    }
                }
                setAspectRatio(this.ijkView, Prefs.getInt("screen_type", 0));
                // Recorded so that the next call can tell whether the Ijk view has to be rebuilt.
                this.decodeType = decodeType;
                this.ijkView.setVideoPath(url, false);
                this.ijkView.start();
                return;
            }
            return;
        }
        // ExoPlayer path: any Ijk view is released and dropped first, so the two engines never
        // play at the same time.
        if (this.ijkView != null) {
            this.ijkView.release(true);
            this.ijkView = null;
        }
        // The PlayerView is created once and kept until onPause or a switch to Ijk clears it. Its
        // controller is turned off, and the loading overlay is made visible for the first
        // buffering.
        if (this.exoPlayerView == null) {
            Logger.log("frist exoplayer");
            this.exoPlayerView = new PlayerView(this);
            this.exoPlayerView.setUseController(false);
            this.videoView.clearPlayer();
            this.videoView.setPlayer(this.exoPlayerView);
            if (this.videoView.getLoadingView().getVisibility() == View.GONE) {
                this.videoView.getLoadingView().setVisibility(View.VISIBLE);
            }
        }
        Logger.log("current url :" + url);
        // A fresh player is built for every URL: releasePlayer saves the old one's state and drops
        // it, and initPlayer binds the new one to exoPlayerView.
        releasePlayer();
        initPlayer();
        setResizeMode(this.exoPlayerView, Prefs.getInt("screen_type", 0));
        if (mediaSource != null) {
            mediaSource = null;
        }
        // The source type is inferred from the URL, so a URL without a recognised manifest
        // extension goes to the progressive extractor path.
        mediaSource = buildMediaSource(Uri.parse(url), null);
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);

    }

    /**
     * Maps the screen_type setting to PlayerView resize-mode numbers: 0 to 0, 1 to 3, 2 to 1 and 3
     * to 2. Any other value returns early and leaves the current mode unchanged.
     */
    private void setResizeMode(PlayerView playerView, int mode) {
        int index = 0;
        switch (mode) {
            case 0:
                index = 0;
                break;
            case 1:
                index = 3;
                break;
            case 2:
                index = 1;
                break;
            case 3:
                index = 2;
                break;
            default:
                return;
        }
        playerView.setResizeMode(index);
    }

    /**
     * Picks the media source from the URL's inferred type. DASH and SmoothStreaming load chunks
     * through the metered dataSourceFactory but load manifests through an unmetered factory, so
     * manifest fetches do not feed the bandwidth estimate; HLS uses the metered factory for
     * everything. Manifests and playlists pass through FilteringManifestParser with the keys from
     * getManifestFilter. Any other type throws IllegalStateException.
     */
    private MediaSource buildMediaSource(Uri mediaUri, String overrideExtension) {
        int type = Util.inferContentType(mediaUri, overrideExtension);
        switch (type) {
            case C.TYPE_DASH:
                Logger.log("current stream DASH source");
                return new DashMediaSource.Factory(
                        new DefaultDashChunkSource.Factory(dataSourceFactory),
                        createDataSourceFactory(false))
                        .setManifestParser(
                                new FilteringManifestParser<>(new DashManifestParser(), getManifestFilter(mediaUri)))
                        .createMediaSource(mediaUri);
            case C.TYPE_SS:
                Logger.log("current stream SS source");
                return new SsMediaSource.Factory(
                        new DefaultSsChunkSource.Factory(dataSourceFactory),
                        createDataSourceFactory(false))
                        .setManifestParser(
                                new FilteringManifestParser<>(new SsManifestParser(), getManifestFilter(mediaUri)))
                        .createMediaSource(mediaUri);
            case C.TYPE_HLS:
                Logger.log("current stream HLS source");
                return new HlsMediaSource.Factory(dataSourceFactory)
                        .setPlaylistParser(
                                new FilteringManifestParser<>(new HlsPlaylistParser(), getManifestFilter(mediaUri)))
                        .createMediaSource(mediaUri);
            // The progressive fallback. The TS flags make the reader find access units without
            // delimiters and treat non-IDR keyframes as sync points. MP3 gets constant-bitrate
            // seeking, and both MP4 extractors ignore edit lists.
            case C.TYPE_OTHER:
                Logger.log("current stream other source");
                DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory()
                        .setTsExtractorFlags(DefaultTsPayloadReaderFactory.FLAG_DETECT_ACCESS_UNITS | DefaultTsPayloadReaderFactory.FLAG_ALLOW_NON_IDR_KEYFRAMES)
                        .setMp3ExtractorFlags(Mp3Extractor.FLAG_ENABLE_CONSTANT_BITRATE_SEEKING)
                        .setMp4ExtractorFlags(Mp4Extractor.FLAG_WORKAROUND_IGNORE_EDIT_LISTS)
                        .setFragmentedMp4ExtractorFlags(FragmentedMp4Extractor.FLAG_WORKAROUND_IGNORE_EDIT_LISTS);
                return new ExtractorMediaSource.Factory(dataSourceFactory)
                        .setExtractorsFactory(extractorsFactory)
                        .createMediaSource(mediaUri);
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    /**
     * Asks the application's download tracker for offline stream keys for this URI; the manifest
     * parsers in buildMediaSource restrict manifests to those keys.
     */
    private List<StreamKey> getManifestFilter(Uri mediaUri) {
        return ((MyApplication) getApplication()).getDownloadTracker().getOfflineStreamKeys(mediaUri);

    }

    /**
     * Plays the current chan and loads its EPG; chan must be non-null. A pid of 300 fetches the
     * chan EPG for the active code. Any other pid fetches an Xtream get_short_epg using the stored
     * login entry's URL, user and password. Both pass the channel thumbnail to epgLayout, with the
     * third argument false for 300 and true otherwise.
     */
    private void playChannelById(long pid) {
        io.reactivex.Observable<Listings> listingObservable;
        io.reactivex.disposables.Disposable disposable;
        // Saved before playback so that restoreLastChannel can find this channel by title on the
        // next start.
        Prefs.putString("last_channel", chan.channelTitle);
        videoView.setChanName(chan.channelTitle);
        playUrl(chan.channelUrl, true);
        Logger.log("current pid :" + pid);
        if (pid == 300L) {
            listingObservable = ApiClient.getChanEpg(DBManager.getUserInfo().activeCode, chan.channelId.intValue());
            disposable = listingObservable.subscribe(new io.reactivex.functions.Consumer<Listings>() {
                @Override
                public void accept(Listings listings) throws Exception {
                    epgLayout.setEpg(listings, chan.channelThumbnail, false);
                }
            }, errorConsumer);
        } else {
            LoginTypeEntry loginTypeEntry = LoginStore.getLoginEntry();
            listingObservable = ApiClient.getXtreamEpg(loginTypeEntry.getUrl(), loginTypeEntry.getUserName(), loginTypeEntry.getUserPwd(), "get_short_epg", chan.channelId.intValue());
            disposable = listingObservable.subscribe(new io.reactivex.functions.Consumer<Listings>() {
                @Override
                public void accept(Listings listings) throws Exception {
                    epgLayout.setEpg(listings, chan.channelThumbnail, true);
                }
            }, errorConsumer);
        }
        this.loadSubscription = disposable;
    }

    /**
     * Logs into the Xtream server with the entry's URL and credentials. An auth value of 1 loads
     * live streams and categories; any other value opens ServerSettingsActivity and finishes. On
     * failure only an HTTP 404 sends the user to settings; other HTTP codes and non-HTTP errors
     * still go on to loadXtreamLive.
     */
    private void loginXtream(final LoginTypeEntry entry) {
        loadSubscription = ApiClient.xtreamLogin(entry.getUrl(), entry.getUserName(), entry.getUserPwd()).subscribe(new io.reactivex.functions.Consumer<AuthX>() {
            @Override
            public void accept(AuthX info) throws Exception {
                if (info.userInfo.auth == 1) {
                    loadXtreamLive(entry);
                } else {
                    Intent intent = new Intent(LiveActivity.this, ServerSettingsActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) throws Exception {
                if (error instanceof HttpException) {
                    HttpException exception = (HttpException) error;
                    if (exception.response().code() == 404) {
                        Intent intent = new Intent(LiveActivity.this, ServerSettingsActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        loadXtreamLive(entry);
                    }
                } else {
                    Logger.log("current login faild authx :2" + error);
                    loadXtreamLive(entry);
                }

            }
        });

    }

    /**
     * Plays the first chan of the first category under pid. fromIterable emits all categories at
     * once, so throttleFirst over 10 seconds lets only the first one through. get(0) throws on an
     * empty category, and the error ends in errorConsumer. The result becomes chan, the other two
     * fields are cleared, and it plays with the same pid, so pid also decides the EPG source in
     * playChannelById.
     */
    private void loadChannelByCat(final long pid) {
        io.reactivex.Observable<Cat> catObservable;
        catObservable = io.reactivex.Observable.just(Long.valueOf(pid)).flatMap(new io.reactivex.functions.Function<Long, io.reactivex.Observable<Cat>>() {
            @Override
            public io.reactivex.Observable<Cat> apply(Long id) throws Exception {
                return io.reactivex.Observable.fromIterable(DBManager.getCats(id.longValue()));
            }
        });

        loadSubscription = catObservable.throttleFirst(10L, TimeUnit.SECONDS).flatMap(new io.reactivex.functions.Function<Cat, io.reactivex.Observable<Chan>>() {
            @Override
            public io.reactivex.Observable<Chan> apply(Cat cat) throws Exception {
                return io.reactivex.Observable.just(DBManager.getChans(cat.categoryId.longValue()).get(0));
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Chan>() {
            @Override
            public void accept(Chan item) throws Exception {
                LiveActivity.this.chan = item;
                LiveActivity.this.channel = null;
                LiveActivity.this.chanSub = null;
                LiveActivity.this.playChannelById(pid);
            }
        }, errorConsumer);
    }

    /**
     * Same pattern for sub-channels: the first category under pid, the first ChanSUB in it, then
     * playChanSub, which takes its EPG from the sub-channel endpoint.
     */
    private void loadChanSubByCat(final long pid) {
        io.reactivex.Observable<Cat> catObservable;
        catObservable = io.reactivex.Observable.just(Long.valueOf(pid)).flatMap(new io.reactivex.functions.Function<Long, io.reactivex.Observable<Cat>>() {
            @Override
            public io.reactivex.Observable<Cat> apply(Long id) throws Exception {
                return io.reactivex.Observable.fromIterable(DBManager.getCats(id.longValue()));
            }
        });
        loadSubscription = catObservable.throttleFirst(10L, TimeUnit.SECONDS).flatMap(new io.reactivex.functions.Function<Cat, io.reactivex.Observable<ChanSUB>>() {
            @Override
            public io.reactivex.Observable<ChanSUB> apply(Cat cat) throws Exception {
                return io.reactivex.Observable.just(DBManager.getChanSUBs(cat.categoryId.longValue()).get(0));
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<ChanSUB>() {
            @Override
            public void accept(ChanSUB item) throws Exception {
                LiveActivity.this.chanSub = item;
                LiveActivity.this.chan = null;
                LiveActivity.this.channel = null;
                LiveActivity.this.playChanSub();
            }
        }, errorConsumer);
    }

    /**
     * Fetches live streams and live categories from the Xtream server together, ignoring the
     * emitted lists here. Completion logs, saves the date, closes the dialog, rebuilds the list
     * and plays a channel if none is set. Errors go to errorConsumer.
     */
    private void loadXtreamLive(LoginTypeEntry entry) {
        ObservableSource liveStreamsObservable = ApiClient.getXtreamStreams(entry.getUrl(), entry.getUserName(), entry.getUserPwd(), "get_live_streams");
        ObservableSource liveCategoriesObservable = ApiClient.getXtreamCategories(entry.getUrl(), entry.getUserName(), entry.getUserPwd(), "get_live_categories");

        io.reactivex.Observable xtreamObservable = io.reactivex.Observable.mergeArray(new ObservableSource[]{liveStreamsObservable, liveCategoriesObservable});
        loadSubscription = xtreamObservable.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnComplete(new io.reactivex.functions.Action() {
            @Override
            public void run() throws Exception {
                Logger.log("xtream get live data over");
                LiveActivity.this.saveUpdateDate();
                LiveActivity.this.dismissLoadingDialog();

                LiveActivity.this.liveList.loadListByLoginType();
                LiveActivity.this.loadChannelIfEmpty();
            }
        }).subscribe(new io.reactivex.functions.Consumer<List<?>>() {
            @Override
            public void accept(List<?> item) throws Exception {
            }
        }, errorConsumer);
    }

    /**
     * Routes on the prefix before @ of an id-0 login entry. Prefixes containing 001 or 004 go to
     * authByType; exact CHAN and CHAN_SUB prefixes go to their own auth-and-load methods; any
     * other prefix loads nothing.
     */
    private void checkLoginTypeRoute(String contentType) {
        String type = getTypePrefix(contentType);
        if (!TextUtils.isEmpty(type)) {
            if (type.contains("001") || type.contains("004")) {
                authByType(type);
            } else if (type.equals(LoginTypes.CHAN)) {
                checkAuthAndLoad();
            } else if (type.equals(LoginTypes.CHAN_SUB)) {
                checkAuthQhd();
            }
        }
    }

    /**
     * Dispatches on exact login types, and every branch needs an active code. QHD_STREAM and
     * QHD_SOURCE authenticate with authCode; QHD_REMOTE and QHD_DEVICE use authCodeSecondary.
     * STREAM and REMOTE then load through checkAuthXtreamVod, and SOURCE and DEVICE through
     * checkAuthXtream. A type matching none of these loads nothing.
     */
    private void authByType(String type) {
        String activeCode = DBManager.getUserInfo().activeCode;
        if (activeCode == null || TextUtils.isEmpty(activeCode)) {
            return;
        }
        if (type.equals(LoginTypes.QHD_STREAM)) {
            authenticateStream(activeCode);
        } else if (type.equals(LoginTypes.QHD_SOURCE)) {
            authenticateSource(activeCode);
        } else if (type.equals(LoginTypes.QHD_REMOTE)) {
            authenticateRemote(activeCode);
        } else if (type.equals(LoginTypes.QHD_DEVICE)) {
            authenticateDevice(activeCode);
        }
    }

    /**
     * Status 001 rewrites the stored entry as QHD_DEVICE@code with the server message, marks it
     * active and then loads packages and channels. Other statuses go to settings. A failed request
     * skips the stored update but still loads the data.
     */
    private void authenticateDevice(final String activeCode) {
        io.reactivex.Observable<Authentification> authObservable = ApiClient.authCodeSecondary(DBManager.getUserInfo(activeCode));
        loadSubscription = authObservable.subscribe(new io.reactivex.functions.Consumer<Authentification>() {
            @Override
            public void accept(Authentification authentification) throws Exception {
                if ("001".equals(authentification.authentification.get(0).status)) {
                    LoginTypeEntry loginTypeEntry = LoginStore.getLoginEntry();
                    if (loginTypeEntry != null) {
                        loginTypeEntry.setType(LoginTypes.QHD_DEVICE + "@" + activeCode);
                        loginTypeEntry.setMsg(authentification.authentification.get(0).msg);
                        loginTypeEntry.setState(0);
                        loginTypeEntry.setLoginState(0);
                        LoginStore.save(loginTypeEntry);
                    }
                    checkAuthXtream();
                } else {
                    Intent intent = new Intent(LiveActivity.this, ServerSettingsActivity.class);
                    intent.putExtra("from login location", 0);
                    startActivity(intent);
                    finish();
                }

            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                checkAuthXtream();
            }
        });
    }

    /**
     * Same flow as authenticateDevice, but it stores QHD_REMOTE@code and loads through the
     * code-package loaders in checkAuthXtreamVod.
     */
    private void authenticateRemote(final String activeCode) {
        io.reactivex.Observable<Authentification> authObservable = ApiClient.authCodeSecondary(DBManager.getUserInfo(activeCode));
        loadSubscription = authObservable.subscribe(new io.reactivex.functions.Consumer<Authentification>() {
            @Override
            public void accept(Authentification authentification) throws Exception {
                if ("001".equals(authentification.authentification.get(0).status)) {
                    LoginTypeEntry loginTypeEntry = LoginStore.getLoginEntry();
                    if (loginTypeEntry != null) {
                        loginTypeEntry.setType(LoginTypes.QHD_REMOTE + "@" + activeCode);
                        loginTypeEntry.setMsg(authentification.authentification.get(0).msg);
                        loginTypeEntry.setState(0);
                        loginTypeEntry.setLoginState(0);
                        LoginStore.save(loginTypeEntry);
                    }
                    checkAuthXtreamVod();
                } else {
                    Intent intent = new Intent(LiveActivity.this, ServerSettingsActivity.class);
                    intent.putExtra("from login location", 0);
                    startActivity(intent);
                    finish();
                }

            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                checkAuthXtreamVod();
            }
        });

    }

    private void authenticateSource(final String activeCode) {
        // Repeats the empty-code check that authByType has already made before calling here.
        if (activeCode == null || TextUtils.isEmpty(activeCode)) {
            return;
        }
        // Uses the primary authCode call. Success stores QHD_SOURCE@code and loads packages and
        // channels; a failed request loads them anyway.
        io.reactivex.Observable<Authentification> authObservable = ApiClient.authCode(DBManager.getUserInfo(activeCode));
        loadSubscription = authObservable.subscribe(new io.reactivex.functions.Consumer<Authentification>() {

            @Override
            public void accept(Authentification authentification) throws Exception {
                if ("001".equals(authentification.authentification.get(0).status)) {
                    LoginTypeEntry loginTypeEntry = LoginStore.getLoginEntry();
                    if (loginTypeEntry != null) {
                        loginTypeEntry.setType(LoginTypes.QHD_SOURCE + "@" + activeCode);
                        loginTypeEntry.setMsg(authentification.authentification.get(0).msg);
                        loginTypeEntry.setState(0);
                        loginTypeEntry.setLoginState(0);
                        LoginStore.save(loginTypeEntry);
                    }
                    checkAuthXtream();
                } else {
                    Intent intent = new Intent(LiveActivity.this, ServerSettingsActivity.class);
                    intent.putExtra("from login location", 0);
                    startActivity(intent);
                    finish();
                }

            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                checkAuthXtream();
            }
        });

    }

    /**
     * Primary authCode call. Success stores QHD_STREAM@code and loads through checkAuthXtreamVod;
     * a failed request loads through it too, and any other status goes to settings.
     */
    private void authenticateStream(final String activeCode) {
        io.reactivex.Observable<Authentification> authObservable = ApiClient.authCode(DBManager.getUserInfo(activeCode));
        this.loadSubscription = authObservable.subscribe(new io.reactivex.functions.Consumer<Authentification>() {
            @Override
            public void accept(Authentification authentification) throws Exception {
                if ("001".equals(authentification.authentification.get(0).status)) {
                    LoginTypeEntry loginTypeEntry = LoginStore.getLoginEntry();
                    if (loginTypeEntry != null) {
                        loginTypeEntry.setType(LoginTypes.QHD_STREAM + "@" + activeCode);
                        loginTypeEntry.setMsg(authentification.authentification.get(0).msg);
                        loginTypeEntry.setState(0);
                        loginTypeEntry.setLoginState(0);
                        LoginStore.save(loginTypeEntry);
                    }
                    checkAuthXtreamVod();
                } else {
                    Intent intent = new Intent(LiveActivity.this, ServerSettingsActivity.class);
                    intent.putExtra("from login location", 0);
                    startActivity(intent);
                    finish();
                }
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                checkAuthXtreamVod();
            }
        });

    }

    /**
     * Shows the list's default contents without fetching anything; used on the favorites start
     * path.
     */
    private void refreshChannelList() {
        this.liveList.showDefaultList();
    }

    /**
     * Reloads from the network at most once per calendar day. A missing or different stored date
     * shows the loading dialog, which starts checkLoginType and the full load chain. Otherwise
     * cached data is used: restore the last channel, build the list, run the auth or renew check,
     * then play. When this is reached from onCreate, resumed is still false, so playback is posted
     * 800 ms later to get past playStream's resumed check.
     */
    private void checkDailyUpdate() {
        String date = Prefs.getString("the last update date", "");
        Logger.log("current cache date :" + date);
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        if (TextUtils.isEmpty(date) || !new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(cal.getTime()).equals(date)) {
            this.showLoadingDialog();
            return;
        }
        this.restoreLastChannel();
        this.liveList.loadListByLoginType();
        restoreLastPlayback();
        if (this.resumed) {
            this.playLastChannel();
        } else {
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LiveActivity.this.playLastChannel();
                }
            }, 800L);
        }
    }

    /**
     * Runs the post-start check for the stored login type. Types containing 001 or 004
     * re-authenticate through authenticateCode; CHAN and CHAN_SUB only check the saved expiry for
     * a renew prompt; other types do nothing.
     */
    private void restoreLastPlayback() {
        String type = LoginStore.getLoginType();
        if (!TextUtils.isEmpty(type)) {
            if (type.contains("001") || type.contains("004")) {
                authenticateCode(type);
            } else if (type.equals(LoginTypes.CHAN) || type.equals(LoginTypes.CHAN_SUB)) {
                checkRenewMessage();
            }
        }
    }

    /**
     * Only for id-0 entries whose message has the E==M==L==Q form, where index 0 is the expiry in
     * epoch seconds. Level 1, meaning under 30 days left, shows the renew dialog with the
     * remaining parts; expired or far-off expiries show nothing. A non-numeric index 0 makes
     * Long.valueOf throw NumberFormatException.
     */
    private void checkRenewMessage() {
        LoginTypeEntry loginTypeEntry = LoginStore.getLoginEntry();
        if (loginTypeEntry != null && loginTypeEntry.getId() == 0) {
            String mess = loginTypeEntry.getMsg();
            if (mess == null || TextUtils.isEmpty(mess) || !mess.contains("==")) {
                return;
            }
            String[] messages = mess.split("==");

            if (!TextUtils.isEmpty(messages[0])) {
                if (getRemainingDaysLevel(messages[0]) == 1) {
                    showRenewDialog(messages);
                    Logger.log("test active");
                } else {
                    getRemainingDaysLevel(messages[0]);
                }

            }

        }
    }

    /**
     * For id-0 entries, opens the server-filled renew dialog when the stored message says renewal
     * is due within 1 to 30 days.
     */
    private void showRenewIfNeeded() {
        LoginTypeEntry loginTypeEntry = LoginStore.getLoginEntry();
        if (loginTypeEntry == null || loginTypeEntry.getId() != 0) {
            return;
        }
        if (!isRenewValid(loginTypeEntry.getMsg())) {
            return;
        }
        OpenActivatedCodeAvtive();
        Log.d("test", "test active");

    }

    private void OpenActivatedCodeAvtive() {

        renewDialog = new Dialog(this, R.style.DialogTheme);
        renewDialog.setContentView(R.layout.renew_dialog);
        io.reactivex.Observable<RenewInfoQHD> renewObservable = ApiClient.getRenewInfo(DBManager.getUserInfo().activeCode, DeviceInfo.getDeviceId());
        loadSubscription = renewObservable.subscribe(new io.reactivex.functions.Consumer<RenewInfoQHD>() {
            @Override
            public void accept(RenewInfoQHD renewInfo) throws Exception {
                String renewSrc = renewInfo.renew.renew_msg + "\t" + renewInfo.renew.renew_url;
                TextView renewTextDialog = (TextView) renewDialog.findViewById(R.id.renew_text_dialog);
                renewTextDialog.setText(renewSrc);

                ImageView renewImgview = (ImageView) renewDialog.findViewById(R.id.renew_imgview);
                com.bumptech.glide.Glide.with(getApplicationContext()).load("https://" + renewInfo.renew.renew_img).into(renewImgview);
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.log("throwable:" + throwable);
            }
        });

        renewDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        dialogInterface.dismiss();
                        return true;
                    }
                }
                return false;
            }
        });
        renewDialog.show();
    }

    // Reads the remaining days from a message like "... after N days ..."
    private boolean isRenewValid(String mess) {
        int startIndex = mess.indexOf("after");
        int endIndex = mess.indexOf("days");
        // The number is read from 6 characters after the start of "after" (the word plus one
        // space) up to one character before "days". Example: in "expires after 12 days", "after"
        // is at 8 and "days" at 17, so substring(14, 16) gives "12". If either word is missing or
        // there is no room for a number, the method returns false.
        if (startIndex == -1 || endIndex == -1 || startIndex + 6 >= endIndex - 1 || endIndex - 1 >= mess.length()) {
            return false;
        }
        // Text between the two words that is not a plain integer makes parseInt throw
        // NumberFormatException.
        int remainDays = Integer.parseInt(mess.substring(startIndex + 6, endIndex - 1));
        Logger.logFormat("remain days %d", Integer.valueOf(remainDays));
        // Due only when 1 to 30 days remain; 0 or more than 30 is not due.
        if (remainDays <= 30 && remainDays >= 1) {
            return true;
        }
        return false;
    }

    // 2: expired, 1: expires within 30 days, 0: otherwise
    private int getRemainingDaysLevel(String messages) {
        long expTime = Long.valueOf(messages);
        // Both sides are in seconds: the current time in milliseconds is divided by 1000 before it
        // is compared with the stored expiry.
        long currentTime = Calendar.getInstance().getTimeInMillis() / 1000;
        Logger.log("current time：" + currentTime + " " + expTime);
        // remainingDays holds seconds, not days, and 2592000 is 30 × 86400. Example: 10 days left
        // is 864000 seconds, which is under the limit, so the level is 1.
        long remainingDays = expTime - currentTime;
        if (remainingDays < 0L) {
            return 2;
        }
        if (remainingDays >= 2592000) {
            return 0;
        }
        return 1;
    }

    /**
     * Besides showing the dialog, this starts checkLoginType, so calling it is what starts a
     * network reload. The dialog is closed later by a completion handler or by errorConsumer.
     */
    private void showLoadingDialog() {
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(this);
        }
        this.loadingDialog.create();
        this.loadingDialog.show();
        checkLoginType();
    }

    /**
     * Clears the field after dismissing so that the next showLoadingDialog builds a new dialog; a
     * null or hidden dialog is left alone.
     */
    private void dismissLoadingDialog() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
    }

    /**
     * Binds views, prepares the metered data source factory and the default cookie handler, wires
     * the listeners, then picks a start path. With intent_type_favorite equal to
     * favorite_acitivity it plays from cached data without any network load; otherwise
     * checkDailyUpdate chooses between the cache and a full reload.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        ButterKnife.bind(this);
        videoView.hideBigIcon();
        setDefaultBackground();
        resetPlaybackState();
        dataSourceFactory = createDataSourceFactory(true);
        // Installed as the process-wide default only if it is not already set, so later instances
        // leave it untouched.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }
        setupChannelListeners();
        setupVideoListeners();
        String activityType = getIntent().getStringExtra("intent_type_favorite");
        Logger.log("current liveActivity onCreate " + activityType);

        if (!TextUtils.isEmpty(activityType) && activityType.equals("favorite_acitivity")) {
            Logger.log("current from favorite");
            restoreLastChannel();
            refreshChannelList();
            restoreLastPlayback();
            if (this.resumed) {
                playLastChannel();
            } else {
                // onResume has not run yet inside onCreate, so playback waits 800 ms for resumed
                // to become true before playStream will accept it.
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playLastChannel();
                    }
                }, 800L);

            }
        } else {
            checkDailyUpdate();
        }
    }



    /**
     * Calls the video view's own setBackground with a drawable resource, then clears the view's
     * platform background through ViewCompat.
     */
    private void setDefaultBackground() {
        videoView.setBackground(R.drawable.video_normal_shape);
        ViewCompat.setBackground(this.videoView, null);
    }


    /**
     * Maps screen_type to IjkVideoView aspect constants: 0 fit parent, 1 match parent, 2 16:9 fit
     * parent, 3 fill parent. Any other value returns early and leaves the ratio unchanged.
     */
    private void setAspectRatio(IjkVideoView view, int mode) {
        int index = 0;
        switch (mode) {
            case 0:
                index = IjkVideoView.AR_ASPECT_FIT_PARENT;
                break;
            case 1:
                index = IjkVideoView.AR_MATCH_PARENT;
                break;
            case 2:
                index = IjkVideoView.AR_16_9_FIT_PARENT;
                break;
            case 3:
                index = IjkVideoView.AR_ASPECT_FILL_PARENT;
                break;
            default:
                return;
        }
        view.setAspectRatio(index);
    }

    /**
     * Focus changes redraw the video frame's highlight. A click toggles the channel list, and also
     * clears the highlight when it hides the list.
     */
    private void setupVideoListeners() {
        videoView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                videoView.setVideoItemViewBackground(hasFocus);
            }
        });
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (liveList.getVisibility() == View.VISIBLE) {
                    hideChannelList();
                    videoView.setVideoItemViewBackground(false);
                } else if (liveList.getVisibility() == View.GONE) {
                    showChannelList();
                }

            }
        });
    }

    /**
     * Steps the list selection; onKeyDown uses these for DPAD up and down while the list is
     * hidden.
     */
    private void scrollChannelDown() {
        this.liveList.selectNext();
    }

    private void scrollChannelUp() {
        this.liveList.selectPrevious();
    }

    /**
     * With the meter attached, transfers feed the shared estimate used for adaptive track
     * selection. buildMediaSource uses the unmetered variant for DASH and SmoothStreaming
     * manifests.
     */
    private DataSource.Factory createDataSourceFactory(boolean useBandwidthMeter) {
        return ((MyApplication) getApplication())
                .buildDataSourceFactory(useBandwidthMeter ? bandwidthMeter : null);
    }

    /**
     * Hides or shows the channel list together with the EPG panel, the divider and the left,
     * center and top layouts; the channel name on the video view follows the same visibility.
     * Showing the list also moves focus into its left view so remote keys land there.
     */
    private void setChannelUiGone(boolean isGone) {
        videoView.setChanNameVisible(!isGone);
        if (isGone) {
            divideLine.setVisibility(View.GONE);
            liveList.setVisibility(View.GONE);
            epgLayout.setVisibility(View.GONE);
            leftLayout.setVisibility(View.GONE);
            centerLayout.setVisibility(View.GONE);
            topLayout.setVisibility(View.GONE);
        } else {
            divideLine.setVisibility(View.VISIBLE);
            liveList.setVisibility(View.VISIBLE);
            epgLayout.setVisibility(View.VISIBLE);
            leftLayout.setVisibility(View.VISIBLE);
            centerLayout.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
            liveList.getLeftViewFocus();
        }
    }

    /**
     * Shows the typed number on the video view. chanNumHandler hides it 3 seconds later, so each
     * new digit shows the number again.
     */
    private void showChannelNumber(String number) {
        videoView.setChanNum(number);
        videoView.setChanNumVisiable(true);
        this.chanNumHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                videoView.setChanNumVisiable(false);
            }
        }, 3000L);
    }

    /**
     * Handles list selection and the favorite and lock dialog for all three channel kinds, keeping
     * only one current-channel field set.
     */
    private void setupChannelListeners() {

        liveList.setOnChannelClick(new LiveChannelView.ChannelSelectListener() {
            @Override
            public void onChannelSelected(ChannelCallback chan) {
                LockPasswordView view;
                LockPasswordView.PasswordListener listener;
                // Picking the channel that is already playing just hides the list; Channel is
                // matched by its ch URL, the other kinds by channelId. An unlocked channel becomes
                // current at once; a locked one only after LockPasswordView reports an unlock.
                if (chan instanceof Channel) {
                    final Channel channel = (Channel) chan;
                    if (LiveActivity.this.channel != null && LiveActivity.this.channel.ch.equals(channel.ch)) {
                        LiveActivity.this.hideChannelList();
                    } else if (!channel.isLock) {
                        LiveActivity.this.channel = channel;
                        LiveActivity.this.chan = null;
                        LiveActivity.this.chanSub = null;
                        LiveActivity.this.playChannel();
                    } else {
                        final Dialog dialog = new Dialog(LiveActivity.this, R.style.DialogTheme);
                        view = new LockPasswordView(LiveActivity.this);
                        dialog.setContentView(view);
                        dialog.show();
                        listener = new LockPasswordView.PasswordListener() {
                            @Override
                            public void onUnlock() {
                                dialog.dismiss();
                                LiveActivity.this.channel = channel;
                                LiveActivity.this.chan = null;
                                LiveActivity.this.chanSub = null;
                                LiveActivity.this.playChannel();
                            }
                        };
                        view.setAction(listener);

                    }
                } else if (chan instanceof Chan) {
                    final Chan tmpChan = (Chan) chan;
                    if (LiveActivity.this.chan != null && Objects.equals(LiveActivity.this.chan.channelId, tmpChan.channelId)) {
                        LiveActivity.this.hideChannelList();
                    } else if (!tmpChan.isLock) {
                        LiveActivity.this.chan = tmpChan;
                        LiveActivity.this.channel = null;
                        LiveActivity.this.chanSub = null;
                        // The EPG source follows the login type: 300 for CHAN and 600 for anything
                        // else, as in playLastChannel and ActivityHandler.
                        long pid = LiveActivity.this.getLoginType().equals(LoginTypes.CHAN) ? 300L : 600L;
                        LiveActivity.this.playChannelById(pid);
                    } else {
                        final Dialog dialog = new Dialog(LiveActivity.this, R.style.DialogTheme);
                        view = new LockPasswordView(LiveActivity.this);
                        dialog.setContentView(view);
                        dialog.show();
                        listener = new LockPasswordView.PasswordListener() {
                            @Override
                            public void onUnlock() {
                                dialog.dismiss();
                                LiveActivity.this.chan = tmpChan;
                                LiveActivity.this.channel = null;
                                LiveActivity.this.chanSub = null;
                                long pid = LiveActivity.this.getLoginType().equals(LoginTypes.CHAN) ? 300L : 600L;
                                LiveActivity.this.playChannelById(pid);
                            }
                        };
                        view.setAction(listener);
                    }
                } else if (chan instanceof ChanSUB) {
                    final ChanSUB chanSub = (ChanSUB) chan;
                    if (LiveActivity.this.chanSub != null && Objects.equals(LiveActivity.this.chanSub.channelId, chanSub.channelId)) {
                        LiveActivity.this.hideChannelList();
                    } else if (!chanSub.isLock) {
                        LiveActivity.this.chanSub = chanSub;
                        LiveActivity.this.chan = null;
                        LiveActivity.this.channel = null;
                        LiveActivity.this.playChanSub();
                    } else {
                        final Dialog dialog = new Dialog(LiveActivity.this, R.style.DialogTheme);
                        view = new LockPasswordView(LiveActivity.this);
                        dialog.setContentView(view);
                        dialog.show();
                        listener = new LockPasswordView.PasswordListener() {
                            @Override
                            public void onUnlock() {
                                dialog.dismiss();
                                LiveActivity.this.chanSub = chanSub;
                                LiveActivity.this.chan = null;
                                LiveActivity.this.channel = null;
                                LiveActivity.this.playChanSub();
                            }
                        };
                        view.setAction(listener);
                    }

                }
            }

            @Override
            public void onChannelFocused(ChannelCallback chan) {
                Logger.log("live channel long click");
                final FavoriteLockDialog dialog;
                FavoriteLockDialog.FavoriteLockListener listener;
                if (chan instanceof Channel) {
                    final Channel channel = (Channel) chan;
                    dialog = new FavoriteLockDialog(LiveActivity.this, channel.isFavorite, channel.isLock);
                    listener = new FavoriteLockDialog.FavoriteLockListener() {
                        @Override
                        public void onFavoriteChanged(boolean isFavorite) {
                            dialog.dismiss();
                            channel.setIsFavorite(isFavorite);
                            DBManager.saveChannel(channel);

                            LiveActivity.this.liveList.refresh();
                        }

                        @Override
                        public void onLockChanged(final boolean isLock) {
                            dialog.dismiss();
                            // channel.isLock is still the stored state from before the change
                            // here; the new value arrives as isLock.
                            if (channel.isLock) {
                                final Dialog pDialog = new Dialog(LiveActivity.this, R.style.DialogTheme);
                                LockPasswordView view = new LockPasswordView(LiveActivity.this);
                                pDialog.setContentView(view);
                                pDialog.show();
                                LockPasswordView.PasswordListener listener = new LockPasswordView.PasswordListener() {
                                    @Override
                                    public void onUnlock() {
                                        pDialog.dismiss();
                                        channel.setIsLock(isLock);
                                        DBManager.saveChannel(channel);

                                        LiveActivity.this.liveList.refresh();
                                    }
                                };
                                view.setAction(listener);
                            } else {
                                channel.setIsLock(isLock);
                                DBManager.saveChannel(channel);

                                LiveActivity.this.liveList.refresh();
                            }
                        }
                    };
                } else if (chan instanceof Chan) {
                    final Chan tmpChan = (Chan) chan;
                    dialog = new FavoriteLockDialog(LiveActivity.this, tmpChan.isFavorite, tmpChan.isLock);
                    listener = new FavoriteLockDialog.FavoriteLockListener() {
                        @Override
                        public void onFavoriteChanged(boolean isFavorite) {
                            dialog.dismiss();
                            tmpChan.setIsFavorite(isFavorite);
                            DBManager.saveChannel(tmpChan);

                            LiveActivity.this.liveList.refresh();
                        }

                        @Override
                        public void onLockChanged(final boolean isLock) {
                            dialog.dismiss();
                            if (tmpChan.isLock) {
                                final Dialog pDialog = new Dialog(LiveActivity.this, R.style.DialogTheme);
                                LockPasswordView view = new LockPasswordView(LiveActivity.this);
                                pDialog.setContentView(view);
                                pDialog.show();
                                LockPasswordView.PasswordListener listener = new LockPasswordView.PasswordListener() {
                                    @Override
                                    public void onUnlock() {
                                        pDialog.dismiss();
                                        tmpChan.setIsLock(isLock);
                                        DBManager.saveChannel(tmpChan);

                                        LiveActivity.this.liveList.refresh();
                                    }
                                };
                                view.setAction(listener);
                            } else {
                                tmpChan.setIsLock(isLock);
                                DBManager.saveChannel(tmpChan);
                                LiveActivity.this.liveList.refresh();
                            }
                        }
                    };
                } else if (chan instanceof ChanSUB) {
                    final ChanSUB chanSub = (ChanSUB) chan;
                    dialog = new FavoriteLockDialog(LiveActivity.this, chanSub.isFavorite, chanSub.isLock);
                    listener = new FavoriteLockDialog.FavoriteLockListener() {
                        @Override
                        public void onFavoriteChanged(boolean isFavorite) {
                            dialog.dismiss();
                            chanSub.setIsFavorite(isFavorite);
                            DBManager.saveChannel(chanSub);

                            LiveActivity.this.liveList.refresh();
                        }

                        @Override
                        public void onLockChanged(final boolean isLock) {
                            dialog.dismiss();
                            if (chanSub.isLock) {
                                final Dialog pDialog = new Dialog(LiveActivity.this, R.style.DialogTheme);
                                LockPasswordView view = new LockPasswordView(LiveActivity.this);
                                pDialog.setContentView(view);
                                pDialog.show();
                                LockPasswordView.PasswordListener listener = new LockPasswordView.PasswordListener() {
                                    @Override
                                    public void onUnlock() {
                                        pDialog.dismiss();
                                        chanSub.setIsLock(isLock);
                                        DBManager.saveChannel(chanSub);

                                        LiveActivity.this.liveList.refresh();
                                    }
                                };
                                view.setAction(listener);
                            } else {
                                chanSub.setIsLock(isLock);
                                DBManager.saveChannel(chanSub);
                                LiveActivity.this.liveList.refresh();
                            }
                        }
                    };
                } else {
                    // Any other ChannelCallback kind returns here, so dialog and listener are
                    // always assigned before the three calls below.
                    return;
                }
                dialog.setListener(listener);
                dialog.create();
                dialog.show();

            }
        });
    }

    /**
     * Remote-control handling for the live screen: reopening the list, stepping channels, moving
     * focus to the video, and entering channel numbers. Keys not consumed here go to the default
     * activity handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the list is hidden, back, center and enter reopen it instead of doing their normal
        // action, so back does not leave the screen during playback.
        if ((liveList.getVisibility() == View.GONE)) {
            if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) || (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) || (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                showChannelList();
                return true;
            }
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            Logger.log("liveAcitivity keycode:" + event.getKeyCode());
            // Up steps to the previous channel only while the list is hidden; with the list
            // visible it falls through to default handling.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                if (liveList.getVisibility() == View.GONE) {
                    scrollChannelUp();
                    return true;
                }

            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Down steps to the next channel only while the list is hidden, but the key is
                // consumed either way.
                if (liveList.getVisibility() == View.GONE) {
                    scrollChannelDown();
                }
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                Logger.log("liveAcitivity left click");

            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                Logger.log("liveAcitivity right click");
                // When the list's parent has two children and the second holds focus, right moves
                // focus to the video view.
                if (liveList.getParentView().getChildCount() == 2) {
                    if (liveList.getParentView().getChildAt(1).hasFocus()) {
                        Logger.log("liveAcitivity videoView focus");
                        videoView.setFocusable(true);
                        videoView.requestFocus();
                        return true;
                    }
                }
            } else if ((keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9)) {
                // Digits are swallowed while the list is shown and never build a number.
                if (liveList.getVisibility() == View.VISIBLE) {
                    return true;
                }
                // digits typed within 2 seconds form one channel number of up to three digits
                if (!this.keyTimer.isRapidClick(2000)) {
                    // A leading 0 is dropped and the timer reset, so no channel number can start
                    // with 0.
                    if (keyCode == KeyEvent.KEYCODE_0) {
                        this.keyTimer.reset();
                        return true;
                    }

                    // First digit: start a new number and schedule the jump 2001 ms later, just
                    // past the 2-second joining window. Example: pressing 7 alone selects channel
                    // 7 after 2001 ms.
                    this.numberInput = String.valueOf(keyCode - KeyEvent.KEYCODE_0);
                    showChannelNumber(this.numberInput);
                    this.numberHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LiveActivity.this.liveList.selectChannelAt(Integer.parseInt(LiveActivity.this.numberInput));
                        }
                    }, 2001L);
                } else if (this.numberInput.length() >= 2) {
                    // Third digit ends the input: it is appended, the pending jump is cancelled
                    // and the channel is selected at once. Example: 1, 2, 5 in quick succession
                    // select 125. A quick fourth digit is ignored.
                    if (numberInput.length() == 2) {
                        numberInput = numberInput + String.valueOf(keyCode - KeyEvent.KEYCODE_0);
                        showChannelNumber(numberInput);
                        this.numberHandler.cancel();
                        liveList.selectChannelAt(Integer.parseInt(numberInput));
                    }

                } else {
                    // Second digit: append and schedule another jump. The runnable reads
                    // numberInput when it runs, so it uses the two-digit number.
                    this.numberInput += String.valueOf(keyCode - KeyEvent.KEYCODE_0);
                    showChannelNumber(this.numberInput);
                    this.numberHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LiveActivity.this.liveList.selectChannelAt(Integer.parseInt(LiveActivity.this.numberInput));
                        }
                    }, 2001L);
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void hideChannelList() {

        setChannelUiGone(true);

    }

    public void showChannelList() {

        setChannelUiGone(false);

    }

    /**
     * Stops both engines and clears resumed, so playStream will not start anything until onResume.
     * exoPlayerView is nulled before releasePlayer, so the next ExoPlayer playback builds a new
     * PlayerView.
     */
    @Override
    protected void onPause() {
        super.onPause();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        if (ijkView != null) {
            ijkView.release(true);
            ijkView = null;
        }
        if (exoPlayerView != null) {
            exoPlayerView = null;
            releasePlayer();
        }
        resumed = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * onPause released the players, so message 1 queues a replay of the current channel for when
     * the activity is visible again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        handler.sendEmptyMessage(1);
    }

    /**
     * Sets resumed and registers for layout events. Playback is not started here; onRestart's
     * message and the startup paths start it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    /**
     * Runs on the main thread for each LayoutChangeEvent. It stores the layout as screen_type for
     * future playback and applies it to the active engine, checking the Ijk view first.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void changeLayout(LayoutChangeEvent event) {
        Logger.log("change layout msg : " + event.getLayoutType());
        Prefs.putInt("screen_type", event.getLayoutType());
        if (ijkView != null) {
            setAspectRatio(ijkView, event.getLayoutType());
        } else if (exoPlayerView != null) {
            setResizeMode(exoPlayerView, event.getLayoutType());
        }
    }

    /**
     * Disposes only the last stored subscription; earlier ones were overwritten in
     * loadSubscription.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (loadSubscription != null) {
            loadSubscription.dispose();
        }
    }

    /**
     * Requires chanSub to be non-null. It saves the title as last_channel, plays the URL, and
     * fetches the sub-channel EPG for the active code into epgLayout.
     */
    private void playChanSub() {
        Prefs.putString("last_channel", chanSub.channelTitle);
        videoView.setChanName(chanSub.channelTitle);
        Logger.log("current playing chan :" + chanSub.channelTitle + " --" + chanSub.channelUrl);
        playUrl(chanSub.channelUrl, true);
        io.reactivex.Observable<Listings> chanListingObservable = ApiClient.getChanSubEpg(DBManager.getUserInfo().activeCode, chanSub.channelId.intValue());
        loadSubscription = chanListingObservable.subscribe(new io.reactivex.functions.Consumer<Listings>() {
                    @Override
                    public void accept(Listings listings) throws Exception {
                        LiveActivity.this.epgLayout.setEpg(listings, chanSub.channelThumbnail, false);
                    }
                }, errorConsumer);
    }


    /**
     * Requires channel to be non-null. It plays the ch URL and fills the EPG panel from the
     * Channel object itself, with no network EPG call.
     */
    private void playChannel() {
        Prefs.putString("last_channel", channel.name);
        videoView.setChanName(channel.name);
        playUrl(channel.ch, true);
        epgLayout.setData(channel);
    }

    /**
     * Sets the current channel from the last_channel title for the active login type. When there
     * is no title, or the title is not in the database, it starts an async load of the first
     * channel instead: the first package for 001/004 types, category 300 for CHAN, 200 for
     * CHAN_SUB and 600 for the "600" type. The async loads play on arrival; the direct lookups
     * only set the field for playLastChannel.
     */
    private void restoreLastChannel() {
        String type = getLoginType();
        if (!TextUtils.isEmpty(type)) {
            String channelName = Prefs.getString("last_channel");
            Logger.log("lastChan :" + channelName);
            if (type.contains("001") || type.contains("004")) {
                if (TextUtils.isEmpty(channelName) || DBManager.getChannel(channelName) == null) {
                    loadFirstQhdChannel();
                } else {
                    this.channel = DBManager.getChannel(channelName);
                }
            } else if (type.equals(LoginTypes.CHAN)) {
                if (TextUtils.isEmpty(channelName) || DBManager.getChan(channelName) == null) {
                    loadChannelByCat(300L);
                } else {
                    this.chan = DBManager.getChan(channelName);
                }
            } else if (type.equals(LoginTypes.CHAN_SUB)) {
                if (TextUtils.isEmpty(channelName) || DBManager.getChanSUB(channelName) == null) {
                    loadChanSubByCat(200L);
                } else {
                    this.chanSub = DBManager.getChanSUB(channelName);
                }
                // Only the CHAN_SUB branch clears the other two fields here; the other branches
                // leave them for playLastChannel to clear.
                this.chan = null;
                this.channel = null;
            } else if (type.equals("600")) {
                if (TextUtils.isEmpty(channelName) || DBManager.getChan(channelName) == null) {
                    loadChannelByCat(600L);
                } else {
                    this.chan = DBManager.getChan(channelName);
                }
            }
        }
    }

    /**
     * Plays whichever field is set, checked in the order channel, chan, chanSub, and clears the
     * other two. A locked channel is not played: its field is cleared and the video view shows the
     * channel_locked text instead.
     */
    private void playLastChannel() {
        if (channel != null) {
            chan = null;
            chanSub = null;
            if (!channel.isLock) {
                playChannel();
            } else {
                channel = null;
                videoView.setChanName(getString(R.string.channel_locked));
            }
        } else if (chan != null) {
            channel = null;
            chanSub = null;
            if (!chan.isLock) {
                playChannelById(getLoginType().equals(LoginTypes.CHAN) ? 300L : 600L);
            } else {
                chan = null;
                videoView.setChanName(getString(R.string.channel_locked));
            }
        } else if (chanSub != null) {
            chan = null;
            channel = null;
            if (!chanSub.isLock) {
                playChanSub();
            } else {
                chanSub = null;
                videoView.setChanName(getString(R.string.channel_locked));
            }
        }
    }

    /**
     * Same scan as checkLoginType. The first entry with state and loginState 0 gives its type
     * prefix if its id is 0, and otherwise the fixed "600" that restoreLastChannel compares
     * against. No saved list or no active entry gives "".
     */
    private String getLoginType() {
        String serverType = Prefs.getString("login server type select", "");
        if (!TextUtils.isEmpty(serverType)) {
            Type type = new com.google.gson.reflect.TypeToken<ArrayList<LoginTypeEntry>>() {
            }.getType();
            List<LoginTypeEntry> loginList = new com.google.gson.Gson().fromJson(serverType, type);
            for (int i = 0; i < loginList.size(); i++) {
                LoginTypeEntry info = loginList.get(i);
                if (info.getState() == 0 && info.getLoginState() == 0) {
                    if (info.getId() == 0) {
                        return getTypePrefix(info.getType());
                    }
                    return "600";
                }
            }
        }
        return "";
    }
}
