/*
 * Every query builds its SQL from the class's simple name, so each table must be named exactly
 * like its entity class, and rows come back in the order they were saved. Reads go through list
 * and first, and single-row flag updates go through exec. Whole downloads go through replace,
 * which reads the old flags first, then deletes and reinserts inside one transaction. One static
 * helper, opened again when the application instance changes, shares a single writable database
 * among all callers. The loadFirst methods run the network loaders to completion before reading
 * back the first stored channel.
 */
package com.milenor.custombox.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.milenor.custombox.MyApplication;
import com.milenor.custombox.api.ApiClient;
import com.milenor.custombox.util.LoginStore;
import com.milenor.custombox.util.LoginTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The local database: one SQLite table per entity, named after its class, whose columns are the
 * entity's public fields, plus _id (the order rows were saved in) and, where one table holds the
 * rows of several servers or sections, parentId. The loaders store what they download with the
 * save methods, which replace a parent's rows and keep the isFavorite/isLock flags of the rows that
 * come back.
 */
public class DBManager {

    /**
     * Put at the start of most table definitions, giving each row an auto-incremented _id; as an
     * INTEGER PRIMARY KEY it is the rowid that list sorts by.
     */
    private static final String ID = "_id INTEGER PRIMARY KEY AUTOINCREMENT, ";
    /**
     * Chan has a parentId column that its class lacks, and replace fills it from the scope that
     * saveChans passes. "desc" is quoted because DESC is an SQL keyword. In AppEntry, the id
     * column is itself the primary key, so the database picks AppEntry.id.
     */
    private static final String[] TABLES = {
            "Channel (" + ID + "name TEXT, ch TEXT, packId INTEGER, isLock INTEGER, isFavorite INTEGER)",
            "Chan (" + ID + "channelId INTEGER, channelTitle TEXT, channelUrl TEXT, channelThumbnail TEXT,"
                    + " catId INTEGER, parentId INTEGER, isLock INTEGER, isFavorite INTEGER)",
            "ChanSUB (" + ID + "channelId INTEGER, channelTitle TEXT, channelUrl TEXT, channelThumbnail TEXT,"
                    + " catId INTEGER, isLock INTEGER, isFavorite INTEGER)",
            "Package (" + ID + "id INTEGER, name TEXT, logo TEXT, type TEXT, isFavorite INTEGER)",
            "Cat (" + ID + "categoryId INTEGER, categoryName TEXT, parentId INTEGER, cover TEXT,"
                    + " isLock INTEGER, isFavorite INTEGER)",
            "CatIUD (" + ID + "categoryId INTEGER, categoryName TEXT, parentId INTEGER)",
            "VodChan (" + ID + "channelId INTEGER, channelTitle TEXT, channelThumbnails TEXT, channelUrl TEXT,"
                    + " catId INTEGER, parentId INTEGER, series TEXT, sets TEXT, type TEXT, isFavorite INTEGER)",
            "VodChanIUD (" + ID + "channelId INTEGER, channelTitle TEXT, channelThumbnails TEXT, channelType TEXT, channelUrl TEXT,"
                    + " catId INTEGER, parentId INTEGER, isFavorite INTEGER)",
            "VodChannel (" + ID + "id INTEGER, name TEXT, ch TEXT, logo TEXT, actors TEXT, date TEXT,"
                    + " \"desc\" TEXT, type TEXT, packageId INTEGER, isFavorite INTEGER)",
            "PackageFilm (" + ID + "id INTEGER, name TEXT, logo TEXT, type TEXT)",
            "PackageSeries (" + ID + "id INTEGER, parentId INTEGER, name TEXT, logo TEXT, type TEXT, isFavorite INTEGER)",
            "AppEntry (id INTEGER PRIMARY KEY AUTOINCREMENT, appPackage TEXT, label TEXT, groupId INTEGER)"
    };
    /**
     * These are the flag columns that replace carries over; a table that lacks one skips it, as
     * PackageFilm has neither and Package has only isFavorite.
     */
    private static final String[] FLAGS = {"isFavorite", "isLock"};

    /**
     * Only db() reads or replaces this, and that method holds the class lock while it does.
     */
    private static Helper helper;

    private static class Helper extends SQLiteOpenHelper {
        /**
         * Kept so that db() can tell whether this helper belongs to the current application
         * object.
         */
        final Context context;

