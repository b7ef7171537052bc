/*
 * Runs a TV-box home screen. onCreate binds the views, shows the date and network icon, registers
 * system broadcasts, wires the menu, plays an ad clip and schedules an app-update check after 30
 * seconds and an ad-version check after five minutes. When the ad ends, on resume or on reconnect,
 * loadLastChannel picks the saved or first channel for the active login type and passes it through
 * playChannel to startPlayback. startPlayback plays it in the preview area with ExoPlayer or an
 * IjkVideoView, chosen by the "decode_type" preference. The flags resumed, channelPending and
 * adPlaying tie that playback to the activity lifecycle.
 */
package com.milenor.custombox;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.g1001.g10launcher.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;
import com.milenor.custombox.DB.Chan;
import com.milenor.custombox.DB.ChanSUB;
import com.milenor.custombox.DB.Channel;
import com.milenor.custombox.DB.DBManager;
import com.milenor.custombox.DB.LoginTypeEntry;
import com.milenor.custombox.DB.VersionInfo;
import com.milenor.custombox.DB.VersionUpdateInfo;
import com.milenor.custombox.player.IjkVideoView;
import com.milenor.custombox.api.ApiClient;
import com.milenor.custombox.util.Constants;
import com.milenor.custombox.util.DateUtil;
import com.milenor.custombox.util.DeviceUtil;
import com.milenor.custombox.util.FileUtil;
import com.milenor.custombox.util.LoginStore;
import com.milenor.custombox.util.LoginTypes;
import com.milenor.custombox.util.Logger;
import com.milenor.custombox.util.NetworkUtil;
import com.milenor.custombox.util.Prefs;
import com.milenor.custombox.util.UrlBuilder;
import com.milenor.custombox.widget.CodeInfoDialog;
import com.milenor.custombox.widget.EnterCityDialog;
import com.milenor.custombox.widget.HomeView;
import com.sunfusheng.marqueeview.MarqueeView;

import java.io.File;
import java.lang.reflect.Type;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * An activity that plays media using {@link SimpleExoPlayer}.
 */
@SuppressWarnings("all")
public class MainActivity extends AppCompatActivity implements PlayerControlView.VisibilityListener {

    /**
     * Shared by the adaptive track selection built in initPlayer and by the data source factory
     * from createDataSourceFactory(true), so both work from the same bandwidth estimate.
     */
    private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    /**
     * Becomes the process-wide default CookieHandler in initCookies, so cookies set by stream
     * servers are sent again on later requests.
     */
    private static final CookieManager cookieManager = new CookieManager();

    static {
        // ACCEPT_ORIGINAL_SERVER keeps only cookies whose domain matches the server that sent
        // them.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);        //设置cookie策略
    }

    /**
     * ButterKnife fills these fields in onCreate; they stay null until ButterKnife.bind runs, so
     * no method that touches them may run earlier.
     */
    @BindView(R.id.home_view)
    HomeView mHomeView;
    @BindView(R.id.weather_icon)
    ImageView weatherIcon;
    @BindView(R.id.weather_city)
    TextView weatherCity;
    @BindView(R.id.weather_marquee)
    MarqueeView weatherMV;
    @BindView(R.id.current_wifi)
    ImageView currentWifi;
    @BindView(R.id.current_date)
    TextView currentDate;
    @BindView(R.id.box_msg)
    TextView boxMsg;
    /**
     * Holds only the latest subscription: each subscribe call in this class overwrites it, and
     * onDestroy disposes whatever it holds at that moment.
     */
    private Disposable disposable;
    /**
     * Built once in initCookies with the bandwidth meter attached; buildMediaSource reads it, so
     * initCookies must run before any playback.
     */
    private DataSource.Factory dataSourceFactory;
    /**
     * Created by initPlayer and set back to null by releasePlayer; a null value means no ExoPlayer
     * is currently alive.
     */
    private SimpleExoPlayer player;
    private MediaSource mediaSource;
    private DefaultTrackSelector trackSelector;
    private TrackGroupArray lastTrackGroups;
    private EventLogger eventLogger;
    /**
     * Created lazily on the first ExoPlayer playback and dropped when Ijk decoding takes over or
     * the activity pauses.
     */
    private SimpleExoPlayerView exoPlayerView;
    /**
     * startPlayback does nothing while this is false, so a channel load that finishes while the
     * activity is in the background cannot start video.
     */
    private boolean resumed = false;                                        //记录activity是否重启
    /**
     * Runs on the thread that creates the activity. What 0 starts the ad version check, what 1
     * starts the app update check, and any other value is ignored. Returning false lets the
     * Handler's own handleMessage run afterwards.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {        //检查广告版本
                checkVersion();
            } else if (msg.what == 1) {
                checkAppUpdate();
            } else if (msg.what == 2) {

            }
            return false;
        }
    });

    /**
     * True when a channel should be loaded at the next chance. The ad's completion and onPause set
     * it, onResume and network changes act on it, and startPlayback clears it once playback
     * actually begins.
     */
    private boolean channelPending = false;

    /**
     * True only while the startup ad clip plays; onPause uses it to cut the ad short.
     */
    private boolean adPlaying = false;

    private IjkVideoView ijkPlayerView;

    /**
     * Written by savePlaybackPosition each time the ExoPlayer is released.
     */
    private long playbackPosition;
    private int windowIndex;

    /**
     * Handles the actions registered in registerSystemReceiver. Connectivity and RSSI broadcasts
     * fall to the final else branch and refresh the network icon.
     */
    private BroadcastReceiver systemEventReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A broadcast without an action is ignored before any equals call.
            if (action == null) {
                return;
            }
            // ACTION_TIME_CHANGED updates the date here and then also reaches the final else
            // below, so a clock change refreshes the network icon too.
            if (action.equals(Intent.ACTION_TIME_CHANGED)) {
                updateDate();
            }

