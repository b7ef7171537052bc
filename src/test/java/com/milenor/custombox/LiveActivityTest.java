/*
 * Opens LiveActivity under Robolectric with the stub server as backend. It logs in either as an
 * Xtream account saved through LoginStore or with an activation code whose packages and channels
 * go straight into the database. IO work runs inline, and the main looper is advanced by fixed
 * times after every action. Playback is read from private fields through ReflectionHelpers: the
 * ExoPlayer media source URI for Xtream streams, or the shadow MediaPlayer data source inside the
 * ijk view for code playback.
 */
package com.milenor.custombox;

import static com.milenor.custombox.Fixtures.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.g1001.g10launcher.R;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.milenor.custombox.DB.Channel;
import com.milenor.custombox.DB.DBManager;
import com.milenor.custombox.DB.LoginTypeEntry;
import com.milenor.custombox.DB.Package;
import com.milenor.custombox.api.ApiClient;
import com.milenor.custombox.event.LayoutChangeEvent;
import com.milenor.custombox.player.IjkVideoView;
import com.milenor.custombox.util.LoginStore;
import com.milenor.custombox.util.Prefs;
import com.milenor.custombox.widget.ChannelListView;
import com.milenor.custombox.widget.LeftLiveChannelView;
import com.milenor.custombox.widget.LockPasswordView;
import com.sun.net.httpserver.HttpServer;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import server.StubServer;

