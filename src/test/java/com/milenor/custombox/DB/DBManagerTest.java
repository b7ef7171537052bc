/*
 * Exercises DBManager persistence under Robolectric. It covers reloads that replace a parent's
 * rows while keeping the flags of rows that come back, favourite and substring queries for each
 * row family, first-group queries, separation by parent id, app entries, and the active code read
 * from the stored login entry. Small builders set only the fields the queries read. Each test
 * saves rows through DBManager and then reads them back, so several assertions depend on the order
 * in which rows are returned.
 */
package com.milenor.custombox.DB;

import static com.milenor.custombox.Fixtures.cat;
import static com.milenor.custombox.Fixtures.chan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.milenor.custombox.util.LoginStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    /**
     * Builds a ChanSUB with only id, title and category id set; every other field keeps its
     * default.
     */
    private static ChanSUB chanSub(int id, String title, long catId) {
        ChanSUB chan = new ChanSUB();
        chan.channelId = id;
        chan.channelTitle = title;
        chan.catId = catId;
        return chan;
    }

    private static Channel channel(String name, long packId) {
        Channel channel = new Channel();
        channel.name = name;
        channel.ch = "http://tv/" + name;
        channel.packId = packId;
        return channel;
    }

    private static CatIUD catIud(long id) {
        CatIUD cat = new CatIUD();
        cat.categoryId = id;
        return cat;
    }

    /**
     * The type string is what the type-filtered VOD queries below take as their first argument.
     */
    private static VodChanIUD vodIud(int id, String title, String type, long catId) {
        VodChanIUD chan = new VodChanIUD();
        chan.channelId = id;
        chan.channelTitle = title;
        chan.channelType = type;
        chan.catId = catId;
        return chan;
    }

    /**
     * A second saveChans for parent 300 stands for a reload. Id 1 returns renamed and must keep
     * the flags set in between, id 2 is absent and must vanish, and new id 3 arrives unflagged.
     */
    @Test
    public void reloadKeepsFavouriteAndLockFlagsOfReturningRows() {
        DBManager.saveChans(300, Arrays.asList(chan(1, "News", 5), chan(2, "Sport", 5)));
        Chan news = DBManager.getChan("News");
        news.setIsFavorite(true);
        news.setIsLock(true);
        DBManager.saveChannel(news);

        // Same parent with a new list: News becomes News HD, Sport is dropped and Music is added.
        DBManager.saveChans(300, Arrays.asList(chan(1, "News HD", 5), chan(3, "Music", 5)));

        List<Chan> chans = DBManager.getChans(5);
        assertEquals(2, chans.size());
        assertEquals("News HD", chans.get(0).channelTitle);
        // Row 0 is the returning channel and row 1 the new one; only the returning one may carry
        // the favourite and lock flags.
        assertTrue(chans.get(0).isFavorite && chans.get(0).isLock);
        assertFalse(chans.get(1).isFavorite || chans.get(1).isLock);
        assertNull(DBManager.getChan("Sport"));
    }

    /**
     * One favourite read and one substring search per row family: Channel, ChanSUB, VodChanIUD,
     * VodChan and PackageSeries.
     */
    @Test
    public void favouriteAndSearchQueriesPerFamily() {
        DBManager.saveChannels(Arrays.asList(channel("BBC One", 1), channel("CNN", 1)));
        Channel cnn = DBManager.getChannel("CNN");
        cnn.isFavorite = true;
        DBManager.saveChannel(cnn);
        assertEquals("CNN", DBManager.getFavoriteChannels(true).get(0).name);
        // "bc o" can match inside "BBC One" only if the search ignores case, since the name holds
        // "BC O" in upper case.
        assertEquals("BBC One", DBManager.searchChannels("bc o").get(0).name);

        DBManager.saveChanSUBs(Arrays.asList(chanSub(1, "Cartoons", 7), chanSub(2, "Movies", 7)));
        ChanSUB cartoons = DBManager.getChanSUB("Cartoons");
        cartoons.isFavorite = true;
        DBManager.saveChannel(cartoons);
        assertEquals(1, DBManager.getFavoriteChanSUBs().size());
        assertEquals("Movies", DBManager.searchChanSUBs("ovi").get(0).channelTitle);

        // Both titles contain "lien", so the count of 1 has to come from the "series" filter,
        // which picks Aliens.
        DBManager.saveVodChanIUDs(302, Arrays.asList(vodIud(1, "Alien", "movie", 9), vodIud(2, "Aliens", "series", 9)));
        assertEquals(1, DBManager.getVodChanIUDLike("series", "lien").size());
        assertTrue(DBManager.getVodChanIUDByType("movie").isEmpty());

        VodChan film = new VodChan();
        film.channelTitle = "Heat";
        film.type = "movie";
        DBManager.saveVodChans(202, Arrays.asList(film));
        assertEquals("Heat", DBManager.getSUBSearchContent("movie", "ea").get(0).channelTitle);

        PackageSeries series = new PackageSeries();
        series.id = 11L;
        series.parentId = 101L;
        series.name = "Drama";
        DBManager.savePackageSeries(Arrays.asList(series));
        // The series row is converted to a Package and back, so the favourite flag set on the
        // Package must survive packageToSeries and be stored under id 11.
        Package pkg = PackageUtil.seriesToPackages(DBManager.getPackageSeriesLike(101L, "ram")).get(0);
        pkg.isFavorite = true;
        DBManager.savePackageSeries(PackageUtil.packageToSeries(pkg));
        assertEquals(Long.valueOf(11), DBManager.getFavoritePackagesSeries(true).get(0).getId());
    }

    /**
     * Expects the first-* queries to return only the first group. Packs 2 and 3 give the two
     * channels of pack 2, categories 8 and 9 give one chan, and packages 4 and 5 give one first
     * package against two in all.
     */
    @Test
    public void firstChannelQueriesListTheFirstGroup() {
        // On an empty database the query returns an empty list, not null.
        assertTrue(DBManager.getFirstChannel().isEmpty());
        DBManager.saveChannels(Arrays.asList(channel("A", 2), channel("B", 2), channel("C", 3)));
        assertEquals(2, DBManager.getFirstChannel().size());

        DBManager.saveChans(600, Arrays.asList(chan(1, "X", 8), chan(2, "Y", 9)));
        assertEquals("X", DBManager.getFirstChan().get(0).channelTitle);
        assertEquals(1, DBManager.getFirstChan().size());

        Package first = new Package();
        first.id = 4L;
        first.type = "1";
        Package second = new Package();
        second.id = 5L;
        second.type = "1";
        DBManager.savePackages(Arrays.asList(first, second));
        assertEquals(1, DBManager.getQhdFirstPackages("1").size());
        assertEquals(2, DBManager.getQhdAllPackages("1").size());
    }

    /**
     * Categories with the same id under different parents must not overwrite each other. A second
     * save under parent 300 replaces its earlier list, so only "IUD 2" remains there.
     */
    @Test
    public void parentFamiliesStayApart() {
        DBManager.saveCats(200, Arrays.asList(cat(1, "SUB")));
        DBManager.saveCats(300, Arrays.asList(cat(1, "IUD")));
        DBManager.saveCats(600, Arrays.asList(cat(1, "Xtream")));
        DBManager.saveCats(300, Arrays.asList(cat(2, "IUD 2")));
        assertEquals("SUB", DBManager.getCats(200).get(0).categoryName);
        assertEquals("IUD 2", DBManager.getCats(300).get(0).categoryName);
        assertEquals(1, DBManager.getCats(300).size());
        assertEquals("Xtream", DBManager.getCats(600).get(0).categoryName);

        DBManager.saveCats(201, Arrays.asList(cat(7, "Lost")));
        DBManager.saveCats(202, Arrays.asList(cat(7, "Action")));
        // getCat takes the parent as a string; id 7 exists under both 201 and 202, and the "201"
        // lookup must return the 201 row.
        assertEquals("Lost", DBManager.getCat(7L, "201").getCategoryName());
        assertEquals("Lost", DBManager.getSearchCats(201L, "os").get(0).categoryName);

        // Each parent gets one category and one VOD item whose ids equal the parent number, so the
        // reads below can tell them apart.
        for (long parent : new long[]{301, 302, 601, 602}) {
            DBManager.saveCatIUDs(parent, Arrays.asList(catIud(parent)));
            DBManager.saveVodChanIUDs(parent, Arrays.asList(vodIud((int) parent, "V", "movie", parent)));
        }
        assertEquals(Long.valueOf(601), DBManager.getCatIUDs(601L).get(0).getParentId());
        // Expected to clear the items of parent 602 while leaving parent 302 in place.
        DBManager.deleteVodChanIUDX();
        assertEquals(1, DBManager.getVodChanIUD(302L).size());
        assertTrue(DBManager.getVodChanIUD(602L).isEmpty());
    }

    /**
     * Apps are grouped by the third AppEntry argument: two in group 0 and one in group 1, with
     * group 0 read back in save order.
     */
    @Test
    public void appsAreSavedListedByGroupAndDeleted() {
        DBManager.saveApps(new AppEntry("com.a", "A", 0L));
        DBManager.saveApps(new AppEntry("com.b", "B", 0L));
        DBManager.saveApps(new AppEntry("com.c", "C", 1L));
        List<AppEntry> apps = DBManager.getApps(0);
        assertEquals(2, apps.size());
        assertEquals("com.a", apps.get(0).getAppPackage());

        AppEntry first = apps.get(0);
        // Deletion goes through a new AppEntry carrying the id read back from the database, so
        // that stored id is what identifies the row.
        DBManager.deleteAppEntry(new AppEntry(first.getId(), "com.a", "A", 0L));
        assertEquals("com.b", DBManager.getApps(0).get(0).getAppPackage());
        assertEquals(1, DBManager.getApps(1).size());
    }

    /**
     * The code is the part of the login type after "@". "002@123456" yields 123456, while "002@",
     * like having no saved entry, yields an empty string.
     */
    @Test
    public void userInfoTakesTheCodeOfTheActiveEntry() {
        assertEquals("", DBManager.getUserInfo().activeCode);
        LoginTypeEntry entry = new LoginTypeEntry();
        entry.setLoginState(0);
        entry.setType("002@123456");
        LoginStore.save(entry);
        assertEquals("123456", DBManager.getUserInfo().activeCode);
        entry.setType("002@");
        LoginStore.save(entry);
        assertEquals("", DBManager.getUserInfo().activeCode);
    }
}
