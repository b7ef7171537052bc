package com.milenor.custombox.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.milenor.custombox.DB.Auth;
import com.milenor.custombox.DB.AuthX;
import com.milenor.custombox.DB.Authentification;
import com.milenor.custombox.DB.Cat;
import com.milenor.custombox.DB.CatIUD;
import com.milenor.custombox.DB.Chan;
import com.milenor.custombox.DB.ChanSUB;
import com.milenor.custombox.DB.Channel;
import com.milenor.custombox.DB.DBManager;
import com.milenor.custombox.DB.IPEntry;
import com.milenor.custombox.DB.Listings;
import com.milenor.custombox.DB.MovieInfo;
import com.milenor.custombox.DB.MovieInfoIUD;
import com.milenor.custombox.DB.Package;
import com.milenor.custombox.DB.PackageFilm;
import com.milenor.custombox.DB.PackageSeries;
import com.milenor.custombox.DB.RenewInfoQHD;
import com.milenor.custombox.DB.SeriesEpisodes;
import com.milenor.custombox.DB.UserInfo;
import com.milenor.custombox.DB.VersionInfo;
import com.milenor.custombox.DB.VersionUpdateInfo;
import com.milenor.custombox.DB.VodChan;
import com.milenor.custombox.DB.VodChanIUD;
import com.milenor.custombox.util.Prefs;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The app's servers: the Xtream player API at the URL the user typed (player_api.php), and the
 * activation-code and app-update server at the base URL of the setting BASE_URL. Calls whose answer
 * is shown run on io and deliver on the main thread; the loaders store what they download through
 * DBManager and leave the threads to their callers. HTTP errors arrive as HttpException, an empty
 * answer as EOFException.
 */
public class ApiClient {

    /** Prefs key of the code/update server's base URL. */
    public static final String BASE_URL = "server base url";

    private static final Gson GSON = new Gson();
    private static Service service;

    interface Service {
        @GET
        Observable<JsonElement> get(@Url String url, @QueryMap Map<String, String> query);

        @Streaming
        @GET
        Call<ResponseBody> download(@Url String url);
    }

    public interface DownloadListener {
        void onProgress(long current, long total);

        void onComplete();

        void onError(Exception e);
    }

    /** An item of an Xtream list: a category, a live or VOD stream or a series. */
    static class Item {
        Long category_id;
        String category_name;
        String name;
        Integer stream_id;
        String stream_icon;
        Integer series_id;
        String cover;
    }

    private static synchronized Service service() {
        if (service == null) {
            service = new Retrofit.Builder().baseUrl("http://127.0.0.1/")
                    .addConverterFactory(GsonConverterFactory.create(GSON))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build().create(Service.class);
        }
        return service;
    }

    private static String join(String base, String path) {
        return base.endsWith("/") ? base + path : base + "/" + path;
    }