        Helper(Context context) {
            // Uses version 1 under a fixed file name; onCreate runs only when that file has no
            // database yet, so a table added to TABLES does not appear in a database that already
            // exists.
            super(context, "custombox.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Each entry of TABLES becomes one CREATE TABLE, run in order inside the helper's
            // creation transaction.
            for (String table : TABLES) {
                db.execSQL("CREATE TABLE " + table);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /** Opened with the application's context; opened again when the application is a new one. */
    private static synchronized SQLiteDatabase db() {
        Context app = MyApplication.getInstance();
        // The same application object reuses the open helper; a different one closes the old
        // helper first, so only one helper stays open.
        if (helper == null || helper.context != app) {
            if (helper != null) {
                helper.close();
            }
            helper = new Helper(app);
        }
        // getWritableDatabase opens the file on first use and then keeps the connection, so later
        // calls return the same database.
        return helper.getWritableDatabase();
    }

    private static String[] strings(Object... args) {
        String[] strings = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            // rawQuery takes only String arguments, so Booleans become "1" or "0" to match the
            // INTEGER flag columns, and other values go through String.valueOf; for example (201L,
            // true) gives {"201", "1"}. SQLite applies the column's INTEGER affinity to the text,
            // so parentId = '201' still matches 201.
            strings[i] = arg instanceof Boolean ? ((Boolean) arg ? "1" : "0") : String.valueOf(arg);
        }
        return strings;
    }

    private static <T> List<T> list(Class<T> cls, String where, Object... args) {
        // The table name is the class's simple name. ORDER BY rowid returns rows in insertion
        // order, which after replace is the order of the downloaded list.
        Cursor cursor = db().rawQuery("SELECT * FROM " + cls.getSimpleName() + " WHERE " + where
                + " ORDER BY rowid", strings(args));
        List<T> rows = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                rows.add(Rows.read(cursor, cls));
            }
        } finally {
            // Closed in finally so that a failing read does not leave the cursor open.
            cursor.close();
        }
        return rows;
    }

