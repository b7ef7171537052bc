/*
 * Checks LiveChannelView's left group list and right channel list for each login family. Database
 * loads finish inside each call because io and main-thread work run in place. fillDb gives every
 * source the same News and Sport layout, so every login is expected to show the same groups and
 * Sport rows. Groups are read from the first child of the view's parent and channels from the
 * second, which exists only once a group or search has produced a list. The last test drives
 * selectNext, selectPrevious and selectChannelAt through the ChannelSelectListener.
 */
package com.milenor.custombox.widget;

import static com.milenor.custombox.Fixtures.rows;
import static com.milenor.custombox.Fixtures.cat;
import static com.milenor.custombox.Fixtures.chan;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.milenor.custombox.DB.Chan;
import com.milenor.custombox.DB.ChanSUB;
import com.milenor.custombox.DB.Channel;
import com.milenor.custombox.DB.ChannelCallback;
import com.milenor.custombox.DB.DBManager;
import com.milenor.custombox.DB.LoginTypeEntry;
import com.milenor.custombox.DB.Package;
import com.milenor.custombox.util.LoginStore;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveChannelViewTest {

    @Before
    public void runLoadsInline() {
        // Both io and main-thread work run on the calling thread, so loads are done before the
        // next assertion without idling the looper.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void reset() {
        RxJavaPlugins.reset();
        // Both scheduler handlers must be removed, or later test classes would keep running in
        // place.
        RxAndroidPlugins.reset();
    }

    /**
     * With id 0 only the code entry is stored and selected (state 0). A positive id deselects the
     * code entry (state 1) and also stores an Xtream entry with that id, which becomes the active
     * login.
     */
    private static void login(String type, int id) {
        LoginTypeEntry code = new LoginTypeEntry();
        code.setType(type);
        code.setState(id == 0 ? 0 : 1);
        code.setLoginState(0);
        LoginStore.save(code);
        if (id > 0) {
            LoginTypeEntry xtream = new LoginTypeEntry();
            xtream.setId(id);
            xtream.setLoginState(0);
            LoginStore.save(xtream);
        }
    }

    /** Two groups each: packages with QHD channels, categories 300, 200 and 600 with their rows. */
    private static void fillDb() {
        Package news = new Package();
        news.id = 1L;
        news.name = "News";
        news.type = "1";
        Package sport = new Package();
        sport.id = 2L;
        sport.name = "Sport";
        sport.type = "1";
        DBManager.savePackages(Arrays.asList(news, sport));
        List<Channel> channels = new ArrayList<>();
        for (String name : new String[]{"BBC", "Eurosport", "Motors"}) {
            Channel channel = new Channel();
            channel.name = name;
            channel.ch = "http://tv/" + name;
            // BBC goes to package 1 (News), the other two to package 2 (Sport).
            channel.packId = name.equals("BBC") ? 1L : 2L;
            channels.add(channel);
        }
        DBManager.saveChannels(channels);
        DBManager.saveCats(300, Arrays.asList(cat(31, "News"), cat(32, "Sport")));
        DBManager.saveChans(300, Arrays.asList(chan(1, "CNN", 31), chan(2, "Eurosport", 32), chan(3, "Motors", 32)));
        DBManager.saveCats(200, Arrays.asList(cat(21, "News"), cat(22, "Sport")));
        List<ChanSUB> subs = new ArrayList<>();
        // The rows are built as Chan fixtures and copied into ChanSUB, the type saveChanSUBs
        // takes.
        for (Chan c : Arrays.asList(chan(1, "France 24", 21), chan(2, "Eurosport", 22), chan(3, "Motors", 22))) {
            ChanSUB sub = new ChanSUB();
            sub.channelId = c.channelId;
            sub.channelTitle = c.channelTitle;
            sub.catId = c.catId;
            subs.add(sub);
        }
        DBManager.saveChanSUBs(subs);
        DBManager.saveCats(600, Arrays.asList(cat(61, "News"), cat(62, "Sport")));
        DBManager.saveChans(600, Arrays.asList(chan(7, "Al Jazeera", 61), chan(8, "Eurosport", 62), chan(9, "Motors", 62)));
    }

    private static LiveChannelView view() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LiveChannelView view = new LiveChannelView(activity);
        activity.setContentView(view);
        return view;
    }

    private static ListView groups(LiveChannelView view) {
        // Reaches through package fields of the left view to its group ListView.
        return ((LeftLiveChannelView) view.getParentView().getChildAt(0)).pkgView.listView;
    }

    /** The channel rows shown, or none when no list is shown. */
    private static List<String> channels(LiveChannelView view) {
        // With fewer than two children no channel list has been added yet, so the result is an
        // empty list.
        if (view.getParentView().getChildCount() < 2) return new ArrayList<>();
        return rows(((ChannelListView) view.getParentView().getChildAt(1)).listView);
    }

    private static void click(ListView list, int position) {
        // The id passed equals the position.
        list.performItemClick(null, position, position);
    }

    @Test
    public void eachLoginShowsItsGroupsAndFavouritesAndAGroupListsItsChannels() {
        fillDb();
        // The second channel of category 62, Motors, becomes the favourite.
        Chan favourite = DBManager.getChans(62).get(1);
        favourite.setIsFavorite(true);
        DBManager.saveChannel(favourite);
        // Code prefixes 004, 002 and 003, then Xtream with id 1; each family gets a freshly built
        // view.
        for (Object[] family : new Object[][]{{"004@c", 0}, {"002@c", 0}, {"003@c", 0}, {null, 1}}) {
            login((String) family[0], (Integer) family[1]);
            LiveChannelView view = view();
            view.loadListByLoginType();
            assertEquals(Arrays.asList("News", "Sport"), rows(groups(view)));
            click(groups(view), 1);
            // Rows read as number, two spaces, title, numbered from 1 within the group.
            assertEquals(Arrays.asList("1  Eurosport", "2  Motors"), channels(view));
            // showDefaultList switches the left list to a single Favorites group.
            view.showDefaultList();
            assertEquals(Arrays.asList("Favorites"), rows(groups(view)));
        }
        // Xtream's favourite group, then the same after the flag is taken off and the list refreshed.
        LiveChannelView view = view();
        view.showDefaultList();
        click(groups(view), 0);
        assertEquals(Arrays.asList("1  Motors"), channels(view));
        favourite.setIsFavorite(false);
        DBManager.saveChannel(favourite);
        // refresh reloads the open group; with the flag removed, Motors drops out and no rows
        // remain.
        view.refresh();
        assertEquals(new ArrayList<String>(), channels(view));
    }

    @Test
    public void searchNeedsTwoCharactersAndClearingRemovesTheList() {
        fillDb();
        login("002@c", 0);
        LiveChannelView view = view();
        view.loadListByLoginType();
        LeftLiveChannelView left = (LeftLiveChannelView) view.getParentView().getChildAt(0);
        // One character shows no list; two characters search the names, and "CN" matches only CNN.
        left.searchET.setText("C");
        assertEquals(0, channels(view).size());
        left.searchET.setText("CN");
        assertEquals(Arrays.asList("1  CNN"), channels(view));
        // Clearing the text removes the list again.
        left.searchET.setText("");
        assertEquals(0, channels(view).size());
    }

    @Test
    public void nextAndPreviousWrapAndANumberSelectsItsRow() {
        fillDb();
        login("003@c", 0);
        LiveChannelView view = view();
        final List<String> played = new ArrayList<>();
        // Records each played title; with the 003 login the callbacks carry ChanSUB rows.
        view.setOnChannelClick(new LiveChannelView.ChannelSelectListener() {
            @Override
            public void onChannelSelected(ChannelCallback channel) {
                played.add(((ChanSUB) channel).channelTitle);
            }

            @Override
            public void onChannelFocused(ChannelCallback channel) {
            }
        });
        view.loadListByLoginType();
        // Opens Sport, whose rows are Eurosport and Motors.
        click(groups(view), 1);
        // Six calls give five plays, so one of these calls plays nothing; the expected order shows
        // the list wrapping in both directions between its two rows.
        view.selectNext();
        view.selectNext();
        view.selectNext();
        view.selectPrevious();
        view.selectChannelAt(2);
        view.selectChannelAt(3);
        assertEquals(Arrays.asList("Eurosport", "Motors", "Eurosport", "Motors", "Motors"), played);
    }
}