/** The live screen as the app opens it, against the stub server (Xtream) or behind an activation. */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

    private StubServer server;
    private String url;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        url = "http://127.0.0.1:" + server.port();
        // The stored base URL ends with a slash while url does not, because stream paths are
        // appended to url with a leading slash.
        Prefs.putString(ApiClient.BASE_URL, url + "/");
        // Trampoline runs IO work on the calling thread, so requests to the stub server complete
        // before the activity call returns.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        server.stop();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * A null intent opens the screen with no extras; the one-second idle lets posted and delayed
     * main-thread work up to that time run before assertions.
     */
    private static LiveActivity open(Intent intent) {
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class, intent).setup().get();
        idle(1000);
        return activity;
    }

    /**
     * Saves an entry with the stub server's URL and the demo credentials, the same ones stream()
     * builds paths from, then opens the screen.
     */
    private LiveActivity openXtream() {
        LoginTypeEntry entry = new LoginTypeEntry();
        entry.setId(1);
        entry.setUrl(url);
        entry.setUserName("demo");
        entry.setUserPwd("demo1234");
        entry.setLoginState(0);
        LoginStore.save(entry);
        return open(null);
    }

    /**
     * Builds the Xtream live path, e.g. id 101 gives url + "/live/demo/demo1234/101.ts".
     */
    private String stream(int id) {
        return url + "/live/demo/demo1234/" + id + ".ts";
    }

    /**
     * Throws NullPointerException if no media source has been set yet.
     */
    private static String playing(LiveActivity activity) {
        MediaSource source = ReflectionHelpers.getField(activity, "mediaSource");
        return source.getUri().toString();
    }

    /**
     * The live list's parent holds the group view at child 0 and the channel list at child 1.
     */
    private static ListView groups(LiveActivity activity) {
        return ((LeftLiveChannelView) activity.liveList.getParentView().getChildAt(0)).pkgView.listView;
    }

    private static ListView channels(LiveActivity activity) {
        return ((ChannelListView) activity.liveList.getParentView().getChildAt(1)).listView;
    }

    private static void click(ListView list, int position) {
        // A null view is passed, and the position doubles as the row id.
        list.performItemClick(null, position, position);
        idle(100);
    }

    private static void key(LiveActivity activity, int keyCode) {
        activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        idle(100);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Long press on a channel row, then the favourite or lock toggle of the dialog. */
    private static void toggle(LiveActivity activity, int row, int toggleId) {
        ListView list = channels(activity);
        // Calls the long-click listener directly with a null view, then clicks the toggle inside
        // the dialog it shows.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        ShadowDialog.getLatestDialog().findViewById(toggleId).performClick();
        idle(100);
    }

    private static void password(String password) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.password_input)).setText(password);
        idle(100);
    }

    @Test
    public void theFirstOpeningOfTheDayLoadsTheServerAndTheNextPlaysTheLastChannelFromTheDb() {
        LiveActivity activity = openXtream();
        assertEquals(3, DBManager.getCats(600).size());
        assertEquals(Arrays.asList("News", "Sports", "Kids"), rows(groups(activity)));
        assertEquals(stream(101), playing(activity));

        click(groups(activity), 1);
        click(channels(activity), 1);
        server.stop();
        assertEquals(stream(202), playing(open(null)));
    }

    @Test
    public void aSourceErrorReloadsTheChannelAndComingBackToTheScreenPlaysItAgain() {
        LiveActivity activity = openXtream();
        SimpleExoPlayer player = ReflectionHelpers.getField(activity, "player");
        List<Player.EventListener> listeners = ReflectionHelpers.getField(player, "listeners");
        // Builds a source-type ExoPlaybackException by reflection and passes it to the first
        // registered listener as if a load had failed.
        listeners.get(0).onPlayerError(ReflectionHelpers.callConstructor(ExoPlaybackException.class,
                ClassParameter.from(int.class, ExoPlaybackException.TYPE_SOURCE),
                ClassParameter.from(Throwable.class, new IOException("refused"))));
        idle(100);
        assertNotSame(player, ReflectionHelpers.getField(activity, "player"));
        assertEquals(stream(101), playing(activity));

        // A second instance goes through pause and stop, which must drop its player, then restart
        // through resume, which must build a new one on the same channel.
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class).setup();
        idle(1000);
        controller.pause().stop();
        assertNull(ReflectionHelpers.getField(controller.get(), "player"));
        controller.restart().start().resume();
        idle(100);
        assertNotNull(ReflectionHelpers.getField(controller.get(), "player"));
        assertEquals(stream(101), playing(controller.get()));
    }

    @Test
    public void aLoginTheServerFailsClosesTheLoadingDialog() throws Exception {
        // Port 0 on loopback picks a free port; every request gets status 503 with no body (length
        // -1), so the login fails.
        HttpServer down = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        down.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        down.start();
        url = "http://127.0.0.1:" + down.getAddress().getPort();
        openXtream();
        down.stop(0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aChosenChannelPlaysWithItsNameAndChoosingItAgainGoesFullScreen() {
        LiveActivity activity = openXtream();
        click(groups(activity), 1);
        assertEquals(Arrays.asList("1  Sport Live", "2  Racing"), rows(channels(activity)));
        click(channels(activity), 1);
        assertEquals(stream(202), playing(activity));
        assertEquals("Racing", text(activity.videoView, R.id.chan_name));
        click(channels(activity), 1);
        assertEquals(View.GONE, activity.liveList.getVisibility());
        assertEquals(stream(202), playing(activity));
    }

    @Test
    public void aSearchOfTwoCharactersListsTheMatchingChannels() {
        // One letter is typed first; only after the second does the list have to show both names
        // containing "Ne", News One and City News.
        LiveActivity activity = openXtream();
        EditText search = ((LeftLiveChannelView) activity.liveList.getParentView().getChildAt(0)).searchET;
        search.setText("N");
        idle(100);
        search.setText("Ne");
        idle(100);
        assertEquals(Arrays.asList("1  News One", "2  City News"), rows(channels(activity)));
    }

    @Test
    public void upAndDownZapAndATypedNumberPlaysThatChannel() {
        LiveActivity activity = openXtream();
        click(channels(activity), 0);
        assertEquals(View.GONE, activity.liveList.getVisibility());
        key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(stream(102), playing(activity));
        key(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(stream(101), playing(activity));
        key(activity, KeyEvent.KEYCODE_2);
        assertEquals("2", text(activity.videoView, R.id.channel_num));
        idle(2100);
        assertEquals(stream(102), playing(activity));
    }

    @Test
    public void theGuideShowsWhatIsOnNowAndNextOnThePlayingChannel() {
        LiveActivity activity = openXtream();
        String now = text(activity.epgLayout, R.id.epg_now);
        String next = text(activity.epgLayout, R.id.epg_next);
        assertTrue(now, now.startsWith("Now: ") && next.startsWith("Next: "));
        // Each text is split on two spaces and its second part is the title; comparing as a set
        // leaves open which title is now and which is next.
        assertEquals(new HashSet<>(Arrays.asList("Morning Report", "World Desk")),
                new HashSet<>(Arrays.asList(now.split("  ")[1], next.split("  ")[1])));
    }

    @Test
    public void aFavouriteShowsInTheFavouriteGroupAndALockedChannelNeedsThePassword() {
        LiveActivity activity = openXtream();
        // Row 1 is City News; both toggles are set on it before it is clicked.
        toggle(activity, 1, R.id.favorite_toggle);
        toggle(activity, 1, R.id.lock_toggle);
        assertTrue(DBManager.getChan("City News").isLock);

        click(channels(activity), 1);
        // A wrong password leaves 101 playing; the value of LockPasswordView's static PASSWORD
        // field unlocks the row and plays 102.
        password("1234");
        assertEquals(stream(101), playing(activity));
        password(ReflectionHelpers.getStaticField(LockPasswordView.class, "PASSWORD"));
        assertEquals(stream(102), playing(activity));

        // With this extra the group list must hold only Favorites, containing the channel marked
        // above.
        Intent fromFavourites = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class)
                .putExtra("intent_type_favorite", "favorite_acitivity");
        activity = open(fromFavourites);
        assertEquals(Arrays.asList("Favorites"), rows(groups(activity)));
        click(groups(activity), 0);
        assertEquals(Arrays.asList("1  City News"), rows(channels(activity)));
    }

    @Test
    public void anActivatedCodePlaysWithItsCodeAndTheDueRecheckIsRefused() {
        LoginTypeEntry entry = new LoginTypeEntry();
        entry.setType("001@445566");
        entry.setLoginState(0);
        LoginStore.save(entry);
        Prefs.putString("the last update date", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
        List<Package> packages = new ArrayList<>();
        List<Channel> list = new ArrayList<>();
        for (long id = 1; id <= 2; id++) {
            Package pkg = new Package();
            pkg.id = id;
            pkg.name = "Pack " + id;
            pkg.type = "1";
            packages.add(pkg);
            Channel channel = new Channel();
            channel.name = "Code " + id;
            channel.ch = url + "/code/" + id + ".ts";
            channel.packId = id;
            list.add(channel);
        }
        DBManager.savePackages(packages);
        DBManager.saveChannels(list);
        Prefs.putInt("decode_type", 1);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));

        LiveActivity activity = open(null);
        assertEquals(Arrays.asList("Pack 1", "Pack 2"), rows(groups(activity)));
        assertEquals(DataSource.toDataSource(url + "/code/1.ts?code=445566"), ijkPath(activity));
        assertEquals(activity.getString(R.string.code_error), ShadowToast.getTextOfLatestToast());
        EventBus.getDefault().post(new LayoutChangeEvent(2));
        click(groups(activity), 1);
        assertEquals(Arrays.asList("1  Code 2"), rows(channels(activity)));
        click(channels(activity), 0);
        assertEquals(DataSource.toDataSource(url + "/code/2.ts?code=445566"), ijkPath(activity));
        assertEquals(4, (int) ReflectionHelpers.getField(ijkView(activity), "aspectRatio"));

        // An old last update date makes the recheck due, so the screen must start
        // ServerSettingsActivity with "from login location" 0 and finish itself.
        Prefs.putString("the last update date", "2020-01-01");
        activity = open(null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ServerSettingsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("from login location", -1));
        assertTrue(activity.isFinishing());
    }

    private static IjkVideoView ijkView(LiveActivity activity) {
        return ReflectionHelpers.getField(activity, "ijkView");
    }

    /**
     * Returns the data source given to the shadow MediaPlayer, compared against
     * DataSource.toDataSource of the expected URL.
     */
    private static DataSource ijkPath(LiveActivity activity) {
        MediaPlayer player = ReflectionHelpers.getField(ijkView(activity), "mediaPlayer");
        return shadowOf(player).getDataSource();
    }
}
