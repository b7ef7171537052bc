/*
 * Checks ApiClient's calls against a local StubServer whose root URL is stored under
 * ApiClient.BASE_URL before each test, so the calls that take no URL reach it too. Calls are read
 * through await, which keeps running the main looper. value takes the first item after asserting
 * there was no error, and httpCode reads the status of the first error. The database tests check
 * that fetched lists are written through DBManager. The download test checks that progress and
 * completion arrive on the main thread and that the file is written in full.
 */
package com.milenor.custombox.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.milenor.custombox.DB.Chan;
import com.milenor.custombox.DB.DBManager;
import com.milenor.custombox.DB.Listings;
import com.milenor.custombox.DB.LoginTypeEntry;
import com.milenor.custombox.DB.UserInfo;
import com.milenor.custombox.DB.VersionUpdateInfo;
import com.milenor.custombox.DB.VodChanIUD;
import com.milenor.custombox.util.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import retrofit2.HttpException;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private StubServer server;
    /**
     * Ends with a slash, so paths are appended directly, as in url + "live/...".
     */
    private String url;

    @Before
    public void startServer() {
        server = StubServer.start(0);
        url = "http://127.0.0.1:" + server.port() + "/";
        // Calls with no URL argument, such as the activation-code ones, get their base from this
        // preference.
        Prefs.putString(ApiClient.BASE_URL, url);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the call ends: answers reach the caller only through it. */
    private static <T> TestObserver<T> await(Observable<T> call) throws InterruptedException {
        // test() subscribes at once, so the request is already running when the loop starts.
        TestObserver<T> observer = call.test();
        // At most 500 rounds of 10 ms, about five seconds; after that the observer is returned
        // even if it has not finished, so a hung call fails the assertion that follows rather than
        // hanging the test.
        for (int i = 0; i < 500 && !observer.isTerminated(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return observer;
    }

    private static <T> T value(Observable<T> call) throws InterruptedException {
        // Fails on any error; get(0) throws when nothing was emitted within the wait.
        return await(call).assertNoErrors().values().get(0);
    }

    private static int httpCode(Observable<?> call) throws InterruptedException {
        // The first error must be a retrofit HttpException; any other error type ends in a
        // ClassCastException.
        return ((HttpException) await(call).errors().get(0)).code();
    }

    @Test
    public void xtreamLoginSignsInTheRightPasswordOnly() throws Exception {
        // auth is 1 for the right password and 0 for a wrong one; a path that does not exist
        // answers 404 and surfaces as an error, not a value.
        assertEquals(1, value(ApiClient.xtreamLogin(url, "demo", "demo1234")).userInfo.auth);
        assertEquals(0, value(ApiClient.xtreamLogin(url, "demo", "wrong")).userInfo.auth);
        assertEquals(404, httpCode(ApiClient.xtreamLogin(url + "nothere", "demo", "demo1234")));
    }

    @Test
    public void liveListsLandInTheDbAndAReloadKeepsFavourites() throws Exception {
        // The login list is written straight into the same preference LoginStore reads, as JSON,
        // so loadFirstChanIUDX finds an Xtream account with these credentials.
        LoginTypeEntry entry = new LoginTypeEntry();
        entry.setId(1);
        entry.setLoginState(0);
        entry.setUrl(url);
        entry.setUserName("demo");
        entry.setUserPwd("demo1234");
        Prefs.putString("login server type select", new Gson().toJson(Collections.singletonList(entry)));

        Chan first = value(DBManager.loadFirstChanIUDX());
        assertEquals("News One", first.channelTitle);
        // Live URLs are built as url + live/user/password/streamId.ts.
        assertEquals(url + "live/demo/demo1234/101.ts", first.channelUrl);
        assertEquals(3, DBManager.getCats(600).size());

        // Marks the first channel as favourite, then downloads streams and categories again;
        // blockingAwait waits for both merged calls and discards their items.
        first.isFavorite = true;
        DBManager.saveChannel(first);
        Observable.mergeArray(ApiClient.getXtreamStreams(url, "demo", "demo1234", "get_live_streams"),
                ApiClient.getXtreamCategories(url, "demo", "demo1234", "get_live_categories")).ignoreElements().blockingAwait();
        // The reload rewrote the rows, yet exactly one favourite remains and it is still News One.
        assertEquals(2, DBManager.getChans(2).size());
        assertEquals(1, DBManager.getFavoriteChans().size());
        assertEquals("News One", DBManager.getFavoriteChans().get(0).channelTitle);
    }

    @Test
    public void vodAndSeriesListsLandInTheDb() {
        // No looper idling is used here: blockingAwait blocks the test thread, and only the
        // database contents are checked afterwards.
        Observable.mergeArray(ApiClient.fetchVodStreams(url, "demo", "demo1234", "get_vod_streams"),
                ApiClient.fetchVodCategories(url, "demo", "demo1234", "get_vod_categories"),
                ApiClient.fetchSeriesCategories(url, "demo", "demo1234", "get_series_categories"),
                ApiClient.fetchSeries(url, "demo", "demo1234", "get_series")).ignoreElements().blockingAwait();
        assertEquals(2, DBManager.getCatIUDs(602L).size());
        assertEquals("Drama", DBManager.getCatIUDs(601L).get(0).categoryName);
        // Rows under key 10 are films; under key 20 the second row is series 502.
        VodChanIUD film = DBManager.getVodChanIUD(10L).get(0);
        assertEquals("Night Run", film.channelTitle);
        assertEquals("movie", film.channelType);
        VodChanIUD series = DBManager.getVodChanIUD(20L).get(1);
        assertEquals(502, series.channelId.intValue());
        assertEquals("series", series.channelType);
    }

    @Test
    public void infoAndShortEpgParse() throws Exception {
        assertEquals("A. Stone", value(ApiClient.getXtreamVodInfo(url, "demo", "demo1234", "get_vod_info", 1001)).info.director);
        // Episodes are grouped by season key string, so get("1").get(1) is the second episode of
        // season 1.
        assertEquals("Storm", value(ApiClient.getXtreamSeriesInfo(url, "demo", "demo1234", "get_series_info", 501))
                .episodes.get("1").get(1).title);

        List<Listings.Listing> epg = value(ApiClient.getXtreamEpg(url, "demo", "demo1234", "get_short_epg", 101)).epgListings;
        assertEquals(4, epg.size());
        // Compared in seconds, the unit of the guide's timestamps.
        long now = System.currentTimeMillis() / 1000;
        // The first listing must cover the current second.
        assertTrue(epg.get(0).startTimestamp <= now && now < epg.get(0).stopTimestamp);
        // Titles arrive Base64 encoded and are decoded as UTF-8; either of the two titles is
        // accepted.
        String title = new String(Base64.getDecoder().decode(epg.get(0).title), StandardCharsets.UTF_8);
        assertTrue(Arrays.asList("Morning Report", "World Desk").contains(title));
    }

    @Test
    public void everyActivationCodeRequestIsRefused() throws Exception {
        UserInfo user = new UserInfo("1512345678");
        // These refusals still answer with a body that carries the refusal: an empty type, status
        // "000", or status 0.
        assertEquals("", value(ApiClient.checkIp(user.activeCode)).type);
        assertEquals("000", value(ApiClient.authCode(user)).authentification.get(0).status);
        assertEquals("000", value(ApiClient.authCodeSecondary(user)).authentification.get(0).status);
        assertEquals(0, value(ApiClient.authChan(user)).codeInfo.status.intValue());
        assertEquals(0, value(ApiClient.authChanSub(user)).codeInfo.status.intValue());
        // The remaining code calls must each fail with HTTP 403.
        for (Observable<?> call : Arrays.asList(ApiClient.getChanEpg(user.activeCode, 1),
                ApiClient.getChanSubEpg(user.activeCode, 1), ApiClient.getRenewInfo(user.activeCode, "box"),
                ApiClient.getVodInfo(user.activeCode, "1"), ApiClient.getVodInfoIUD(user.activeCode, "1"),
                ApiClient.loadCats(user.activeCode), ApiClient.fetchCatData(user.activeCode))) {
            assertEquals(403, httpCode(call));
        }
    }

    @Test
    public void updateInfoParsesAndDownloadWritesTheFileOnTheMainThread() throws Exception {
        assertEquals(2, value(ApiClient.getVersionInfo()).getAdCode());
        // The update info has versionCode 2 and an absolute URL on the same server.
        VersionUpdateInfo update = value(ApiClient.getUpdateInfo());
        assertEquals(2, update.versionCode);
        assertEquals(url + "files/update-1.1.apk", update.url);

        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "update.apk");
        final List<String> events = new ArrayList<>();
        ApiClient.downloadFile(update.url, file.getPath(), new ApiClient.DownloadListener() {
            @Override
            public void onProgress(long current, long total) {
                // Each progress event records current/total and marks any call made off the main
                // looper, so a wrong thread changes the string and breaks the check below.
                events.add(current + "/" + total + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off main"));
            }

            @Override
            public void onComplete() {
                events.add("done");
            }

            @Override
            public void onError(Exception e) {
                events.add(e.toString());
            }
        });
        // Same polling limit as await, but waiting for the done event.
        for (int i = 0; i < 500 && !events.contains("done"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The last progress event, just before done, reports all 8192 of 8192 bytes on the main
        // thread; earlier events are not checked.
        assertEquals("8192/8192", events.get(events.size() - 2));
        assertEquals("done", events.get(events.size() - 1));
        assertEquals(8192, file.length());
    }
}