            // TIME_TICK arrives once a minute, which keeps the minute field of the shown time
            // current.
            if (action.equals(Intent.ACTION_TIME_TICK)) {   //每分钟刷新时间
                updateDate();
            } else if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action) || Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action)) {
                Logger.log("app list has change");
            } else {
                updateNetworkIcon();
            }
        }
    };
    /**
     * Last percentage shown in the update download dialog; showDownloadDialog resets it to -1 for
     * each new download.
     */
    private int downloadProgress;
    /**
     * Gives boxMsg and weatherCity a visible highlight while focused and clears it on focus loss,
     * since neither view shows focus by default.
     */
    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (v == boxMsg) {
                    // boxMsg also changes text colour, while weatherCity only changes background.
                    boxMsg.setTextColor(getResources().getColor(R.color.item_chan_bound));
                    boxMsg.setBackgroundResource(R.drawable.main_tv_select_shape);
                } else if (v == weatherCity) {
                    weatherCity.setBackgroundResource(R.drawable.main_tv_select_shape);
                }
            } else {
                if (v == boxMsg) {
                    boxMsg.setTextColor(getResources().getColor(R.color.white));
                    ViewCompat.setBackground(boxMsg, null);
                } else if (v == weatherCity) {
                    ViewCompat.setBackground(weatherCity, null);
                }
            }
        }
    };
    /**
     * A click on boxMsg shows the login code and expiry in a CodeInfoDialog; a click on
     * weatherCity asks for a city and loads its weather.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == boxMsg) {
                CodeInfoDialog codeInfoDialog = new CodeInfoDialog(MainActivity.this);
                String currentLoginType = LoginStore.getLoginType();
                LoginTypeEntry loginTypeEntry = LoginStore.getLoginEntry();
                // Without a stored login entry no dialog is shown.
                if (loginTypeEntry == null) {
                    return;
                }

                if (!TextUtils.isEmpty(currentLoginType)) {

                    // For login types containing "001" or "004", the user id is the text after the
                    // first '@' in the entry's type, so a type of "001@42" shows "42". The type
                    // must contain '@' for split to yield index 1.
                    if (currentLoginType.contains("001") && (loginTypeEntry.getType() != null)) {
                        String userId = loginTypeEntry.getType().split("@")[1];
                        String expireDate = loginTypeEntry.getMsg();
                        codeInfoDialog.setInfo(userId, expireDate);
                    } else if (currentLoginType.contains("004") && (loginTypeEntry.getType() != null)) {
                        String userId = loginTypeEntry.getType().split("@")[1];
                        String expireDate = loginTypeEntry.getMsg();
                        codeInfoDialog.setInfo(userId, expireDate);
                    } else if (currentLoginType.equals(LoginTypes.TYPE_F) && (loginTypeEntry.getType() != null)) {
                        // For TYPE_F and TYPE_E the stored message holds the expiry before a "=="
                        // separator. Only that first part is formatted by DateUtil, then prefixed
                        // with the expire_time label and a full-width space.
                        String expireDate = getResources().getString(R.string.expire_time) + "　" + DateUtil.formatDate(loginTypeEntry.getMsg().split("==")[0]);
                        String userId = loginTypeEntry.getType().split("@")[1];
                        codeInfoDialog.setInfo(userId, expireDate);
                    } else if (currentLoginType.equals(LoginTypes.TYPE_E) && (loginTypeEntry.getType() != null)) {
                        String expireDate = getResources().getString(R.string.expire_time) + "　" + DateUtil.formatDate(loginTypeEntry.getMsg().split("==")[0]);
                        String userId = loginTypeEntry.getType().split("@")[1];
                        codeInfoDialog.setInfo(userId, expireDate);
                    } else if (currentLoginType.equals("600")) {
                        String userId = loginTypeEntry.getUserName();
                        String expireDate = DateUtil.formatDate(loginTypeEntry.getExpireDate());
                        codeInfoDialog.setInfo(userId, expireDate);
                    }
                    // The dialog closes on the remote's centre key; returning true keeps that key
                    // press from reaching anything else.
                    codeInfoDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                                dialog.dismiss();
                                return true;
                            }
                            return false;
                        }
                    });
                    codeInfoDialog.show();
                }
            } else if (v == weatherCity) {
                // The entered city goes to showWeather, which saves it only when a weather result
                // comes back.
                final EnterCityDialog dialog = new EnterCityDialog(MainActivity.this);
                dialog.setOnCityEnterListener(new EnterCityDialog.OnCityEnterListener() {
                    @Override
                    public void onCityEnter(String city) {
                        Logger.log("current enter city :" + city);
                        showWeather(city);
                    }
                });
                dialog.show();
            }
        }
    };
    /**
     * Starts at -1, a value that is never a decode type, so the first Ijk playback always creates
     * a fresh IjkVideoView.
     */
    private int lastDecodeType = -1;
    /**
     * Passed as the error consumer to every subscribe call here, so a failed load or request is
     * only logged and no play or dialog follows.
     */
    private Consumer<Throwable> errorHandler = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            Logger.logError(throwable, "");
        }
    };

    /**
     * Chooses what to play for the active login type. It looks up the channel saved under
     * "last_channel" in that type's table and stops with a "locked" notice if that channel is
     * locked. Otherwise it plays the saved channel, or the first local row, or the first channel
     * fetched asynchronously. It returns at once when offline. A non-empty login type outside the
     * four handled families plays nothing; an empty one shows the no-channel view.
     */
    private void loadLastChannel() {
        if (!NetworkUtil.isConnected()) {
            return;
        }

        String loginType = resolveLoginType();
        String channelId = Prefs.getString("last_channel");
        if (!TextUtils.isEmpty(loginType)) {
            // The "001"/"004" family reads the Channel table and, unlike the other families, does
            // not require "the last update date" before trusting local rows.
            if (loginType.contains("001") || loginType.contains("004")) {
                Channel channel;
                if (!TextUtils.isEmpty(channelId)) {
                    channel = DBManager.getChannel(channelId);

                    if (channel != null) {
                        // A locked saved channel stops the whole method, so no fallback channel
                        // plays in its place.
                        if (channel.isLock) {               //锁定的频道不播放
                            mHomeView.getVideoView().setChanName(getString(R.string.channel_locked));
                            mHomeView.getVideoView().getLoadingView().setVisibility(View.GONE);
                            return;
                        }
                    }

                    // The saved id matched no row, so the first stored channel is used; with no
                    // rows at all the first channel is fetched and played in the callback.
                    if (channel == null) {
                        List<Channel> firstChannels = DBManager.getFirstChannel();
                        if (firstChannels != null && firstChannels.size() >= 1) {
                            channel = firstChannels.get(0);
                        } else {
                            disposable = DBManager.loadFirstChannelQHD().subscribe(new Consumer<Channel>() {
                                @Override
                                public void accept(Channel firstChan) throws Exception {
                                    mHomeView.getVideoView().setChanName(firstChan.name);
                                    playChannel(firstChan.ch, firstChan.name, true);
                                }
                            }, errorHandler);
                            return;
                        }
                    }

                    mHomeView.getVideoView().setChanName(channel.name);
                    playChannel(channel.ch, channel.name, true);
                } else {
                    List<Channel> firstChannels = DBManager.getFirstChannel();
                    if (firstChannels != null && firstChannels.size() >= 1) {
                        channel = firstChannels.get(0);
                        mHomeView.getVideoView().setChanName(channel.name);
                        playChannel(channel.ch, channel.name, true);
                    } else {
                        disposable = DBManager.loadFirstChannelQHD().subscribe(new Consumer<Channel>() {
                            @Override
                            public void accept(Channel channel) throws Exception {
                                mHomeView.getVideoView().setChanName(channel.name);
                                playChannel(channel.ch, channel.name, true);
                            }
                        }, errorHandler);
                    }
                }
            } else if (loginType.equals(LoginTypes.TYPE_F)) {
                Chan fChan;
                List<Chan> fchans;
                if (!TextUtils.isEmpty(channelId)) {
                    fChan = DBManager.getChan(channelId);

                    if (fChan != null) {
                        if (fChan.isLock) {
                            mHomeView.getVideoView().setChanName(getString(R.string.channel_locked));
                            mHomeView.getVideoView().getLoadingView().setVisibility(View.GONE);
                            return;
                        }
                    }
                    // Both a matching row and a non-empty update date are needed; failing either
                    // falls back to the first row, and then to a remote fetch.
                    if (fChan != null && !TextUtils.isEmpty(Prefs.getString("the last update date", ""))) {
                        mHomeView.getVideoView().setChanName(fChan.channelTitle);
                        playChannel(fChan.channelUrl, fChan.channelTitle, false);
                    } else {
                        fchans = DBManager.getFirstChan();
                        if (fchans != null && fchans.size() >= 1 && !TextUtils.isEmpty(Prefs.getString("the last update date", ""))) {
                            fChan = fchans.get(0);
                            mHomeView.getVideoView().setChanName(fChan.channelTitle);
                            playChannel(fChan.channelUrl, fChan.channelTitle, false);
                        } else {

                            disposable = DBManager.loadFirstChanIUD().subscribe(new Consumer<Chan>() {
                                @Override
                                public void accept(Chan chan) throws Exception {
                                    mHomeView.getVideoView().setChanName(chan.channelTitle);
                                    playChannel(chan.channelUrl, chan.channelTitle, false);
                                }
                            }, errorHandler);
                        }
                    }
                } else {
                    fchans = DBManager.getFirstChan();
                    if (fchans != null && fchans.size() >= 1 && !TextUtils.isEmpty(Prefs.getString("the last update date", ""))) {
                        fChan = fchans.get(0);
                        mHomeView.getVideoView().setChanName(fChan.channelTitle);
                        playChannel(fChan.channelUrl, fChan.channelTitle, false);
                    } else {
                        disposable = DBManager.loadFirstChanIUD().subscribe(new Consumer<Chan>() {
                            @Override
                            public void accept(Chan chan) throws Exception {
                                mHomeView.getVideoView().setChanName(chan.channelTitle);
                                playChannel(chan.channelUrl, chan.channelTitle, false);
                            }
                        }, errorHandler);
                    }
                }
            } else if (loginType.equals(LoginTypes.TYPE_E)) {
                ChanSUB chanSub;
                List<ChanSUB> esubchans;
                if (!TextUtils.isEmpty(channelId)) {
                    chanSub = DBManager.getChanSUB(channelId);
                    if (chanSub != null) {
                        if (chanSub.isLock) {
                            mHomeView.getVideoView().setChanName(getString(R.string.channel_locked));
                            mHomeView.getVideoView().getLoadingView().setVisibility(View.GONE);
                            return;
                        }
                    }
                    // As in the TYPE_F branch, a stale or missing update date skips the saved row
                    // and leads to the first row or a remote load.
                    if (chanSub != null && !TextUtils.isEmpty(Prefs.getString("the last update date", ""))) {
                        mHomeView.getVideoView().setChanName(chanSub.channelTitle);
                        playChannel(chanSub.channelUrl, chanSub.channelTitle, true);
                    } else {
                        esubchans = DBManager.getFirstChanSUB();
                        if (esubchans != null && esubchans.size() >= 1 && !TextUtils.isEmpty(Prefs.getString("the last update date", ""))) {
                            chanSub = esubchans.get(0);
                            mHomeView.getVideoView().setChanName(chanSub.channelTitle);
                            playChannel(chanSub.channelUrl, chanSub.channelTitle, true);
                        } else {
                            disposable = DBManager.loadFirstChanSUB().subscribe(new Consumer<ChanSUB>() {
                                @Override
                                public void accept(ChanSUB sub) throws Exception {
                                    mHomeView.getVideoView().setChanName(sub.channelTitle);
                                    playChannel(sub.channelUrl, sub.channelTitle, true);
                                }
                            }, errorHandler);
                        }
                    }
                } else {
                    esubchans = DBManager.getFirstChanSUB();
                    if (esubchans != null && esubchans.size() >= 1 && !TextUtils.isEmpty(Prefs.getString("the last update date", ""))) {
                        chanSub = esubchans.get(0);
                        mHomeView.getVideoView().setChanName(chanSub.channelTitle);
                        playChannel(chanSub.channelUrl, chanSub.channelTitle, true);
                    } else {
                        disposable = DBManager.loadFirstChanSUB().subscribe(new Consumer<ChanSUB>() {
                            @Override
                            public void accept(ChanSUB chanSUB) throws Exception {
                                mHomeView.getVideoView().setChanName(chanSUB.channelTitle);
                                playChannel(chanSUB.channelUrl, chanSUB.channelTitle, true);
                            }
                        }, errorHandler);
                    }
                }
            } else if (loginType.equals("600")) {
                Chan defChan;
                List<Chan> defChans;
                if (!TextUtils.isEmpty(channelId)) {
                    defChan = DBManager.getChan(channelId);

                    if (defChan != null) {
                        if (defChan.isLock) {           //锁定的频道不播放
                            mHomeView.getVideoView().setChanName(getString(R.string.channel_locked));
                            mHomeView.getVideoView().getLoadingView().setVisibility(View.GONE);
                            return;
                        }
                    }

                    if (defChan != null && !TextUtils.isEmpty(Prefs.getString("the last update date", ""))) {
                        mHomeView.getVideoView().setChanName(defChan.channelTitle);
                        playChannel(defChan.channelUrl, defChan.channelTitle, false);
                    } else {
                        defChans = DBManager.getFirstChan();
                        if (defChans != null && defChans.size() >= 1 && !TextUtils.isEmpty(Prefs.getString("the last update date", ""))) {
                            defChan = defChans.get(0);
                            mHomeView.getVideoView().setChanName(defChan.channelTitle);
                            playChannel(defChan.channelUrl, defChan.channelTitle, false);
                        } else {
                            disposable = DBManager.loadFirstChanIUDX().subscribe(new Consumer<Chan>() {
                                @Override
                                public void accept(Chan chan) throws Exception {
                                    mHomeView.getVideoView().setChanName(chan.channelTitle);
                                    playChannel(chan.channelUrl, chan.channelTitle, false);
                                }
                            }, errorHandler);
                        }
                    }
                } else {
                    defChans = DBManager.getFirstChan();
                    if (defChans != null && defChans.size() >= 1 && !TextUtils.isEmpty(Prefs.getString("the last update date", ""))) {
                        defChan = defChans.get(0);
                        mHomeView.getVideoView().setChanName(defChan.channelTitle);
                        playChannel(defChan.channelUrl, defChan.channelTitle, false);
                    } else {
                        disposable = DBManager.loadFirstChanIUDX().subscribe(new Consumer<Chan>() {
                            @Override
                            public void accept(Chan chan) throws Exception {
                                mHomeView.getVideoView().setChanName(chan.channelTitle);
                                playChannel(chan.channelUrl, chan.channelTitle, false);
                            }
                        }, errorHandler);
                    }
                }
            }
        } else {
            // No usable login entry exists, so the preview shows the no-channel message with the
            // loading spinner hidden.
            mHomeView.getVideoView().setChanName(getString(R.string.not_has_channel));
            mHomeView.getVideoView().getLoadingView().setVisibility(View.GONE);
            mHomeView.getVideoView().showNoChannel();
        }
    }


    // Activity lifecycle

    private void releasePlayer() {
        // Does nothing when no ExoPlayer exists. Otherwise it saves the position before release,
        // because the player cannot be queried afterwards. Nulling the fields lets initPlayer
        // build a completely new set.
        if (player != null) {
            savePlaybackPosition();
            player.release();
            player = null;
            trackSelector = null;
            eventLogger = null;
        }
    }

    /**
     * Shown instead of starting playback when playChannel finds no connection.
     */
    private void showNetworkError() {
        mHomeView.getVideoView().getLoadingView().showNetworkError();
    }

    /**
     * Needs a live player, so it is called only from releasePlayer before release. A seekable
     * window stores max(0, position); a non-seekable one, such as a live stream, stores
     * C.TIME_UNSET.
     */
    private void savePlaybackPosition() {
        windowIndex = player.getCurrentWindowIndex();
        playbackPosition = player.isCurrentWindowSeekable() ? Math.max(0, player.getCurrentPosition())
                : C.TIME_UNSET;
    }


    /**
     * Util.inferContentType picks the source type from the URI, since the extension passed here is
     * null. A path ending in ".m3u8" becomes HLS and ".mpd" becomes DASH; anything unrecognised is
     * TYPE_OTHER and is read with plain extractors. Each manifest parser is wrapped so only the
     * stream keys known to the download tracker for this URI are kept.
     */
    private MediaSource buildMediaSource(Uri uri, String extension) {
        @C.ContentType int type = Util.inferContentType(uri, extension);
        switch (type) {
            case C.TYPE_DASH:
                Logger.log("current stream DASH source");
                // DASH and SmoothStreaming load media chunks through the metered dataSourceFactory
                // but fetch manifests through a factory without the bandwidth meter, so manifest
                // downloads do not skew the estimate.
                return new DashMediaSource.Factory(
                        new DefaultDashChunkSource.Factory(dataSourceFactory), createDataSourceFactory
                                (false))
                        .setManifestParser(
                                new FilteringManifestParser<>(new DashManifestParser(), getOfflineStreamKeys(uri)))
                        .createMediaSource(uri);
            case C.TYPE_SS:
                Logger.log("current stream SS source");
                return new SsMediaSource.Factory(
                        new DefaultSsChunkSource.Factory(dataSourceFactory), createDataSourceFactory(false))
                        .setManifestParser(
                                new FilteringManifestParser<>(new SsManifestParser(), getOfflineStreamKeys(uri)))
                        .createMediaSource(uri);
            case C.TYPE_HLS:
                Logger.log("current stream HLS source");
                return new HlsMediaSource.Factory(dataSourceFactory)
                        .setPlaylistParser(
                                new FilteringManifestParser<>(new HlsPlaylistParser(), getOfflineStreamKeys(uri)))
                        .createMediaSource(uri);


            case C.TYPE_OTHER:
                Logger.log("current stream other source");
                // TS flags detect access units and let decoding start from non-IDR keyframes, so a
                // transport stream joined mid-way can start. MP3 gets constant-bitrate seeking,
                // and both MP4 extractors ignore edit lists.
                DefaultExtractorsFactory defaultExtractorsFactory = new DefaultExtractorsFactory()
                        .setTsExtractorFlags(DefaultTsPayloadReaderFactory.FLAG_DETECT_ACCESS_UNITS | DefaultTsPayloadReaderFactory.FLAG_ALLOW_NON_IDR_KEYFRAMES)
                        .setMp3ExtractorFlags(Mp3Extractor.FLAG_ENABLE_CONSTANT_BITRATE_SEEKING)
                        .setMp4ExtractorFlags(Mp4Extractor.FLAG_WORKAROUND_IGNORE_EDIT_LISTS)
                        .setFragmentedMp4ExtractorFlags(FragmentedMp4Extractor.FLAG_WORKAROUND_IGNORE_EDIT_LISTS);
                return new ExtractorMediaSource.Factory(dataSourceFactory).setExtractorsFactory(defaultExtractorsFactory).createMediaSource(uri);

            // Reached only if inferContentType returns a value other than the four handled types.
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    @SuppressWarnings("unchecked")
    private <K> List<K> getOfflineStreamKeys(Uri uri) {
        // The unchecked cast lets the download tracker's key list match whatever element type each
        // FilteringManifestParser expects.
        return (List<K>) ((MyApplication) getApplication()).getDownloadTracker().getOfflineStreamKeys(uri);
    }

    private void startActivityTo(Context context, Class clazz) {
        Intent intent = new Intent(context, clazz);
        startActivity(intent);
    }

    /**
     * Downloads the ad clip when no local copy exists or the server's ad code is newer than the
     * stored one. With stored version 3 and server code 4 it downloads and, on success, stores 4.
     * The version is written only in onComplete, so a failed download leaves the old number and
     * the next check tries again.
     */
    private void downloadAd(final VersionInfo info) {
        int currentVersion = Prefs.getInt("ad version for update", 0);
        // The name "1" gives the same ad path that playAdVideo reads, so the next ad playback
        // picks up the downloaded clip.
        String adPath = FileUtil.getAdPath(getApplicationContext(), String.valueOf(1));
        File file = new File(adPath);

        if (!file.exists() || info.getAdCode() > currentVersion) {
            Logger.log("download mp4 start");
            ApiClient.downloadFile(info.getUrl(), FileUtil.getAdPath(getApplicationContext(), String.valueOf(1)), new ApiClient.DownloadListener() {
                @Override
                public void onProgress(long countProcessed, long totalProgress) {

                }

                @Override
                public void onComplete() {
                    Logger.log("download mp4 ok");
                    Prefs.putInt("ad version for update", info.getAdCode());
                }

                @Override
                public void onError(Exception e) {

                }
            });
        }
    }

    /**
     * Shows a non-cancelable progress dialog while the update APK downloads to the path
     * FileUtil.getApkPath gives for fileName. It installs from that same path when the download
     * completes; an error just closes the dialog.
     */
    private void showDownloadDialog(final String fileName, String url) {
        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.download_dialog);

        final ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.pb);
        progressBar.setMax(100);
        // -1 differs from every real percentage, so the first positive value always updates the
        // bar.
        downloadProgress = -1;

        ApiClient.downloadFile(url, FileUtil.getApkPath(this, fileName), new ApiClient.DownloadListener() {

            @Override
            public void onProgress(long currentLength, final long totalLength) {
                // The product is taken in long before the int cast, so large files do not
                // overflow: 512 of 2048 bytes gives 51200 / 2048 = 25. Zero and repeated values
                // are skipped to avoid needless redraws.
                int temp = (int) (currentLength * 100 / totalLength);
                if ((temp > 0) && (temp != downloadProgress)) {
                    downloadProgress = temp;
                    progressBar.setProgress(downloadProgress);
                }
            }

            @Override
            public void onComplete() {
                dialog.dismiss();
                FileUtil.installApk(new File(FileUtil.getApkPath(MainActivity.this, fileName)), getApplicationContext());
            }

            @Override
            public void onError(Exception e) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 显示安装确认框
     */
    private void showInstallDialog(String recordItem, final String versionName, final String url) {
        // Confirm starts the download and closes the dialog; cancel only closes it. The file name
        // used for the APK is the version name.
        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        dialog.setContentView(R.layout.common_dialog);
        TextView tv = (TextView) dialog.findViewById(R.id.tv_content);
        View certainBtn = dialog.findViewById(R.id.btn_confirm);
        View cancelBtn = dialog.findViewById(R.id.btn_cancel);
        tv.setText(recordItem);
        certainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From Android 8.0 the app needs the install-unknown-apps permission. Without it
                // the settings screen opens, the dialog stays up, and the user can confirm again
                // after granting it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!getApplicationContext().getPackageManager().canRequestPackageInstalls()) {
                        FileUtil.openInstallSettings(getApplicationContext(), FileUtil.getApkPath(MainActivity.this, versionName));
                        return;
                    }
                }
                showDownloadDialog(versionName, url);
                dialog.dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Callers in this class pass the channel name or title as id, so that is what "last_channel"
     * holds and what loadLastChannel later looks up. For "001"/"004" login types the URL is run
     * through UrlBuilder.build and gets "code=" plus the user id, unless the URL already contains
     * that id. Every call here passes false to startPlayback, so the player is chosen only by
     * decode_type.
     */
    private void playChannel(String url, String id, boolean isM) {
        if (NetworkUtil.isConnected()) {
            String loginType = LoginStore.getLoginType();

            if (loginType.contains("001") || loginType.contains("004")) {
                LoginTypeEntry loginEntry = LoginStore.getLoginEntry();
                if ((loginEntry != null) && (loginEntry.getType() != null)
                        && !TextUtils.isEmpty(loginEntry.getType()) && loginEntry.getType().contains("@")) {
                    String userId = loginEntry.getType().split("@")[1];
                    if (!url.contains(userId)) {        //拼接直播点播流
                        url = UrlBuilder.build(url, Constants.NO_SIZE, Constants.NO_SIZE);
                        url += "code=" + userId;
                    }
                }
            }

            // Saved before playback starts, so even a stream that fails to play becomes the
            // channel restored next time.
            Prefs.putString("last_channel", id);
            startPlayback(url, false);
        } else {
            showNetworkError();
        }
    }

    /**
     * 播放视频
     *
     * @param url   流
     */
    private void startPlayback(String url, boolean isM3u) {

        // 仅在 activity 处于前台时播放
        if (!resumed) {
            return;
        }
        // Cleared only past the resumed check; a call made while paused leaves the request
        // pending, and onResume replays it.
        channelPending = false;

        // decode_type 0 (the default) uses ExoPlayer, 1 and 2 use IjkVideoView, and any other
        // value plays nothing; isM3u forces ExoPlayer.
        int decodeType = Prefs.getInt("decode_type", 0);        //解码类型
        if (decodeType == 0 || isM3u) {
            // The Ijk player is released first so that only one player owns the preview container.
            if (ijkPlayerView != null) {
                ijkPlayerView.release(true);
                ijkPlayerView = null;
            }

            // The ExoPlayer view is added once and reused for later channel switches; only the
            // player behind it is rebuilt.
            if (exoPlayerView == null) {
                Logger.log("frist exoplayer");
                exoPlayerView = new SimpleExoPlayerView(this);
                exoPlayerView.setUseController(false);          //关闭控制器
                mHomeView.getVideoView().getPlayView().removeAllViews();
                mHomeView.getVideoView().getPlayView().addView(exoPlayerView);

                exoPlayerView.setResizeMode(3);
                if (mHomeView.getVideoView().getLoadingView().getVisibility() == View.GONE) {
                    mHomeView.getVideoView().getLoadingView().setVisibility(View.VISIBLE);
                }
            }

            Logger.log("current url :" + url);
            // Each channel gets a fresh player: the old one is released, with its position saved,
            // and initPlayer attaches the new one to the existing view.
            releasePlayer();
            initPlayer();
            if (mediaSource != null) {
                mediaSource = null;
            }

            mediaSource = buildMediaSource(Uri.parse(url), null);
            player.prepare(mediaSource);
            player.setPlayWhenReady(true);
        } else if (decodeType == 1 || decodeType == 2) {
            // Switching from ExoPlayer to Ijk drops the view reference and releases its player so
            // it stops decoding.
            if (exoPlayerView != null) {
                exoPlayerView = null;
                releasePlayer();
            }
            // Writes the chosen decoder to the default shared preferences under
            // pref_key_using_media_codec, true for type 1 and false for type 2.
            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String prefKey = getApplicationContext().getString(R.string.pref_key_using_media_codec);
            mPrefs.edit().putBoolean(prefKey, decodeType == 1).apply();
            // The Ijk view is rebuilt when none exists or the decode type changed since the last
            // call. Going from 1 to 2 releases the old view and adds a new one; two calls with 2
            // reuse the same view.
            if (ijkPlayerView == null || (lastDecodeType != decodeType)) {      //切换解码类型时需先解绑
                Logger.log("first ijk init");
                if (ijkPlayerView != null) {
                    ijkPlayerView.release(true);
                    ijkPlayerView = null;
                }
                mHomeView.getVideoView().getPlayView().removeAllViews();
                ijkPlayerView = new IjkVideoView(this);
                ijkPlayerView.setMediaControllerView(null);
                ijkPlayerView.setAspectRatio(IjkVideoView.AR_ASPECT_FIT_PARENT);
                mHomeView.getVideoView().getPlayView().addView(ijkPlayerView);
                // PlayerEventListener is attached only to ExoPlayer, so nothing would hide the
                // spinner for Ijk playback; it is hidden here up front.
                if (mHomeView.getVideoView().getLoadingView().getVisibility() == View.VISIBLE) {
                    mHomeView.getVideoView().getLoadingView().setVisibility(View.GONE);
                }
            }
            lastDecodeType = decodeType;
            ijkPlayerView.setVideoPath(url, false);
            ijkPlayerView.start();
        }
    }


    /**
     * Passing null instead of the meter gives a factory whose transfers do not feed the shared
     * bandwidth estimate.
     */
    private DataSource.Factory createDataSourceFactory(boolean useBandwidthMeter) {
        MyApplication application = (MyApplication) getApplication();
        return application.buildDataSourceFactory(useBandwidthMeter ? bandwidthMeter : null);
    }


    /**
     * Compares the installed version code with the server's. An installed 12 against a server 13
     * opens the install dialog with the release note; equal or lower server values do nothing.
     */
    private void checkAppUpdate() {
        disposable = ApiClient.getUpdateInfo().subscribe(new Consumer<VersionUpdateInfo>() {
            @Override
            public void accept(VersionUpdateInfo info) {
                int currentVersion = FileUtil.getVersionCode(MainActivity.this);
                if (currentVersion < info.versionCode) {
                    Logger.logWarn("show update dialog");
                    showInstallDialog(info.releaseNote, info.versionName, info.url);
                }
            }
        }, errorHandler);
    }

    /**
     * Plays the downloaded ad when the file exists and otherwise the clip bundled in res/raw,
     * addressed as an android.resource URI built from the package name and resource id. When the
     * clip ends, the ad view is hidden and the last channel is loaded. channelPending is set first
     * so a later network change can still start it if that load cannot play.
     */
    private void playAdVideo() {
        adPlaying = true;
        final String defaultAdUri = "android.resource://" + getPackageName() + "/" + R.raw.default_ad;
        String adPath = FileUtil.getAdPath(getApplicationContext(), String.valueOf(1));
        File file = new File(adPath);
        if (file.exists()) {
            mHomeView.getAdView().setVideoURI(Uri.parse(adPath));
        } else {
            mHomeView.getAdView().setVideoURI(Uri.parse(defaultAdUri));
        }

        mHomeView.getAdView().start();
        mHomeView.getAdView().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                adPlaying = false;
                channelPending = true;
                mHomeView.getAdView().setVisibility(View.GONE);
                loadLastChannel();
            }
        });
    }

    /**
     * Called once in onCreate; after that the broadcast receiver keeps date and icon current.
     */
    private void refreshStatus() {
        updateDate();
        updateNetworkIcon();
    }

    /**
     * Shows year/month/day, two spaces, 24-hour time, two spaces and the short day name, all in
     * the device locale.
     */
    private void updateDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd  HH:mm  E", Locale
                .getDefault());
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        String date = format.format(calendar.getTime());
        currentDate.setText(date);
    }

    /**
     * Ethernet takes priority over Wi-Fi. Wi-Fi levels 0 to 2 pick one of three strength icons,
     * and -1, meaning no Wi-Fi, shows the error icon. Every connected case also refreshes weather
     * and resumes a pending channel, so reconnecting after a drop restarts the preview.
     */
    private void updateNetworkIcon() {
        int iconId = -1;

        if (isEthernetConnected()) {
            iconId = R.drawable.ethernet;
            refreshWeatherAndChannel();
        } else {
            int wifiLevel = getWifiLevel();
            Logger.log("current wifi level :" + wifiLevel);
            if (wifiLevel == -1) {
                iconId = R.drawable.net_error;
            } else if (wifiLevel == 0) {
                iconId = R.drawable.wifi_one;
                refreshWeatherAndChannel();
            } else if (wifiLevel == 1) {
                iconId = R.drawable.wifi_two;
                refreshWeatherAndChannel();
            } else if (wifiLevel == 2) {
                iconId = R.drawable.wifi_three;
                refreshWeatherAndChannel();
            }
        }
        currentWifi.setImageResource(iconId);
    }

    /**
     * Runs on each connected network event; the channel loads only if an earlier attempt left
     * channelPending set.
     */
    private void refreshWeatherAndChannel() {
        loadSavedWeather();

        if (channelPending) {
            loadLastChannel();
        }
    }


    /**
     * Runs five minutes after onCreate; the ad itself is fetched by downloadAd only when newer or
     * missing.
     */
    private void checkVersion() {
        disposable = ApiClient.getVersionInfo().subscribe(new Consumer<VersionInfo>() {
            @Override
            public void accept(VersionInfo versionInfo) throws Exception {
                downloadAd(versionInfo);
            }
        }, errorHandler);
    }


    /**
     * The preference holds only the city name that showWeather saved after a successful lookup;
     * without it, or offline, the weather area stays unchanged.
     */
    private void loadSavedWeather() {
        String city = Prefs.getString("suer current city and weather", "");

        if (!TextUtils.isEmpty(city) && NetworkUtil.isConnected()) {     //1.说明有天气信息 2.有网络匹配
            showWeather(city);
        }
    }


    private boolean isEthernetConnected() {
        ConnectivityManager mConnectivity = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        // A device without an Ethernet interface returns null here and counts as not connected.
        return (mNetworkInfo != null) && (mNetworkInfo.isConnected());
    }

    private int getWifiLevel() {
        ConnectivityManager mConnectivity = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            int rssi = wifiManager.getConnectionInfo().getRssi();
            Logger.log("current wifi rssi :" + rssi);
            // calculateSignalLevel with 3 levels maps the RSSI onto 0, 1 or 2, matching the three
            // Wi-Fi icons.
            return WifiManager.calculateSignalLevel(rssi, 3);
        } else {
            return -1;
        }
    }

    /**
     * 注册系统变化广播
     */
    private void registerSystemReceiver() {
        // One receiver covers network, signal, clock and app-availability changes; it is
        // unregistered in onDestroy. TIME_TICK is only delivered to receivers registered at
        // runtime like this one.
        IntentFilter filterNetwork = new IntentFilter();
        filterNetwork.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filterNetwork.addAction(WifiManager.RSSI_CHANGED_ACTION);
        filterNetwork.addAction(Intent.ACTION_TIME_TICK);
        filterNetwork.addAction(Intent.ACTION_TIME_CHANGED);
        filterNetwork.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
        filterNetwork.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
        registerReceiver(systemEventReceiver, filterNetwork);
    }

    /**
     * Menu items 0 and 1 open live TV and 2 opens video on demand, both only if a usable login
     * exists. Item 3 opens favourites, 4 launches an external app, 5 the app list and 6 settings;
     * other indices are ignored. Item 0 is selected at start.
     */
    private void setupHomeView() {
        mHomeView.selectItem(0);
        mHomeView.setOnItemClick(new HomeView.OnItemClickListener() {
            @Override
            public void onItemClick(int selectedItem) {
                Logger.log("homeview click item: " + selectedItem);
                switch (selectedItem) {
                    case 0:
                    case 1:
                        openMainSection(true);
                        break;
                    case 2:
                        openMainSection(false);
                        break;
                    case 3:
                        startActivityTo(MainActivity.this, FavoriteActivity.class);
                        break;

                    case 4:
                        launchNetflix();
                        break;

                    case 5:
                        startActivityTo(MainActivity.this, AppsActivity.class);
                        break;
                    case 6:
                        startActivityTo(MainActivity.this, SettingsActivity.class);
                        break;
                    default:
                        break;
                }
            }
        });
        boxMsg.setOnFocusChangeListener(focusListener);
        boxMsg.setOnClickListener(clickListener);
        weatherCity.setOnFocusChangeListener(focusListener);
        weatherCity.setOnClickListener(clickListener);
    }

    /**
     * getLaunchIntentForPackage returns null when the package is not installed, in which case only
     * a log line is written.
     */
    private void launchNetflix() {
        String packageName = "com.netflix.mediaclient";        //netflix包名
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            startActivity(launchIntent);
        } else {
            Logger.log("app do not install");
        }
    }

    /**
     * The TypeToken keeps the generic element type for Gson. The key written here is the one
     * openMainSection and resolveLoginType read back, and it replaces any list stored before.
     */
    private void saveLoginTypes(List<LoginTypeEntry> list) {
        Type type = new TypeToken<ArrayList<LoginTypeEntry>>() {
        }.getType();
        String jstr = new Gson().toJson(list, type);
        Prefs.putString("login server type select", jstr);
    }

    /**
     * Requests weather by place name, in Celsius with icons. On a result it saves the city, shows
     * place and condition, sets the icon if one came back, and scrolls nine labelled detail lines
     * in the marquee. A null result changes nothing and saves no city.
     */
    private void showWeather(final String city) {
        weather.WeatherClient request = weather.WeatherClient.create(5 * 1000, false);
        request.setIcons(true);
        request.setUnit(weather.WeatherClient.TemperatureUnit.CELSIUS);
        request.setSearchMode(weather.WeatherClient.SearchMode.PLACE_NAME);
        request.requestWeather(getApplicationContext(), city, new weather.WeatherListener() {
            @Override
            public void onWeather(weather.WeatherInfo info, weather.WeatherClient.Status status) {

                if (info != null) {
                    Prefs.putString("suer current city and weather", city);
                    weatherCity.setText(info.getPlace() + "\n" + info.getCondition());
                    if (info.getIcon() != null) {
                        weatherIcon.setImageBitmap(info.getIcon());
                    }
                    List<String> list = new ArrayList<>();
                    list.add(getString(R.string.weather_date) + info.getDate());
                    list.add(getString(R.string.weather_current) + info.getCondition());
                    list.add(getString(R.string.weather_temperature) + info.getTemperature() + " ℃");
                    list.add(getString(R.string.weather_wind_chill) + info.getWindChill());
                    list.add(getString(R.string.weather_wind_direction) + info.getWindDirection());
                    list.add(getString(R.string.weather_wind_speed) + info.getWindSpeed());
                    list.add(getString(R.string.weather_humidity) + info.getHumidity());
                    list.add(getString(R.string.weather_pressure) + info.getPressure());
                    list.add(getString(R.string.weather_visibility) + info.getVisibility());
                    weatherMV.startWithList(list);
                }
            }
        });
    }

    /**
     * Opens the live or VOD screen only if the stored login list has an entry with both state and
     * loginState 0. Otherwise it opens ServerSettingsActivity with "from login location" set to 1
     * for live or 2 for VOD. Gson returns null for an empty string, so a missing list also leads
     * to server settings.
     */
    private void openMainSection(boolean live) {
        String loginJson = Prefs.getString("login server type select", "");
        Type type = new TypeToken<ArrayList<LoginTypeEntry>>() {
        }.getType();

        List<LoginTypeEntry> list = new Gson().fromJson(loginJson, type);

        boolean canPlay = false;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                LoginTypeEntry entry = list.get(i);
                if (entry.getState() == 0 && entry.getLoginState() == 0) {
                    canPlay = true;
                    break;
                }
            }
        }

        if (!canPlay) {
            Intent intent = new Intent(this, ServerSettingsActivity.class);
            if (live) {
                intent.putExtra("from login location", 1);
            } else {
                intent.putExtra("from login location", 2);
            }
            startActivity(intent);
        } else {
            startActivityTo(this, live ? LiveActivity.class : VodActivity.class);
        }
    }

    /**
     * Must run before the first startPlayback, since buildMediaSource uses dataSourceFactory. The
     * default CookieHandler is replaced only if it is not already this manager.
     */
    private void initCookies() {
        dataSourceFactory = createDataSourceFactory(true);
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }
    }

    /**
     * Builds a player whose adaptive track selection uses the shared bandwidth meter. Extension
     * decoders are preferred when the application enables them and switched off otherwise. The
     * player is attached to exoPlayerView if one exists; startPlayback creates that view before
     * calling here.
     */
    private void initPlayer() {
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        lastTrackGroups = null;
        eventLogger = new EventLogger(trackSelector);

        DefaultRenderersFactory renderersFactory = null;
        boolean preferExtensionDecoders = ((MyApplication) getApplication()).isExtensionsEnabled();
        @DefaultRenderersFactory.ExtensionRendererMode int extensionRendererMode;
        extensionRendererMode = preferExtensionDecoders ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF;
        renderersFactory = new DefaultRenderersFactory(this, null, extensionRendererMode);

        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector);
        // This listener drives the loading spinner and error view; only ExoPlayer playback gets
        // it.
        player.addListener(new PlayerEventListener());
        player.addAnalyticsListener(new EventLogger(trackSelector));
        if (exoPlayerView != null) {
            exoPlayerView.setPlayer(player);
        }
    }

    /**
     * 返回当前使用的登录类型
     */
    private String resolveLoginType() {
        String skipTypeCode = Prefs.getString("video login type code", "");
        Logger.log("current date login type :" + skipTypeCode);

        // A single code saved under "video login type code" becomes the whole login list as a
        // usable id-0 entry. The code key is then cleared so this runs once, and both update dates
        // are cleared so channel lists are fetched again.
        if (!skipTypeCode.isEmpty()) {      //已保存的登录类型码转存到登录列表后清空
            String time = Prefs.getString("active expire msg", "");
            LoginTypeEntry entry = new LoginTypeEntry();
            entry.setId(0);
            entry.setType(skipTypeCode);
            entry.setMsg(time);
            entry.setState(0);
            entry.setLoginState(0);
            List<LoginTypeEntry> list = new ArrayList<>();
            list.add(entry);
            saveLoginTypes(list);
            Prefs.putString("video login type code", "");
            Prefs.putString("the last update date", "");
            Prefs.putString("the last update date vod", "");

        }

        String loginJson = Prefs.getString("login server type select", "");

        if (!TextUtils.isEmpty(loginJson)) {
            Type type = new TypeToken<ArrayList<LoginTypeEntry>>() {
            }.getType();
            List<LoginTypeEntry> logins = new Gson().fromJson(loginJson, type);

            LoginTypeEntry entry;

            // Only the first entry with state 0 and loginState 0 counts; later entries are never
            // examined.
            for (int i = 0; i < logins.size(); i++) {
                entry = logins.get(i);
                if (entry.getState() == 0 && entry.getLoginState() == 0) {
                    if (entry.getId() == 0) {
                        return parseLoginType(entry.getType());
                    } else {
                        return "600";
                    }
                }
            }
        }
        return "";
    }

    /**
     * Returns the text before the first '@', so "001@42" gives "001". "abc" gives "", and "abc@"
     * also gives "" because split drops the trailing empty piece. Null or empty input returns "".
     */
    public String parseLoginType(String typeStr) {
        Logger.log("current login type :" + typeStr);
        if (!TextUtils.isEmpty(typeStr)) {
            String[] arrs = typeStr.split("@");
            if (arrs.length >= 2) {
                return arrs[0];
            }
        }
        return "";
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Number keys 1 to 4 move the menu selection to items 1, 2, 0 and 5; the event still goes
        // on to normal dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_1) {
                mHomeView.selectItem(1);
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_2) {
                mHomeView.selectItem(2);
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_3) {
                mHomeView.selectItem(0);
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_4) {
                mHomeView.selectItem(5);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Left empty so the back key never closes this home screen.
     */
    @Override
    public void onBackPressed() {
        //禁止后退机制
    }

    /**
     * bind must come before refreshStatus, which writes to the bound views, and initCookies before
     * playAdVideo can lead to playback. The two delayed messages start the update check after 30
     * seconds and the ad-version check after five minutes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        ButterKnife.bind(this);
        refreshStatus();// 处理刚进入主页时初始状态
        registerSystemReceiver();// 注册系统变化广播接收器
        setupHomeView();// 处理主页HomeView的功能按钮
        initCookies();
        loadSavedWeather();
        playAdVideo(); // 播放视频
        handler.sendEmptyMessageDelayed(1, 30 * 1000);// 设置消息提示：请求更新
        handler.sendEmptyMessageDelayed(0, 5 * 60 * 1000);// 检查广告版本
    }

    /**
     * Pending handler messages are removed so no version or update request starts after the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(systemEventReceiver);
        handler.removeCallbacksAndMessages(null);
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * Moves focus between the menu and the two top labels. Up from menu positions 0 to 3 goes to
     * boxMsg, and down from boxMsg selects item 0. In left-to-right layouts boxMsg sits left of
     * weatherCity, so left and right swap between them, and the directions reverse for
     * right-to-left. The settings key opens settings and still reaches super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.log("current main key code :" + keyCode);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                if (mHomeView.hasFocusable()) {
                    int position = mHomeView.getPosition();
                    Logger.log("mainAcitivy up:" + position);
                    // Only these four menu positions jump up to boxMsg; from the others, Up keeps
                    // its default behaviour.
                    if (position == 0 || position == 1 || position == 2 || position == 3) {
                        boxMsg.setFocusable(true);
                        boxMsg.requestFocus();
                        return true;
                    }
                }

            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                Logger.log("mainAcitivy down");
                if (boxMsg.isFocused()) {
                    mHomeView.selectItem(0);
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (DeviceUtil.isLeftToRight(getApplicationContext())) {
                    if (weatherCity.isFocused()) {
                        boxMsg.setFocusable(true);
                        boxMsg.requestFocus();
                        return true;
                    }
                } else {
                    if (boxMsg.isFocused()) {
                        weatherCity.setFocusable(true);
                        weatherCity.requestFocus();
                        return true;
                    }
                }

            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (DeviceUtil.isLeftToRight(getApplicationContext())) {
                    if (boxMsg.isFocused()) {
                        weatherCity.setFocusable(true);
                        weatherCity.requestFocus();
                        return true;
                    }
                } else {
                    if (weatherCity.isFocused()) {
                        boxMsg.setFocusable(true);
                        boxMsg.requestFocus();
                        return true;
                    }
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_SETTINGS) {
                startActivityTo(this, SettingsActivity.class);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.log("onNewIntent");
    }

    /**
     * Cuts a running ad short and releases both players, so no video decodes in the background.
     * Setting channelPending makes onResume load the channel again, and resumed=false blocks late
     * async callbacks from starting playback.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (adPlaying) {                //广告播放过程中
            channelPending = true;
            mHomeView.getAdView().setVisibility(View.GONE);
            adPlaying = false;
        }

        if (ijkPlayerView != null) {
            ijkPlayerView.release(true);
            ijkPlayerView = null;
        }

        if (exoPlayerView != null) {
            exoPlayerView = null;
            releasePlayer();
        }

        channelPending = true;
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        Logger.log("to paly chan:" + channelPending);
        // Must be set before loadLastChannel, because startPlayback returns at once while resumed
        // is false.
        resumed = true;
        if (channelPending) {                   //是否有频道待播放
            loadLastChannel();
        }
    }

    @Override
    public void onVisibilityChange(int visibility) {

    }

    /**
     * Attached only to ExoPlayer instances; it logs events and keeps the preview's loading view in
     * step with the player state.
     */
    private class PlayerEventListener extends Player.DefaultEventListener {

        @Override
        public void onLoadingChanged(boolean isLoading) {
            Logger.log("onLoadingChanged");
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            Logger.log("onPlaybackParametersChanged" + playbackParameters.speed);
        }

        /**
         * Always shows the video error view. A readable message is built only for decoder
         * initialisation failures: no decoder query, a missing secure decoder, a missing decoder
         * for the MIME type, or a named decoder that failed. Source and unexpected errors are only
         * logged.
         */
        @Override
        public void onPlayerError(ExoPlaybackException e) {

            Logger.log("onPlayerError");
            String errorString = null;
            if (e.type == ExoPlaybackException.TYPE_RENDERER) {
                Exception cause = e.getRendererException();
                if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                    // Special case for decoder initialization failures.
                    MediaCodecRenderer.DecoderInitializationException decoderInitializationException = (MediaCodecRenderer.DecoderInitializationException) cause;
                    if (decoderInitializationException.decoderName == null) {
                        if (decoderInitializationException.getCause() instanceof MediaCodecUtil
                                .DecoderQueryException) {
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
            } else if (e.type == ExoPlaybackException.TYPE_UNEXPECTED) {

            }
            mHomeView.getVideoView().getLoadingView().showVideoError();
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
        public void onRepeatModeChanged(int repeatMode) {
            Logger.log("onRepeatModeChanged " + repeatMode);
        }

        @Override
        public void onSeekProcessed() {
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            Logger.log("onTimelineChanged");

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            Logger.log("onTracksChanged");
            // Checks run only when the track groups actually changed, so repeated callbacks with
            // the same groups log nothing.
            if (trackGroups != lastTrackGroups) {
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
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Logger.log("onPlayerStateChanged playWhenReady : " + playWhenReady + "playbackState: " + playbackState);

            // Buffering starts the spinner and makes the loading view visible if hidden; ready
            // hides it again. Idle and ended leave it as it is.
            if (playbackState == Player.STATE_BUFFERING) {
                mHomeView.getVideoView().getLoadingView().startLoading();
                if (mHomeView.getVideoView().getLoadingView().getVisibility() == View.GONE) {
                    mHomeView.getVideoView().getLoadingView().setVisibility(View.VISIBLE);
                    mHomeView.getVideoView().getLoadingView().startLoading();
                }
            } else if (playbackState == Player.STATE_READY) {
                if (mHomeView.getVideoView().getLoadingView().getVisibility() == View.VISIBLE) {
                    mHomeView.getVideoView().getLoadingView().setVisibility(View.GONE);
                }
            } else if (playbackState == Player.STATE_IDLE) {
            } else if (playbackState == Player.STATE_ENDED) {
            }
        }

    }
}
