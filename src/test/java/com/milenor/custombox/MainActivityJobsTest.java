/*
 * Robolectric tests for the home screen's background jobs: the ad and then the channel preview,
 * the box message dialog, the weather city, the update offer with its download and install, the ad
 * replacement, and key navigation. Before each test a StubServer starts on a free port, and its
 * address is written to the ApiClient.BASE_URL preference so the app's requests reach it. After
 * each test the server is stopped. Some work runs on real io threads, so tests wait for it with
 * waitFor, which alternates short sleeps with draining the main looper.
 */
package com.milenor.custombox;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.g1001.g10launcher.R;
import com.google.android.exoplayer2.source.MediaSource;
import com.milenor.custombox.DB.Chan;
import com.milenor.custombox.DB.DBManager;
import com.milenor.custombox.DB.LoginTypeEntry;
import com.milenor.custombox.api.ApiClient;
import com.milenor.custombox.util.FileUtil;
import com.milenor.custombox.util.LoginStore;
import com.milenor.custombox.util.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityJobsTest {

    /**
     * A new stub server is created for each test in startServer and stopped in stopServer.
     */
    private StubServer server;
    /**
     * Holds the server root with no trailing slash, so stream URLs such as base + "/live/..." join
     * cleanly.
     */
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server pick any free port, and port() reports the one it chose.
        server = StubServer.start(0);
        base = "http://127.0.0.1:" + server.port();
        Prefs.putString(ApiClient.BASE_URL, base + "/");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static MainActivity start() {
        // setup() runs create, start and resume; idling the looper then runs whatever the activity
        // posted during those steps.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper until the condition holds (io work runs on real threads). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The loop polls up to 200 times, 25 ms apart, which is about 5 seconds. The final
        // assertTrue fails the test if the condition still does not hold after that.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    private void loginXtream() {
        // Builds an Xtream login whose server URL is the stub, and stores it through LoginStore as
        // the active login that the activity reads when it starts.
        LoginTypeEntry entry = new LoginTypeEntry();
        entry.setId(1);
        entry.setState(0);
        entry.setLoginState(0);
        entry.setUrl(base);
        entry.setUserName("demo");
        entry.setUserPwd("demo1234");
        entry.setExpireDate("4102488000");
        LoginStore.save(entry);
    }

    private static String tileName(MainActivity activity) {
        // Reads the channel name label from the preview tile, which the tests use to see which
        // channel, or which message, the preview chose.
        return ((TextView) activity.mHomeView.getVideoView().findViewById(R.id.chan_name)).getText().toString();
    }

    private static String playing(MainActivity activity) {
        // Reads the private mediaSource field by reflection; null means the activity queued no
        // stream.
        MediaSource source = ReflectionHelpers.getField(activity, "mediaSource");
        return source == null ? null : source.getUri().toString();
    }

    private static void endAd(MainActivity activity) {
        // Fires the ad view's completion listener with a null player, as if the ad had finished.
        // The preview starts only after this.
        shadowOf(activity.mHomeView.getAdView()).getOnCompletionListener().onCompletion(null);
    }

    @Test
    public void afterTheDefaultAdThePreviewPlaysTheFirstThenTheLastChannelButNotALockedOne() throws Exception {
        // With a login stored, the first start plays the bundled default ad.
        loginXtream();
        final MainActivity first = start();
        assertEquals("android.resource://com.g1001.g10launcher/" + R.raw.default_ad,
                shadowOf(first.mHomeView.getAdView()).getVideoURIString());
        assertEquals(2131492864, R.raw.default_ad);

        endAd(first);
        // The first channel comes from the stub's channel list, fetched off the main thread, so
        // the test must wait for playback to begin.
        waitFor(() -> playing(first) != null);
        assertEquals("News One", tileName(first));
        assertEquals(base + "/live/demo/demo1234/101.ts", playing(first));

        // With today's date stored as the last update date and Racing stored as the last channel,
        // the second start is expected to preview Racing straight away, with no waitFor.
        Prefs.putString("the last update date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        Prefs.putString("last_channel", "Racing");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity second = controller.get();
        endAd(second);
        assertEquals("Racing", tileName(second));
        assertEquals(base + "/live/demo/demo1234/202.ts", playing(second));
        // The player instance must survive the network announcement that MainActivityTest shows
        // switching the network icon.
        Object player = ReflectionHelpers.getField(second, "player");
        Fixtures.ethernetAnnounced();
        assertSame(player, ReflectionHelpers.getField(second, "player"));
        // A pause and resume cycle must leave a player in place that is still on the same Racing
        // stream.
        controller.pause().resume();
        assertNotNull(ReflectionHelpers.getField(second, "player"));
        assertEquals(base + "/live/demo/demo1234/202.ts", playing(second));

        // Locking Racing in the database makes the next start show "Channel locked" and queue no
        // stream.
        Chan racing = DBManager.getChan("Racing");
        racing.setIsLock(true);
        DBManager.saveChannel(racing);
        MainActivity third = start();
        endAd(third);
        assertEquals("Channel locked", tileName(third));
        assertNull(playing(third));
    }

    @Test
    public void withoutALoginThePreviewShowsThereIsNoChannel() {
        // No login is saved here, so the preview has no channel to offer.
        MainActivity activity = start();
        endAd(activity);
        assertEquals("No channel available", tileName(activity));
        assertNull(playing(activity));
    }

    @Test
    public void boxMessageShowsTheAccountAndExpiryOfTheActiveLogin() {
        loginXtream();
        MainActivity activity = start();
        // Clicking the box message opens a dialog that shows the stored login's user name and its
        // expiry, formatted as a date.
        activity.boxMsg.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Account: demo", ((TextView) dialog.findViewById(R.id.code_info_user)).getText().toString());
        assertEquals("2100-01-01", ((TextView) dialog.findViewById(R.id.code_info_expire)).getText().toString());
    }

    /**
     * Opens the city dialog from the weather label, types the city, confirms it, then idles so the
     * result reaches the views.
     */
    private static void enterCity(MainActivity activity, String city) {
        activity.weatherCity.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.city_edit)).setText(city);
        dialog.findViewById(R.id.city_ok).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void aCityEnteredShowsItsWeatherAndComesBackAtTheNextStart() {
        MainActivity activity = start();
        // A known city updates the label to "city, newline, condition", sets an icon, and puts a
        // text starting with "Date: " in the first child of weatherMV.
        enterCity(activity, "Paris");
        assertEquals("Paris\nCloudy", activity.weatherCity.getText().toString());
        assertNotNull(activity.weatherIcon.getDrawable());
        assertTrue(((TextView) activity.weatherMV.getChildAt(0)).getText().toString().startsWith("Date: "));

        // An unknown city leaves both the label and the stored city on the last good one.
        enterCity(activity, "Atlantis");
        assertEquals("Paris\nCloudy", activity.weatherCity.getText().toString());
        assertEquals("Paris", Prefs.getString("suer current city and weather"));

        // A fresh activity restores the stored city and its weather.
        assertEquals("Paris\nCloudy", start().weatherCity.getText().toString());
    }

    @Test
    public void theUpdateOfferedAfter30sDownloadsAndInstallsOrIsCancelled() throws Exception {
        MainActivity activity = start();
        // Moving the looper clock on by 30 seconds runs the delayed update check. Its dialog may
        // appear only after io work, hence waitFor.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("Faster channel lists.", ((TextView) offer.findViewById(R.id.tv_content)).getText().toString());
        offer.findViewById(R.id.btn_cancel).performClick();
        assertFalse(offer.isShowing());

        // Clearing the shadow dialogs ensures that getLatestDialog returns only dialogs opened
        // after this point.
        ShadowDialog.reset();
        activity = start();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        offer = ShadowDialog.getLatestDialog();
        // Until package installs are allowed, confirming opens the unknown-app-sources settings
        // screen instead of downloading.
        offer.findViewById(R.id.btn_confirm).performClick();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        // Once installs are allowed, confirming closes the offer and shows a download dialog. That
        // dialog closes at 100% progress, after which a view intent for an APK starts. The file
        // written for version "1.1" holds 8192 bytes.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        offer.findViewById(R.id.btn_confirm).performClick();
        assertFalse(offer.isShowing());
        final Dialog download = ShadowDialog.getLatestDialog();
        final ProgressBar bar = (ProgressBar) download.findViewById(R.id.pb);
        waitFor(() -> !download.isShowing());
        assertEquals(100, bar.getProgress());
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(8192, new File(FileUtil.getApkPath(activity, "1.1")).length());

        ShadowDialog.reset();
        start();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The server is stopped before confirming, so the download fails. The test only requires
        // that the dialog shown afterwards closes.
        server.stop();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        final Dialog failed = ShadowDialog.getLatestDialog();
        waitFor(() -> !failed.isShowing());
    }

    @Test
    public void theDownloadedAdPlaysAndANewerOneReplacesItAfter5Minutes() throws Exception {
        // An empty file at the path for ad version 1, together with the stored version 1, makes
        // the start play that file instead of the bundled ad.
        String adPath = FileUtil.getAdPath(RuntimeEnvironment.getApplication(), "1");
        new FileOutputStream(adPath).close();
        Prefs.putInt("ad version for update", 1);
        assertEquals(adPath, shadowOf(start().mHomeView.getAdView()).getVideoURIString());

        // After 5 minutes of looper time the ad check runs. Once the version becomes 2, the file
        // at the same path holds 4096 bytes.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(5));
        waitFor(() -> Prefs.getInt("ad version for update", 0) == 2);
        assertEquals(4096, new File(adPath).length());
    }

    @Test
    public void numberKeysMoveTheSelectionAndTheDpadWalksBoxMessageAndCity() {
        MainActivity activity = start();
        // Keys 1 to 4 are expected to select items 1, 2, 0 and 5, in pairs by index.
        int[] keys = {KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4};
        int[] items = {1, 2, 0, 5};
        for (int i = 0; i < keys.length; i++) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keys[i]));
            assertEquals(items[i], activity.mHomeView.getPosition());
        }

        // From item 2, up moves focus to the box message, right and left move between it and the
        // city, and down returns to item 0.
        activity.mHomeView.selectItem(2);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(activity.boxMsg.isFocused());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(activity.weatherCity.isFocused());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(activity.boxMsg.isFocused());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(0, activity.mHomeView.getPosition());

        // The ldrtl qualifier switches to right-to-left layout, so left now reaches the city and
        // right goes back.
        RuntimeEnvironment.setQualifiers("+ldrtl");
        activity.boxMsg.requestFocus();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(activity.weatherCity.isFocused());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(activity.boxMsg.isFocused());
    }
}