    private static <T> T first(Class<T> cls, String where, Object... args) {
        List<T> rows = list(cls, where, args);
        // Reads every matching row and returns the first in save order, or null when none match.
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static void exec(String sql, Object... args) {
        // Arguments are handed to execSQL as objects rather than going through strings(); used for
        // single UPDATEs and DELETEs that return nothing.
        db().execSQL(sql, args);
    }

    private static String like(String keyword) {
        // Placing the keyword between wildcards lets LIKE find it anywhere in the text, so "news"
        // becomes "%news%"; SQLite's LIKE ignores ASCII case.
        return "%" + keyword + "%";
    }

    /**
     * Replaces the rows of cls's table whose scope column holds scope (every row when scope is
     * null), keeping the flags of the rows whose key column comes back with the same value.
     */
    private static void replace(Class<?> cls, String scope, Long scopeId, String key, List<?> rows) {
        String table = cls.getSimpleName();
        // A null scope means no WHERE clause, so both the read and the delete below cover the
        // whole table.
        String where = scope == null ? null : scope + " = ?";
        String[] args = scope == null ? null : strings(scopeId);
        SQLiteDatabase db = db();
        Map<String, ContentValues> flags = new HashMap<>();
        // The old rows are read before the transaction starts, so their flags are in hand before
        // the delete removes them.
        Cursor cursor = db.query(table, null, where, args, null, null, null);
        try {
            while (cursor.moveToNext()) {
                ContentValues kept = new ContentValues();
                for (String flag : FLAGS) {
                    // getColumnIndex returns -1 for a column the table lacks, so each table keeps
                    // only the flags it has.
                    int i = cursor.getColumnIndex(flag);
                    if (i >= 0) {
                        kept.put(Rows.quote(flag), cursor.getInt(i));
                    }
                }
                // Entries are keyed by the key column as a string, and when two old rows share a
                // key the later one in the cursor wins. For example, in Cat under parentId 200
                // keyed by categoryId, the row with categoryId 5 and isFavorite 1 stores its
                // isFavorite and isLock values under "5".
                flags.put(cursor.getString(cursor.getColumnIndex(key)), kept);
            }
        } finally {
            cursor.close();
        }
        // The delete and the inserts run in one transaction: an exception before
        // setTransactionSuccessful rolls back the delete, and the old rows stay.
        db.beginTransaction();
        try {
            // After this, rows of the scope that are missing from the new list are gone along with
            // their flags; an empty list simply empties the scope.
            db.delete(table, where, args);
            for (Object row : rows) {
                ContentValues values = Rows.values(row);
                if (scope != null) {
                    // Set after Rows.values, so every stored row carries the scope the caller
                    // gave, whatever the downloaded object held.
                    values.put(Rows.quote(scope), scopeId);
                }
                // Looked up by the new row's key as a string, so a Long 5 finds the "5" read from
                // the cursor. Because it is applied after the downloaded values, the stored flags
                // override the ones that came with the download, while a new key keeps its own.
                ContentValues kept = flags.get(values.getAsString(Rows.quote(key)));
                if (kept != null) {
                    values.putAll(kept);
                }
                db.insert(table, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // Session

    /** The active code of the current login entry: the part of its type after "@", else "". */
    public static UserInfo getUserInfo() {
        LoginTypeEntry entry = LoginStore.getLoginEntry();
        String type = entry == null ? null : entry.getType();
        // indexOf finds the first '@', so "a@b@c" gives "b@c"; a null entry or a null type also
        // gives "".
        return new UserInfo(type != null && type.contains("@") ? type.substring(type.indexOf('@') + 1) : "");
    }

    /** For a code that is not stored yet (a login in progress). */
    public static UserInfo getUserInfo(String activeCode) {
        return new UserInfo(activeCode);
    }

    // The home screen's first channel: the login's live lists are loaded and stored as LiveActivity
    // loads them, then the first channel of the first group is emitted, on io then the main thread.

    private static <T> Observable<T> loadFirst(Callable<T> first, ObservableSource<?>... loaders) {
        // mergeArray subscribes to every loader at once and ignoreElements drops their items, so
        // first is called only after all of them complete. An error from any loader ends the chain
        // without calling first. If first throws, as get(0) does on an empty list, the subscriber
        // receives that as an error.
        return Observable.mergeArray(loaders).ignoreElements().andThen(Observable.fromCallable(first))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<Channel> loadFirstChannelQHD() {
        String code = getUserInfo().activeCode;
        String type = LoginStore.getLoginType();
        // The two QHD code login types load through the code endpoints; every other login type
        // uses the plain package and channel loaders with the same code.
        if (type.equals(LoginTypes.QHD_STREAM) || type.equals(LoginTypes.QHD_REMOTE)) {
            return loadFirst(DBManager::firstChannel, ApiClient.loadCodePackages(code),
                    ApiClient.loadCodeChannels(code));
        }
        return loadFirst(DBManager::firstChannel, ApiClient.loadPackages(code), ApiClient.loadChannels(code));
    }

    private static Channel firstChannel() {
        // Takes the first package of type "1", then its first channel in save order; get(0) throws
        // when there is no such package or channel.
        return getChannels(getQhdFirstPackages("1").get(0).id).get(0);
    }

    public static Observable<Chan> loadFirstChanIUD() {
        String code = getUserInfo().activeCode;
        // Takes the first live category under 300 (IUD), then its first channel.
        return loadFirst(() -> getChans(getCats(300).get(0).categoryId).get(0), ApiClient.loadCats(code),
                ApiClient.loadChans(code));
    }

    public static Observable<ChanSUB> loadFirstChanSUB() {
        String code = getUserInfo().activeCode;
        // Does the same for SUB: the first category under 200, then its first ChanSUB.
        return loadFirst(() -> getChanSUBs(getCats(200).get(0).categoryId).get(0), ApiClient.loadSubCats(code),
                ApiClient.loadChanSubs(code));
    }

    public static Observable<Chan> loadFirstChanIUDX() {
        LoginTypeEntry e = LoginStore.getLoginEntry();
        // Takes the url, user name and password from the current login entry to load the Xtream
        // streams and categories, then reads the first category under 600 and its first channel.
        return loadFirst(() -> getChans(getCats(600).get(0).categoryId).get(0),
                ApiClient.getXtreamStreams(e.getUrl(), e.getUserName(), e.getUserPwd(), "get_live_streams"),
                ApiClient.getXtreamCategories(e.getUrl(), e.getUserName(), e.getUserPwd(), "get_live_categories"));
    }

    // Live, QHD: Package + Channel

    public static List<Package> getQhdAllPackages(String type) {
        return list(Package.class, "type = ?", type);
    }

    /** The first package of the type, as a list of one (or none). */
    public static List<Package> getQhdFirstPackages(String type) {
        List<Package> packages = getQhdAllPackages(type);
        // subList returns a one-element view of the list; a list of zero or one package is
        // returned as it is.
        return packages.size() > 1 ? packages.subList(0, 1) : packages;
    }

    public static List<Channel> getChannels(long packId) {
        return list(Channel.class, "packId = ?", packId);
    }

    public static Channel getChannel(String name) {
        return first(Channel.class, "name = ?", name);
    }

    /** The channels of the package of the first channel saved. */
    public static List<Channel> getFirstChannel() {
        // The subquery takes the packId of the lowest rowid. On an empty table it is NULL, and
        // packId = NULL matches nothing, so the result is empty.
        return list(Channel.class, "packId = (SELECT packId FROM Channel ORDER BY rowid LIMIT 1)");
    }

    public static List<Channel> searchChannels(String keyword) {
        return list(Channel.class, "name LIKE ?", like(keyword));
    }

    public static List<Channel> getFavoriteChannels(boolean isFavorite) {
        // Passing false lists the channels that are not favourites; strings() sends the flag as
        // "1" or "0".
        return list(Channel.class, "isFavorite = ?", isFavorite);
    }

    public static void saveChannel(Channel channel) {
        // Writes only the two flags, onto every row with this ch; a channel not in the table
        // changes nothing, and the other columns stay as downloaded.
        exec("UPDATE Channel SET isFavorite = ?, isLock = ? WHERE ch = ?", channel.isFavorite, channel.isLock, channel.ch);
    }

    public static void savePackages(List<Package> packages) {
        // Has no scope, so the whole Package table is replaced, with isFavorite carried over by
        // id.
        replace(Package.class, null, null, "id", packages);
    }

    public static void saveChannels(List<Channel> channels) {
        // Replaces the whole Channel table, carrying the flags over by ch.
        replace(Channel.class, null, null, "ch", channels);
    }

    // Categories: live 200/300/600, SUB VOD 201/202

    public static List<Cat> getCats(long parentId) {
        return list(Cat.class, "parentId = ?", parentId);
    }

    public static Cat getCat(Long categoryId, String parentId) {
        // parentId is passed as a String, but every argument is bound as text anyway, so this
        // matches the same rows a number would.
        return first(Cat.class, "categoryId = ? AND parentId = ?", categoryId, parentId);
    }

    public static List<Cat> getSearchCats(Long parentId, String keyword) {
        return list(Cat.class, "parentId = ? AND categoryName LIKE ?", parentId, like(keyword));
    }

    /** The favourite SUB series: categories under 201. */
    public static List<Cat> getFavoriteSeries(boolean isFavorite) {
        return list(Cat.class, "parentId = ? AND isFavorite = ?", 201L, isFavorite);
    }

    public static void saveCat(Cat cat) {
        // Writes only isFavorite; isLock stays as stored.
        exec("UPDATE Cat SET isFavorite = ? WHERE categoryId = ? AND parentId = ?", cat.isFavorite, cat.categoryId, cat.parentId);
    }

    public static void saveCats(long parentId, List<Cat> cats) {
        // Replaces only the rows under this parentId, so saving the categories under 200 leaves
        // the rows under 201, 300 and 600 as they are.
        replace(Cat.class, "parentId", parentId, "categoryId", cats);
    }

    // Live, IUD (300) and Xtream (600): Chan

    public static List<Chan> getChans(long catId) {
        // Selects by catId alone, across the rows of both the 300 and 600 servers.
        return list(Chan.class, "catId = ?", catId);
    }

    public static Chan getChan(String channelTitle) {
        return first(Chan.class, "channelTitle = ?", channelTitle);
    }

    /** The channels of the category of the first channel saved. */
    public static List<Chan> getFirstChan() {
        return list(Chan.class, "catId = (SELECT catId FROM Chan ORDER BY rowid LIMIT 1)");
    }

    public static List<Chan> searchChans(String keyword) {
        return list(Chan.class, "channelTitle LIKE ?", like(keyword));
    }

    public static List<Chan> getFavoriteChans() {
        // Returns the favourites of both servers together, in save order.
        return list(Chan.class, "isFavorite = ?", true);
    }

    public static void saveChannel(Chan chan) {
        // channelId and catId together pick the row, so the same channel in another category keeps
        // its own flags.
        exec("UPDATE Chan SET isFavorite = ?, isLock = ? WHERE channelId = ? AND catId = ?",
                chan.isFavorite, chan.isLock, chan.channelId, chan.catId);
    }

    /** All the channels of one server: parentId 300 (IUD) or 600 (Xtream). */
    public static void saveChans(long parentId, List<Chan> chans) {
        // Flags are carried over by channelId within the server, so a channel listed in two
        // categories takes the flags of whichever old row the cursor returned last.
        replace(Chan.class, "parentId", parentId, "channelId", chans);
    }

    // Live, SUB (200): ChanSUB

    public static List<ChanSUB> getChanSUBs(long catId) {
        return list(ChanSUB.class, "catId = ?", catId);
    }

    public static ChanSUB getChanSUB(String channelTitle) {
        return first(ChanSUB.class, "channelTitle = ?", channelTitle);
    }

    public static List<ChanSUB> getFirstChanSUB() {
        // Works like getFirstChan, on the SUB table.
        return list(ChanSUB.class, "catId = (SELECT catId FROM ChanSUB ORDER BY rowid LIMIT 1)");
    }

    public static List<ChanSUB> searchChanSUBs(String keyword) {
        return list(ChanSUB.class, "channelTitle LIKE ?", like(keyword));
    }

    public static List<ChanSUB> getFavoriteChanSUBs() {
        return list(ChanSUB.class, "isFavorite = ?", true);
    }

    public static void saveChannel(ChanSUB chan) {
        // Writes both flags, keyed like the IUD rows by channelId and catId.
        exec("UPDATE ChanSUB SET isFavorite = ?, isLock = ? WHERE channelId = ? AND catId = ?",
                chan.isFavorite, chan.isLock, chan.channelId, chan.catId);
    }

    public static void saveChanSUBs(List<ChanSUB> chans) {
        // ChanSUB has no parentId column, so the whole table is replaced.
        replace(ChanSUB.class, null, null, "channelId", chans);
    }

    // VOD, SUB: VodChan (films under 202, episodes of the series under 201)

    public static List<VodChan> getVodChan(Long catId) {
        return list(VodChan.class, "catId = ?", catId);
    }

    public static List<VodChan> getSUBSearchContent(String type, String keyword) {
        // type selects the section to search in, and the keyword matches anywhere in channelTitle.
        return list(VodChan.class, "type = ? AND channelTitle LIKE ?", type, like(keyword));
    }

    public static List<VodChan> getFavoriteVodChan(boolean isFavorite, String type) {
        return list(VodChan.class, "isFavorite = ? AND type = ?", isFavorite, type);
    }

    public static void saveChannel(VodChan chan) {
        // Writes only isFavorite, since the VodChan table has no isLock column.
        exec("UPDATE VodChan SET isFavorite = ? WHERE channelId = ? AND catId = ?", chan.isFavorite, chan.channelId, chan.catId);
    }

    /** The items of one section: parentId 201 (series episodes) or 202 (films). */
    public static void saveVodChans(long parentId, List<VodChan> chans) {
        // Keeps the favourites of items whose channelId comes back in the same section.
        replace(VodChan.class, "parentId", parentId, "channelId", chans);
    }

    // VOD, IUD (301/302) and Xtream (601/602): CatIUD + VodChanIUD

    public static List<CatIUD> getCatIUDs(Long parentId) {
        return list(CatIUD.class, "parentId = ?", parentId);
    }

    public static List<VodChanIUD> getVodChanIUD(Long catId) {
        return list(VodChanIUD.class, "catId = ?", catId);
    }

    public static List<VodChanIUD> getVodChanIUDLike(String type, String keyword) {
        return list(VodChanIUD.class, "channelType = ? AND channelTitle LIKE ?", type, like(keyword));
    }

    /** The favourites of the type ("movie" or "series"). */
    public static List<VodChanIUD> getVodChanIUDByType(String type) {
        // Always filters on isFavorite = 1; there is no form of this query for non-favourites.
        return list(VodChanIUD.class, "channelType = ? AND isFavorite = ?", type, true);
    }

    public static void deleteVodChanIUDX() {
        // Removes the Xtream film and series items of both sections; their CatIUD categories under
        // 601 and 602 stay.
        exec("DELETE FROM VodChanIUD WHERE parentId IN (?, ?)", 601L, 602L);
    }

    public static void saveCatIUDs(long parentId, List<CatIUD> cats) {
        // CatIUD has no flag columns, so nothing is carried over and the section's categories are
        // simply replaced.
        replace(CatIUD.class, "parentId", parentId, "categoryId", cats);
    }

    public static void saveChannel(VodChanIUD chan) {
        exec("UPDATE VodChanIUD SET isFavorite = ? WHERE channelId = ? AND catId = ?", chan.isFavorite, chan.channelId, chan.catId);
    }

    /** The items of one section: parentId 301/601 (series) or 302/602 (films). */
    public static void saveVodChanIUDs(long parentId, List<VodChanIUD> chans) {
        // Favourites are carried over by channelId within the section.
        replace(VodChanIUD.class, "parentId", parentId, "channelId", chans);
    }

    // VOD, QHD: PackageFilm, PackageSeries, VodChannel

    public static List<PackageFilm> getPackagesFilmByType(String type) {
        return list(PackageFilm.class, "type = ?", type);
    }

    public static List<PackageSeries> getPackageSeriesByParentId(String... parentIds) {
        // Adds one placeholder per id, so ("101", "102") gives parentId IN (?, ?).
        StringBuilder in = new StringBuilder();
        for (int i = 0; i < parentIds.length; i++) {
            in.append(i == 0 ? "?" : ", ?");
        }
        // The cast hands the array over as the varargs array itself, giving one argument per
        // placeholder.
        return list(PackageSeries.class, "parentId IN (" + in + ")", (Object[]) parentIds);
    }

    public static List<PackageSeries> getPackagesSeriesByParentId(Long parentId) {
        return list(PackageSeries.class, "parentId = ?", parentId);
    }

    public static List<PackageSeries> getPackageSeriesLike(Long parentId, String keyword) {
        return list(PackageSeries.class, "parentId = ? AND name LIKE ?", parentId, like(keyword));
    }

    public static List<PackageSeries> getFavoritePackagesSeries(boolean isFavorite) {
        // Searches the whole series tree, under every parentId.
        return list(PackageSeries.class, "isFavorite = ?", isFavorite);
    }

    public static void savePackageSeries(PackageSeries series) {
        // Writes only isFavorite, matched on id alone.
        exec("UPDATE PackageSeries SET isFavorite = ? WHERE id = ?", series.isFavorite, series.id);
    }

    public static void savePackageSeries(List<PackageSeries> series) {
        // Replaces the whole table, keeping favourites by id.
        replace(PackageSeries.class, null, null, "id", series);
    }

    public static void savePackageFilms(List<PackageFilm> films) {
        // PackageFilm has no flag columns, so the whole table is just replaced.
        replace(PackageFilm.class, null, null, "id", films);
    }

    public static List<VodChannel> getVodChannels(Long packageId) {
        return list(VodChannel.class, "packageId = ?", packageId);
    }

    public static List<VodChannel> getVodChannelsLikes(Long packageId, String keyword) {
        return list(VodChannel.class, "packageId = ? AND name LIKE ?", packageId, like(keyword));
    }

    public static List<VodChannel> getVodFavoriteChannels(long packageId, boolean isFavorite) {
        // Limited to one package.
        return list(VodChannel.class, "packageId = ? AND isFavorite = ?", packageId, isFavorite);
    }

    public static void saveChannel(VodChannel channel) {
        // Matched on ch alone, so the same stream listed in two packages is marked in both.
        exec("UPDATE VodChannel SET isFavorite = ? WHERE ch = ?", channel.isFavorite, channel.ch);
    }

    /** The items of one package. */
    public static void saveVodChannels(long packageId, List<VodChannel> channels) {
        // Replaces only this package's items, keeping favourites by ch.
        replace(VodChannel.class, "packageId", packageId, "ch", channels);
    }

    // Apps

    public static void saveApps(AppEntry entry) {
        // With CONFLICT_REPLACE, an entry whose id already exists replaces that row; a null id
        // gets a new id from AUTOINCREMENT.
        db().insertWithOnConflict("AppEntry", null, Rows.values(entry), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static List<AppEntry> getApps(int groupId) {
        // groupId is bound as text and compared through the column's INTEGER affinity.
        return list(AppEntry.class, "groupId = ?", groupId);
    }

    public static void deleteAppEntry(AppEntry entry) {
        // Matched on id; an entry with a null id matches no row, since id = NULL is never true.
        exec("DELETE FROM AppEntry WHERE id = ?", entry.id);
    }
}