    private static Map<String, String> query(String... pairs) {
        Map<String, String> query = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            query.put(pairs[i], pairs[i + 1]);
        }
        return query;
    }

    private static <T> Observable<T> get(String url, Map<String, String> query, final Type type) {
        return service().get(url, query).map(json -> GSON.<T>fromJson(json, type));
    }

    private static <T> Observable<T> onMain(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    // The code/update server

    private static <T> Observable<T> code(String path, Type type, String... pairs) {
        return get(join(Prefs.getString(BASE_URL, "http://127.0.0.1/"), path), query(pairs), type);
    }

    private static <T> Observable<List<T>> content(String loader, Class<T[]> type, String... pairs) {
        return ApiClient.<T[]>code("code/content/" + loader, type, pairs).map(Arrays::asList);
    }

    public static Observable<IPEntry> checkIp(String code) {
        return onMain(code("code/check", IPEntry.class, "code", code));
    }

    public static Observable<Authentification> authCode(UserInfo user) {
        return onMain(code("code/auth", Authentification.class, "code", user.activeCode));
    }

    public static Observable<Authentification> authCodeSecondary(UserInfo user) {
        return onMain(code("code/auth2", Authentification.class, "code", user.activeCode));
    }

    public static Observable<Auth> authChan(UserInfo user) {
        return onMain(code("code/chan/auth", Auth.class, "code", user.activeCode));
    }

    public static Observable<Auth> authChanSub(UserInfo user) {
        return onMain(code("code/chansub/auth", Auth.class, "code", user.activeCode));
    }

    public static Observable<Listings> getChanEpg(String code, int channelId) {
        return onMain(code("code/chan/epg", Listings.class, "code", code, "id", String.valueOf(channelId)));
    }

    public static Observable<Listings> getChanSubEpg(String code, int channelId) {
        return onMain(code("code/chansub/epg", Listings.class, "code", code, "id", String.valueOf(channelId)));
    }

    public static Observable<RenewInfoQHD> getRenewInfo(String code, String deviceId) {
        return onMain(code("code/renew", RenewInfoQHD.class, "code", code, "device", deviceId));
    }

    public static Observable<MovieInfo> getVodInfo(String code, String vodId) {
        return onMain(code("code/vodinfo", MovieInfo.class, "code", code, "id", vodId));
    }

    public static Observable<MovieInfoIUD> getVodInfoIUD(String code, String vodId) {
        return onMain(code("code/vodinfo", MovieInfoIUD.class, "code", code, "id", vodId));
    }

    public static Observable<VersionInfo> getVersionInfo() {
        return onMain(code("app/version", VersionInfo.class));
    }

    public static Observable<VersionUpdateInfo> getUpdateInfo() {
        return onMain(code("app/update", VersionUpdateInfo.class));
    }

    // Code content loaders: each answer is a list of the entity (its field names), stored as it comes.

    public static Observable<List<Cat>> loadCats(String code) {
        return content("loadCats", Cat[].class, "code", code).doOnNext(cats -> DBManager.saveCats(300, cats));
    }

    public static Observable<List<Chan>> loadChans(String code) {
        return content("loadChans", Chan[].class, "code", code).doOnNext(chans -> DBManager.saveChans(300, chans));
    }

    public static Observable<List<Cat>> loadSubCats(String code) {
        return content("loadSubCats", Cat[].class, "code", code).doOnNext(cats -> DBManager.saveCats(200, cats));
    }

    public static Observable<List<ChanSUB>> loadChanSubs(String code) {
        return content("loadChanSubs", ChanSUB[].class, "code", code).doOnNext(DBManager::saveChanSUBs);
    }

    public static Observable<List<Package>> loadPackages(String code) {
        return content("loadPackages", Package[].class, "code", code).doOnNext(DBManager::savePackages);
    }

    public static Observable<List<Channel>> loadChannels(String code) {
        return content("loadChannels", Channel[].class, "code", code).doOnNext(DBManager::saveChannels);
    }

    public static Observable<List<Package>> loadCodePackages(String code) {
        return content("loadCodePackages", Package[].class, "code", code).doOnNext(DBManager::savePackages);
    }

    public static Observable<List<Channel>> loadCodeChannels(String code) {
        return content("loadCodeChannels", Channel[].class, "code", code).doOnNext(DBManager::saveChannels);
    }

    /** The SUB VOD categories, keyed by their parent (201 series, 202 films). */
    public static Observable<Map<String, List<Cat>>> fetchCatData(String code) {
        return ApiClient.<Map<String, List<Cat>>>code("code/content/fetchCatData",
                new TypeToken<Map<String, List<Cat>>>() {
                }.getType(), "code", code).doOnNext(sections -> {
            for (Map.Entry<String, List<Cat>> section : sections.entrySet()) {
                DBManager.saveCats(Long.parseLong(section.getKey()), section.getValue());
            }
        });
    }

    /** The SUB VOD items of one kind (1 series episodes, 2 films), stored under parent. */
    public static Observable<List<VodChan>> loadCatSection(UserInfo user, long kind, long parent) {
        return content("loadCatSection", VodChan[].class, "code", user.activeCode, "kind", String.valueOf(kind),
                "parent", String.valueOf(parent)).doOnNext(chans -> DBManager.saveVodChans(parent, chans));
    }

    /** The IUD VOD categories, keyed by their parent (301 series, 302 films). */
    public static Observable<Map<String, List<CatIUD>>> fetchCatIudData(String code) {
        return ApiClient.<Map<String, List<CatIUD>>>code("code/content/fetchCatIudData",
                new TypeToken<Map<String, List<CatIUD>>>() {
                }.getType(), "code", code).doOnNext(sections -> {
            for (Map.Entry<String, List<CatIUD>> section : sections.entrySet()) {
                DBManager.saveCatIUDs(Long.parseLong(section.getKey()), section.getValue());
            }
        });
    }

    /** The IUD VOD items of one kind (1 series, 2 films), stored under parent. */
    public static Observable<List<VodChanIUD>> loadSection(UserInfo user, long kind, long parent) {
        return content("loadSection", VodChanIUD[].class, "code", user.activeCode, "kind", String.valueOf(kind),
                "parent", String.valueOf(parent)).doOnNext(chans -> DBManager.saveVodChanIUDs(parent, chans));
    }

    public static Observable<List<Package>> fetchPackages(String code) {
        return content("fetchPackages", Package[].class, "code", code).doOnNext(DBManager::savePackages);
    }

    public static Observable<List<PackageSeries>> fetchPackageSeries(String code) {
        return content("fetchPackageSeries", PackageSeries[].class, "code", code).doOnNext(DBManager::savePackageSeries);
    }

    public static Observable<List<PackageFilm>> fetchPackageFilms(String code) {
        return content("fetchPackageFilms", PackageFilm[].class, "code", code).doOnNext(DBManager::savePackageFilms);
    }

    public static Observable<List<Package>> fetchPackagesAlt(String code) {
        return content("fetchPackagesAlt", Package[].class, "code", code).doOnNext(DBManager::savePackages);
    }

    public static Observable<List<PackageSeries>> fetchPackageSeriesAlt(String code) {
        return content("fetchPackageSeriesAlt", PackageSeries[].class, "code", code).doOnNext(DBManager::savePackageSeries);
    }

    public static Observable<List<PackageFilm>> fetchPackageFilmsAlt(String code) {
        return content("fetchPackageFilmsAlt", PackageFilm[].class, "code", code).doOnNext(DBManager::savePackageFilms);
    }

    // Xtream player API

    private static <T> Observable<T> xtream(String url, Type type, String... pairs) {
        return get(join(url, "player_api.php"), query(pairs), type);
    }

    private static Observable<List<Item>> items(String url, String user, String pwd, String action) {
        return ApiClient.<Item[]>xtream(url, Item[].class, "username", user, "password", pwd, "action", action)
                .map(Arrays::asList);
    }

    public static Observable<AuthX> xtreamLogin(String url, String user, String pwd) {
        return onMain(xtream(url, AuthX.class, "username", user, "password", pwd));
    }

    public static Observable<Listings> getXtreamEpg(String url, String user, String pwd, String action, int streamId) {
        return onMain(xtream(url, Listings.class, "username", user, "password", pwd, "action", action,
                "stream_id", String.valueOf(streamId)));
    }

    public static Observable<MovieInfo> getXtreamVodInfo(String url, String user, String pwd, String action, int vodId) {
        return onMain(xtream(url, MovieInfo.class, "username", user, "password", pwd, "action", action,
                "vod_id", String.valueOf(vodId)));
    }

    public static Observable<SeriesEpisodes> getXtreamSeriesInfo(String url, String user, String pwd, String action,
                                                                 int seriesId) {
        return onMain(xtream(url, SeriesEpisodes.class, "username", user, "password", pwd, "action", action,
                "series_id", String.valueOf(seriesId)));
    }

    /** Live categories, stored under 600. */
    public static Observable<List<Cat>> getXtreamCategories(String url, String user, String pwd, String action) {
        return items(url, user, pwd, action).map(items -> {
            List<Cat> cats = new ArrayList<>();
            for (Item item : items) {
                cats.add(new Cat(item.category_name, item.category_id, 600, false, false));
            }
            DBManager.saveCats(600, cats);
            return cats;
        });
    }

    /** Live streams, stored under 600 with their stream URL url/live/user/pwd/id.ts. */
    public static Observable<List<Chan>> getXtreamStreams(String url, String user, String pwd, String action) {
        return items(url, user, pwd, action).map(items -> {
            List<Chan> chans = new ArrayList<>();
            for (Item item : items) {
                Chan chan = new Chan();
                chan.channelId = item.stream_id;
                chan.channelTitle = item.name;
                chan.channelUrl = join(url, "live/" + user + "/" + pwd + "/" + item.stream_id + ".ts");
                chan.channelThumbnail = item.stream_icon;
                chan.catId = item.category_id;
                chans.add(chan);
            }
            DBManager.saveChans(600, chans);
            return chans;
        });
    }

    public static Observable<List<CatIUD>> fetchVodCategories(String url, String user, String pwd, String action) {
        return catIUDs(url, user, pwd, action, 602);
    }

    public static Observable<List<CatIUD>> fetchSeriesCategories(String url, String user, String pwd, String action) {
        return catIUDs(url, user, pwd, action, 601);
    }

    public static Observable<List<VodChanIUD>> fetchVodStreams(String url, String user, String pwd, String action) {
        return vodChanIUDs(url, user, pwd, action, 602, "movie");
    }

    public static Observable<List<VodChanIUD>> fetchSeries(String url, String user, String pwd, String action) {
        return vodChanIUDs(url, user, pwd, action, 601, "series");
    }

    private static Observable<List<CatIUD>> catIUDs(String url, String user, String pwd, String action, long parent) {
        return items(url, user, pwd, action).map(items -> {
            List<CatIUD> cats = new ArrayList<>();
            for (Item item : items) {
                CatIUD cat = new CatIUD();
                cat.categoryId = item.category_id;
                cat.categoryName = item.category_name;
                cats.add(cat);
            }
            DBManager.saveCatIUDs(parent, cats);
            return cats;
        });
    }

    private static Observable<List<VodChanIUD>> vodChanIUDs(String url, String user, String pwd, String action,
                                                           long parent, String type) {
        return items(url, user, pwd, action).map(items -> {
            List<VodChanIUD> chans = new ArrayList<>();
            for (Item item : items) {
                VodChanIUD chan = new VodChanIUD();
                chan.channelId = item.stream_id != null ? item.stream_id : item.series_id;
                chan.channelTitle = item.name;
                chan.channelThumbnails = item.stream_icon != null ? item.stream_icon : item.cover;
                chan.channelType = type;
                chan.catId = item.category_id;
                chans.add(chan);
            }
            DBManager.saveVodChanIUDs(parent, chans);
            return chans;
        });
    }

    // Files

    /** Streams url to the file path; progress, completion and errors arrive on the main thread. */
    public static void downloadFile(final String url, final String path, final DownloadListener listener) {
        Observable.<long[]>create(emitter -> {
            Response<ResponseBody> response = service().download(url).execute();
            if (!response.isSuccessful()) {
                throw new HttpException(response);
            }
            long total = response.body().contentLength();
            long done = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(path)) {
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    emitter.onNext(new long[]{done, total});
                }
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                progress -> listener.onProgress(progress[0], progress[1]),
                e -> listener.onError(e instanceof Exception ? (Exception) e : new Exception(e)),
                listener::onComplete);
    }
}
