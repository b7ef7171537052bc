/*
 * Shows a two-pane live-channel browser: a left menu of packages or categories, and to its right a
 * channel list that the user moves through with the remote. getActiveLoginType reads the stored
 * login type, and that type decides which of three data models is used: Channel rows grouped by
 * package, or Chan or ChanSUB rows grouped by category. Every database read runs on the io
 * scheduler, and its result comes back on the main thread. There it fills the left menu, or it
 * builds a ChannelListView that is added after the menu. Left-menu events from setupLeftListener
 * always clear the old list first. The fields channels, chans, chanSubs, position and disposable
 * hold the state shared by showing, stepping and key handling. Callers set a
 * ChannelSelectListener, then call showDefaultList and loadListByLoginType.
 */
package com.milenor.custombox.widget;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.g1001.g10launcher.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milenor.custombox.DB.Cat;
import com.milenor.custombox.DB.Chan;
import com.milenor.custombox.DB.ChanSUB;
import com.milenor.custombox.DB.Channel;
import com.milenor.custombox.DB.ChannelCallback;
import com.milenor.custombox.DB.DBManager;
import com.milenor.custombox.DB.LoginTypeEntry;
import com.milenor.custombox.DB.Package;
import com.milenor.custombox.util.LoginStore;
import com.milenor.custombox.util.LoginTypes;
import com.milenor.custombox.util.DeviceUtil;
import com.milenor.custombox.util.Logger;
import com.milenor.custombox.util.Prefs;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Channel picks and focus changes reach the outside only through the ChannelSelectListener set
 * with setOnChannelClick; without one, clicks and stepping do nothing.
 */
public class LiveChannelView extends LinearLayout {


    /**
     * Container from channel_layout. dispatchKeyEvent casts child 0 to LeftLiveChannelView and
     * child 1 to ChannelListView, so only the menu may sit before the channel list.
     */
    @BindView(R.id.live_channel_view)
    LinearLayout liveChannelView;

    @BindView(R.id.left_live_channel_view)
    LeftLiveChannelView leftLiveChannelView;

    /**
     * At most one of these three lists is non-null at a time, because each show method sets its
     * own list and nulls the other two. The selectNext, selectPrevious and selectChannelAt methods
     * read whichever one is set.
     */
    private List<Channel> channels = null;
    private List<Chan> chans = null;
    private List<ChanSUB> chanSubs = null;

    /**
     * Index of the current channel in the active list, or -1 when none is chosen. For example,
     * selectNext from -1 gives index 0.
     */
    private int position = -1;

    public LiveChannelView(Context context) {
        this(context, null);
    }

    public LiveChannelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveChannelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Holds only the most recent request. Each load or search method overwrites it, and
     * clearChannelViews and onDetachedFromWindow dispose whatever it holds then.
     */
    private Disposable disposable;

    /**
     * Returns the index of the first channel whose name equals the stored "last_channel" value. It
     * returns -1 when nothing is stored or no name matches, and callers take -1 to mean that no
     * row is restored.
     */
    private int findLastChannelIndex(List<Channel> channelList) {

        String lastChannelName = Prefs.getString("last_channel");
        if (TextUtils.isEmpty(lastChannelName)) {
            return -1;
        } else {
            for (int i = 0; i < channelList.size(); i++) {
                if (lastChannelName.equals(channelList.get(i).name)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Loads the channels of one package and shows them with the last channel restored. The caller
     * is expected to have cleared the old list already, because showChannels only appends.
     */
    private void loadChannelsByPackage(Long packageId) {

        // The DB call sits inside flatMap, so it runs at subscription time on the io thread rather
        // than on the caller's thread. If it throws, errorConsumer gets the error and no list is
        // added.
        disposable = Observable.just(packageId).flatMap(new Function<Long, Observable<List<Channel>>>() {
            @Override
            public Observable<List<Channel>> apply(final Long pkgId) throws Exception {
                return Observable.just(DBManager.getChannels(pkgId));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Channel>>() {
                    @Override
                    public void accept(List<Channel> channels) throws Exception {
                        showChannels(channels, false);
                    }
                }, errorConsumer);
    }

    /**
     * Makes channelList the active list and appends a new ChannelListView that shows it. When
     * isSearch is false and the last channel is in the list, the view starts on that row.
     */
    private void showChannels(final List<Channel> channelList, boolean isSearch) {

        channels = channelList;
        chans = null;
        chanSubs = null;
        final ChannelListView channelView = new ChannelListView(getContext());
        channelView.setChannel(channelList);

        int index = findLastChannelIndex(channelList);
        // Search results never restore a row, so position becomes -1 and the first selectNext
        // lands on index 0. For a normal load, position matches the restored row, or -1 when there
        // is none.
        position = isSearch ? -1 : index;
        if (index != -1 && !isSearch) {
            channelView.setPosition(index);
            channelView.getCircleFocus();
        }

        // The view is added after whatever children exist, which is why the callers clear first;
        // only then is the new list child 1.
        liveChannelView.addView(channelView);

        channelView.setOnAction(new ChannelListView.ChannelActionListener() {
            @Override
            public void onItemClick(int position) {
                // Keeps the field in line with the clicked row, so that selectNext and
                // selectPrevious step from there.
                LiveChannelView.this.position = position;
                if (channelListener != null) {
                    // Uses the list captured for this view rather than the field. Clicks in this
                    // view therefore always map to the rows it was built with.
                    channelListener.onChannelSelected(channelList.get(position));
                }
            }

            @Override
            public void onItemFocused(int position) {
                if (channelListener != null) {
                    channelListener.onChannelFocused(channelList.get(position));
                }
            }
        });

    }

    /**
     * Same rule as findLastChannelIndex, matched against getChannelTitle of each Chan.
     */
    private int findLastChanIndex(List<Chan> chans) {

        String lastChannelName = Prefs.getString("last_channel");
        if (TextUtils.isEmpty(lastChannelName)) {
            return -1;
        } else {
            for (int i = 0; i < chans.size(); i++) {
                if (lastChannelName.equals(chans.get(i).getChannelTitle())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Maps a left-menu row to its package. The favorites entry goes through the favorites query,
     * and every other entry loads its package's channels. An index past the end of the list does
     * nothing.
     */
    private void onPackageSelected(int position) {
        List<Package> packages = leftLiveChannelView.getPackages();
        if (packages != null && packages.size() > position) {
            Package pkg = packages.get(position);
            // the favorites entry has its own fixed id
            if (pkg.getId() == 10301155) {
                loadFavoriteChannels();
            } else {
                loadChannelsByPackage(pkg.getId());
            }

        }
    }

    /**
     * Loads the Chan rows of one category on the io thread and shows them with the last channel
     * restored.
     */
    private void loadChansByCategory(Long categoryId) {

        disposable = Observable.just(categoryId).flatMap(new Function<Long, Observable<List<Chan>>>() {
            @Override
            public Observable<List<Chan>> apply(Long catId) throws Exception {
                return Observable.just(DBManager.getChans(catId));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Chan>>() {
                    @Override
                    public void accept(List<Chan> chanList) throws Exception {
                        showChans(chanList, false);
                    }
                }, errorConsumer);
    }

    /**
     * Searches ChanSUB rows by keyword. The old list is cleared only in the result callback, so it
     * stays on screen until the results arrive.
     */
    private void searchChanSubs(String keyword) {

        disposable = Observable.just(keyword).flatMap(new Function<String, Observable<List<ChanSUB>>>() {
            @Override
            public Observable<List<ChanSUB>> apply(String kw) throws Exception {
                return Observable.just(DBManager.searchChanSUBs(kw));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ChanSUB>>() {
                    @Override
                    public void accept(List<ChanSUB> chanSubList) throws Exception {
                        clearChannelViews();
                        showChanSubs(chanSubList, true);
                    }
                }, errorConsumer);
    }

    /**
     * The Chan version of showChannels: it sets chans as the active list, nulls the other two,
     * restores the last channel unless searching, and appends the view.
     */
    private void showChans(final List<Chan> chanList, boolean isSearch) {

        chans = chanList;
        channels = null;
        chanSubs = null;
        final ChannelListView channelView = new ChannelListView(getContext());
        channelView.setChans(chanList);

        int index = findLastChanIndex(chanList);
        position = isSearch ? -1 : index;
        if (index != -1 && !isSearch) {
            channelView.setPosition(index);
            channelView.getCircleFocus();
        }

        liveChannelView.addView(channelView);

        channelView.setOnAction(new ChannelListView.ChannelActionListener() {
            @Override
            public void onItemClick(int position) {
                LiveChannelView.this.position = position;
                if (channelListener != null) {
                    channelListener.onChannelSelected(chanList.get(position));
                }
            }

            @Override
            public void onItemFocused(int position) {
                if (channelListener != null) {
                    channelListener.onChannelFocused(chanList.get(position));
                }
            }
        });

    }

    /**
     * Same rule as findLastChannelIndex, matched against getChannelTitle of each ChanSUB.
     */
    private int findLastChanSubIndex(List<ChanSUB> chanSubList) {

        String lastChannelName = Prefs.getString("last_channel");
        if (TextUtils.isEmpty(lastChannelName)) {
            return -1;
        } else {
            for (int i = 0; i < chanSubList.size(); i++) {
                if (lastChannelName.equals(chanSubList.get(i).getChannelTitle())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Category dispatch for the Chan model. The favorites id goes to loadFavoriteChans, any other
     * category loads its own Chan rows, and a position outside the list does nothing.
     */
    private void onCategorySelected(int position) {
        List<Cat> cats = leftLiveChannelView.getCats();
        if (cats != null && cats.size() > position) {
            Cat cat = cats.get(position);
            if (cat.categoryId == 10301155L) {
                loadFavoriteChans();
            } else {
                loadChansByCategory(cat.getCategoryId());
            }
        }
    }

    /**
     * Loads the ChanSUB rows of one category on the io thread and shows them with the last channel
     * restored.
     */
    private void loadChanSubsByCategory(Long categoryId) {

        disposable = Observable.just(categoryId).flatMap(new Function<Long, Observable<List<ChanSUB>>>() {
            @Override
            public Observable<List<ChanSUB>> apply(Long catId) throws Exception {
                return Observable.just(DBManager.getChanSUBs(catId));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ChanSUB>>() {
                    @Override
                    public void accept(List<ChanSUB> chanSubList) throws Exception {
                        showChanSubs(chanSubList, false);
                    }
                }, errorConsumer);
    }

    /**
     * Searches Chan rows by keyword; the results replace the current list once they arrive.
     */
    private void searchChans(String keyword) {

        disposable = Observable.just(keyword).flatMap(new Function<String, Observable<List<Chan>>>() {
            @Override
            public Observable<List<Chan>> apply(String kw) throws Exception {
                return Observable.just(DBManager.searchChans(kw));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Chan>>() {
                    @Override
                    public void accept(List<Chan> chanList) throws Exception {
                        clearChannelViews();
                        showChans(chanList, true);
                    }
                }, errorConsumer);
    }

    /**
     * The ChanSUB version of showChannels, with the same ordering, restore and click rules.
     */
    private void showChanSubs(final List<ChanSUB> chanSubList, boolean isSearch) {

        chanSubs = chanSubList;
        chans = null;
        channels = null;
        final ChannelListView channelView = new ChannelListView(getContext());
        channelView.setChanSUBs(chanSubList);

        int index = findLastChanSubIndex(chanSubList);
        position = isSearch ? -1 : index;
        if (index != -1 && !isSearch) {
            channelView.setPosition(index);
            channelView.getCircleFocus();
        }

        liveChannelView.addView(channelView);

        channelView.setOnAction(new ChannelListView.ChannelActionListener() {
            @Override
            public void onItemClick(int position) {
                LiveChannelView.this.position = position;
                if (channelListener != null) {
                    channelListener.onChannelSelected(chanSubList.get(position));
                }
            }

            @Override
            public void onItemFocused(int position) {
                if (channelListener != null) {
                    channelListener.onChannelFocused(chanSubList.get(position));
                }
            }
        });

    }

    /**
     * Category dispatch for the ChanSUB model. It uses the same favorites id check as
     * onCategorySelected but calls the ChanSUB loaders.
     */
    private void onCategorySelectedAlt(int position) {
        List<Cat> cats = leftLiveChannelView.getCats();
        if (cats != null && cats.size() > position) {
            Cat cat = cats.get(position);
            if (cat.categoryId == 10301155L) {
                loadFavoriteChanSubs();
            } else {
                loadChanSubsByCategory(cat.getCategoryId());
            }
        }
    }

    /**
     * Searches Channel rows, the package model, by keyword; the results replace the current list
     * once they arrive.
     */
    private void searchChannels(String keyword) {

        disposable = Observable.just(keyword).flatMap(new Function<String, Observable<List<Channel>>>() {
            @Override
            public Observable<List<Channel>> apply(String kw) throws Exception {
                return Observable.just(DBManager.searchChannels(kw));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Channel>>() {
                    @Override
                    public void accept(List<Channel> channelList) throws Exception {
                        clearChannelViews();
                        showChannels(channelList, true);
                    }
                }, errorConsumer);
    }


    /**
     * Finds the left-menu index of the category that holds the last Chan. It looks the Chan up by
     * the stored name, takes its catId and compares that with each category id. It returns -1 when
     * nothing is stored, the name is unknown or no category matches. It is called from the result
     * callbacks of loadCatsId300 and loadCatsId600, so its DB lookups run on the main thread.
     */
    private int findCatIndexByChan(List<Cat> categories) {

        String lastChannelName = Prefs.getString("last_channel");
        if (TextUtils.isEmpty(lastChannelName)) {
            return -1;
        } else {
            if (DBManager.getChan(lastChannelName) != null) {
                long catId = DBManager.getChan(lastChannelName).getCatId();
                for (int i = 0; i < categories.size(); i++) {
                    if (catId == categories.get(i).getCategoryId()) {
                        return i;
                    }
                }
            }
            return -1;
        }
    }

    /**
     * Same as findCatIndexByChan, but looks the stored name up as a ChanSUB. loadCatsId200 uses it
     * for the ChanSUB model.
     */
    private int findCatIndexByChanSub(List<Cat> categories) {

        String lastChannelName = Prefs.getString("last_channel");
        if (TextUtils.isEmpty(lastChannelName)) {
            return -1;
        } else {
            if (DBManager.getChanSUB(lastChannelName) != null) {
                long catId = DBManager.getChanSUB(lastChannelName).getCatId();
                for (int i = 0; i < categories.size(); i++) {
                    if (catId == categories.get(i).getCategoryId()) {
                        return i;
                    }
                }
            }
            return -1;
        }
    }

    /**
     * Inflates channel_layout into this view and binds the fields. It then fixes the left menu to
     * the menu_width dimension at full height, so the channel list gets the rest of the row. The
     * left listener is wired here, once per instance.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.channel_layout, this);
        ButterKnife.bind(this);

        int menuWidth = getResources().getDimensionPixelOffset(R.dimen.menu_width);
        leftLiveChannelView.setLayoutParams(new LinearLayout.LayoutParams(menuWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        setupLeftListener();

    }

    /**
     * Parses the stored JSON list of login entries, and the first entry with both state and
     * loginState equal to 0 decides the result. With id 0, the result is the part of its type
     * before '@'; for example "abc@def" gives "abc". With any other id the result is "600". An
     * empty preference, or no entry matching, gives "", and the callers then load nothing.
     */
    private String getActiveLoginType() {
        String strResponseLogin = Prefs.getString("login server type select", "");
        if (TextUtils.isEmpty(strResponseLogin)) {
            return "";
        } else {

            Type type = new TypeToken<ArrayList<LoginTypeEntry>>() {
            }.getType();
            Gson gson = new Gson();
            List<LoginTypeEntry> listData = gson.fromJson(strResponseLogin, type);
            for (int i = 0; i < listData.size(); i++) {

                LoginTypeEntry mData = listData.get(i);
                if (mData.getState() == 0 && mData.getLoginState() == 0) {
                    if (mData.getId() == 0) {
                        return extractLoginType(mData.getType());
                    } else {
                        return "600";
                    }

                }
            }
            return "";
        }
    }

    /**
     * Gives the left menu a single favorites package, with the same fixed id that
     * onPackageSelected checks for. A click on it therefore loads favorite channels before the
     * real packages are fetched.
     */
    private void addFavoritePackage() {
        List<Package> packages = new ArrayList<Package>();
        Package pkg = new Package();
        pkg.setName(getContext().getString(R.string.favorite));
        pkg.setId(10301155L);
        packages.add(pkg);
        leftLiveChannelView.setData(packages);
    }

    /**
     * Gives the left menu a single favorites category with the id that onCategorySelected and
     * onCategorySelectedAlt check for.
     */
    private void addFavoriteCat() {
        List<Cat> cats = new ArrayList<Cat>();
        Cat cat = new Cat();
        cat.setCategoryName(getContext().getString(R.string.favorite));
        cat.setCategoryId(10301155L);
        cats.add(cat);
        leftLiveChannelView.setCatData(cats);
    }

    /**
     * Builds the same single favorites category as addFavoriteCat; showDefaultList calls it for
     * the CHAN_SUB_LOGIN_TYPE branch.
     */
    private void addFavoriteCatAlt() {
        List<Cat> cats = new ArrayList<Cat>();
        Cat cat = new Cat();
        cat.setCategoryName(getContext().getString(R.string.favorite));
        cat.setCategoryId(10301155L);
        cats.add(cat);
        leftLiveChannelView.setCatData(cats);
    }


    /**
     * Routes left-menu events by the active login type. Types matching 001 or 004 use packages and
     * Channel rows. CHAN_SUB_LOGIN_TYPE uses categories and ChanSUB rows. "600" and
     * CHAN_LOGIN_TYPE use categories and Chan rows. Any other type clears the list and loads
     * nothing.
     */
    private void setupLeftListener() {
        leftLiveChannelView.setLeftViewListener(new LeftLiveChannelView.LeftViewListener() {
            @Override
            public void onLeftSelected(int position) {

                Logger.log("onItemSelect :" + position);
                // Clearing first drops the old list and disposes any pending request, so the list
                // loaded next becomes child 1 and a late result from an earlier row cannot be
                // added as well.
                clearChannelViews();
                String videoType = getActiveLoginType();
                if (!TextUtils.isEmpty(videoType)) {
                    // This handler compares "001" and "004" with equals. onLeftClicked,
                    // onLeftSearch and loadListByLoginType test with contains, so a type that only
                    // contains one of these codes takes different branches in different handlers.
                    if (!videoType.equals("001") && !videoType.equals("004")) {
                        if (videoType.equals(LoginTypes.CHAN_SUB_LOGIN_TYPE)) {
                            onCategorySelectedAlt(position);
                        } else if (videoType.equals("600") || videoType.equals(LoginTypes.CHAN_LOGIN_TYPE)) {
                            onCategorySelected(position);
                        }
                    } else {
                        onPackageSelected(position);
                    }
                }
            }

            @Override
            public void onLeftClicked(int position) {
                // refresh also reaches this handler, so a refresh reloads the chosen row through
                // the same clear-then-load path.
                clearChannelViews();
                String videoType = getActiveLoginType();
                if (!TextUtils.isEmpty(videoType)) {
                    if (!videoType.contains("001") && !videoType.contains("004")) {
                        if (videoType.equals(LoginTypes.CHAN_SUB_LOGIN_TYPE)) {
                            onCategorySelectedAlt(position);
                        } else if (videoType.equals("600") || videoType.equals(LoginTypes.CHAN_LOGIN_TYPE)) {
                            onCategorySelected(position);
                        }
                    } else {
                        onPackageSelected(position);
                    }
                }
            }

            @Override
            public void onLeftCleared() {
                // Leaves only the left menu and cancels any pending load.
                clearChannelViews();
            }

            @Override
            public void onLeftSearch(String kw) {
                // Search does not clear the list here. Each search method clears it in its own
                // result callback, so the old rows stay until the new ones arrive.
                String videoType = getActiveLoginType();
                if (!TextUtils.isEmpty(videoType)) {
                    Logger.log("current search :" + kw);

                    if (!videoType.contains("001") && !videoType.contains("004")) {
                        if (videoType.equals(LoginTypes.CHAN_SUB_LOGIN_TYPE)) {
                            // Only keywords of two or more characters trigger a search; shorter
                            // input leaves the current list as it is.
                            if (!TextUtils.isEmpty(kw) && kw.length() > 1) {
                                searchChanSubs(kw);
                            }
                        } else if (videoType.equals("600") || videoType.equals(LoginTypes.CHAN_LOGIN_TYPE)) {
                            if (!TextUtils.isEmpty(kw) && kw.length() > 1) {
                                searchChans(kw);
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(kw) && kw.length() > 1) {
                            searchChannels(kw);
                        }
                    }
                }
            }
        });
    }

    /**
     * Removes every child from the last one down to index 1 and keeps the left menu at index 0.
     * Going backwards keeps the remaining indexes valid; for example, with 3 children it removes
     * index 2, then index 1. With fewer than 2 children nothing is removed, but the pending
     * request is still disposed.
     */
    private void clearChannelViews() {
        final int count = liveChannelView.getChildCount();
        if (count >= 2) {
            for (int i = count - 1; i > 0; i--) {
                liveChannelView.removeViewAt(i);
            }

        }

        // Disposing stops a request that has not delivered yet, so its result cannot append a list
        // after the menu has moved on.
        if (disposable != null) {
            disposable.dispose();
        }
    }


    /**
     * Loads the favorite channels for the package model; the boolean passed to the DB call is
     * always true here. The result is shown like any package's channels, with the last channel
     * restored.
     */
    private void loadFavoriteChannels() {
        disposable = Observable.just(true).flatMap(new Function<Boolean, Observable<List<Channel>>>() {


            @Override
            public Observable<List<Channel>> apply(Boolean aBoolean) throws Exception {

                return Observable.just(DBManager.getFavoriteChannels(aBoolean));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Channel>>() {
                    @Override
                    public void accept(List<Channel> channels) throws Exception {
                        // Logs only the size; the list itself is passed on unchanged.
                        Logger.log("favorite data size : " + channels.size());
                        showChannels(channels, false);
                    }
                }, errorConsumer);

    }

    /**
     * Loads the favorite Chan rows and shows them with the last channel restored.
     */
    private void loadFavoriteChans() {

        disposable = Observable.just(true).flatMap(new Function<Boolean, Observable<List<Chan>>>() {


            @Override
            public Observable<List<Chan>> apply(Boolean aBoolean) throws Exception {

                return Observable.just(DBManager.getFavoriteChans());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Chan>>() {
                    @Override
                    public void accept(List<Chan> channels) throws Exception {
                        showChans(channels, false);
                    }
                }, errorConsumer);

    }

    /**
     * Loads the favorite ChanSUB rows and shows them with the last channel restored.
     */
    private void loadFavoriteChanSubs() {

        disposable = Observable.just(true).flatMap(new Function<Boolean, Observable<List<ChanSUB>>>() {


            @Override
            public Observable<List<ChanSUB>> apply(Boolean aBoolean) throws Exception {

                return Observable.just(DBManager.getFavoriteChanSUBs());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ChanSUB>>() {
                    @Override
                    public void accept(List<ChanSUB> channels) throws Exception {
                        showChanSubs(channels, false);
                    }
                }, errorConsumer);

    }

    /**
     * Replaces the left menu with the package list, then focuses the package that holds the last
     * channel. The DB call always gets the fixed argument "1".
     */
    private void loadPackages() {
        disposable = Observable.just("1").flatMap(new Function<String, Observable<List<Package>>>() {
            @Override
            public Observable<List<Package>> apply(String s) throws Exception {
                return Observable.just(DBManager.getQhdAllPackages(s));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Package>>() {
                    @Override
                    public void accept(List<Package> packages) throws Exception {

                        leftLiveChannelView.setData(packages);

                        // The index is -1 when no package matches, and pkgView receives that -1 as
                        // is; getLeftViewFocus and refresh treat -1 as "no row chosen".
                        int index = findLastPackageIndex(packages);
                        leftLiveChannelView.pkgView.setPosition(index);
                        leftLiveChannelView.pkgView.getFocus();
                    }
                }, errorConsumer);
    }


    /**
     * Finds the left-menu index of the package holding the last Channel: it looks the channel up
     * by the stored name, reads its packId and compares that with each package id. It returns -1
     * when nothing is stored, the name is unknown or no id matches.
     */
    private int findLastPackageIndex(List<Package> packages) {

        String lastChannelName = Prefs.getString("last_channel");
        if (TextUtils.isEmpty(lastChannelName)) {
            return -1;
        } else {
            if (DBManager.getChannel(lastChannelName) != null) {
                long pkgId = DBManager.getChannel(lastChannelName).getPackId();
                for (int i = 0; i < packages.size(); i++) {
                    if (pkgId == packages.get(i).getId()) {
                        return i;
                    }
                }
            } else {
                return -1;
            }

        }
        return -1;
    }

    /**
     * Loads the categories for id 200, the set used by the ChanSUB model. It then focuses the
     * category that holds the last ChanSUB, or gets position -1 when there is none.
     */
    private void loadCatsId200() {
        disposable = Observable.just(200L).flatMap(new Function<Long, Observable<List<Cat>>>() {


            @Override
            public Observable<List<Cat>> apply(Long id) throws Exception {
                return Observable.just(DBManager.getCats(id));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Cat>>() {
                    @Override
                    public void accept(List<Cat> cats) throws Exception {

                        leftLiveChannelView.setCatData(cats);

                        int index = findCatIndexByChanSub(cats);

                        leftLiveChannelView.pkgView.setPosition(index);
                        leftLiveChannelView.pkgView.getFocus();

                    }
                }, errorConsumer);
    }

    /**
     * Loads the categories for id 300, the set used by CHAN_LOGIN_TYPE. It focuses the category
     * that holds the last Chan.
     */
    private void loadCatsId300() {
        disposable = Observable.just(300L).flatMap(new Function<Long, Observable<List<Cat>>>() {


            @Override
            public Observable<List<Cat>> apply(Long id) throws Exception {
                return Observable.just(DBManager.getCats(id));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Cat>>() {
                    @Override
                    public void accept(List<Cat> cats) throws Exception {

                        leftLiveChannelView.setCatData(cats);

                        int index = findCatIndexByChan(cats);

                        leftLiveChannelView.pkgView.setPosition(index);
                        leftLiveChannelView.pkgView.getFocus();

                    }
                }, errorConsumer);
    }


    /**
     * Shared error handler for every request. It only logs the error, so a failed load ends that
     * request with no list added and no retry.
     */
    private Consumer<Throwable> errorConsumer = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            Logger.log(throwable.toString());
        }
    };


    /**
     * Returns the text before the first '@' when the string has at least two parts after the
     * split. For example, "abc@def" gives "abc". "abc" gives "", and so does "abc@", because split
     * drops the trailing empty part and leaves one element.
     */
    public String extractLoginType(String type) {
        if (!TextUtils.isEmpty(type)) {
            String[] datas = type.split("@");
            if (datas.length >= 2) {

                return datas[0];

            }
        }
        return "";
    }


    /**
     * Fills the left menu for the active login type. The contains test runs first, so any type
     * that contains 001 or 004 loads packages even if it would equal one of the constants below.
     * The other types need an exact match, and an unknown or empty type loads nothing.
     */
    public void loadListByLoginType() {

        String videoType = getActiveLoginType();
        if (!TextUtils.isEmpty(videoType)) {
            if (videoType.contains("001") || videoType.contains("004")) {
                loadPackages();
            } else if (videoType.equals(LoginTypes.CHAN_LOGIN_TYPE)) {
                loadCatsId300();
            } else if (videoType.equals(LoginTypes.CHAN_SUB_LOGIN_TYPE)) {
                loadCatsId200();
            } else if (videoType.equals("600")) {
                loadCatsId600();

            }
        }


    }

    /**
     * Selects a channel by its 1-based number in the active list. For example, chan 3 in a list of
     * 5 selects index 2 and sets position to 2. The channels list is tried first. If it is unset,
     * empty or shorter than chan, the first of chans or chanSubs that is non-empty and long enough
     * is used instead. When none fits, nothing changes.
     */
    public void selectChannelAt(int chan) {

        if (channels == null || channels.size() <= 0 || channels.size() < chan) {
            if (chans != null && chans.size() > 0 && chans.size() >= chan) {
                if (channelListener == null) return;
                position = chan - 1;
                channelListener.onChannelSelected(chans.get(chan - 1));
            } else if (chanSubs != null && chanSubs.size() > 0 && chanSubs.size() >= chan) {
                if (channelListener == null) return;
                position = chan - 1;
                channelListener.onChannelSelected(chanSubs.get(chan - 1));
            }
        } else {
            if (channelListener == null) return;
            position = chan - 1;
            channelListener.onChannelSelected(channels.get(chan - 1));
        }
    }

    /**
     * Shows only the favorite entry in the left menu, chosen by the stored login type rather than
     * getActiveLoginType. This is a placeholder until loadListByLoginType replaces the data.
     */
    public void showDefaultList() {
        // The stored login type is read directly here; loadListByLoginType instead derives the
        // type from the JSON list of login entries.
        String videoType = LoginStore.getLoginType();
        if (!TextUtils.isEmpty(videoType)) {
            if (videoType.contains("001") || videoType.contains("004")) {
                addFavoritePackage();
            } else if (videoType.equals(LoginTypes.CHAN_LOGIN_TYPE)) {
                addFavoriteCat();
            } else if (videoType.equals(LoginTypes.CHAN_SUB_LOGIN_TYPE)) {
                addFavoriteCatAlt();
            } else if (videoType.equals("600")) {
                addFavoriteCat();
            }
        }
    }

    /**
     * Steps back one row with wraparound and tells the listener about the new channel. A position
     * of -1 is treated as 0, so it moves to the last row. For example, with 4 rows, position 0 or
     * -1 becomes 3, since (0 - 1 + 4) % 4 = 3.
     */
    public void selectPrevious() {
        if (channels != null && channels.size() > 0) {
            if (channelListener == null) return;
            position = (Math.max(position, 0) - 1 + channels.size()) % channels.size();
            channelListener.onChannelSelected(channels.get(position));
        } else if (chans != null && chans.size() > 0) {
            if (channelListener == null) return;
            position = (Math.max(position, 0) - 1 + chans.size()) % chans.size();
            channelListener.onChannelSelected(chans.get(position));
        } else if (chanSubs != null && chanSubs.size() > 0) {
            if (channelListener == null) return;
            position = (Math.max(position, 0) - 1 + chanSubs.size()) % chanSubs.size();
            channelListener.onChannelSelected(chanSubs.get(position));
        }
    }

    /**
     * Steps forward one row with wraparound. With 4 rows, position 3 becomes 0 and position -1
     * becomes 0.
     */
    public void selectNext() {
        if (channels != null && channels.size() > 0) {
            if (channelListener == null) return;
            position = (position + 1) % channels.size();
            channelListener.onChannelSelected(channels.get(position));
        } else if (chans != null && chans.size() > 0) {
            if (channelListener == null) return;
            position = (position + 1) % chans.size();
            channelListener.onChannelSelected(chans.get(position));
        } else if (chanSubs != null && chanSubs.size() > 0) {
            if (channelListener == null) return;
            position = (position + 1) % chanSubs.size();
            channelListener.onChannelSelected(chanSubs.get(position));
        }
    }

    /**
     * On ACTION_DOWN of DPAD_LEFT or DPAD_RIGHT, moves focus between the left menu and the channel
     * list and consumes the key. The LTR branch runs for LEFT in LTR layouts and for RIGHT in RTL
     * layouts, so the two directions are mirrored by layout direction. Other keys pass through.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                Logger.log("liveChannelView left");
                if (DeviceUtil.isLeftToRight(getContext())) {
                    final int count = liveChannelView.getChildCount();
                    // While the search field has focus, the key goes to the default handling, so
                    // the text cursor can move inside the field, and the event is still reported
                    // as consumed.
                    if (leftLiveChannelView.searchET.isFocused()) {
                        super.dispatchKeyEvent(event);
                        return true;
                    } else if (count > 1) {
                        final ChannelListView listView = (ChannelListView) liveChannelView.getChildAt(1);
                        if (listView.listView.isFocused()) {
                            LeftLiveChannelView leftView = (LeftLiveChannelView) liveChannelView.getChildAt(0);
                            if (leftView.pkgView.getPosition() == -1) {
                                leftView.getSearchFocus();
                            } else {
                                leftView.pkgView.refocus();
                            }
                        }
                    }
                    // In LTR layouts this key is always consumed, even when focus did not move, so
                    // it never leaves this view toward the left.
                    return true;
                } else if (leftLiveChannelView.pkgView.listView.isFocused() || leftLiveChannelView.searchET.isFocused()) {
                    final int count = liveChannelView.getChildCount();
                    Logger.log("liveChannelView isFocused count " + count);
                    if (count > 1) {
                        final ChannelListView listView = (ChannelListView) liveChannelView.getChildAt(1);
                        // The list is focused only when canFocus allows it. The key is consumed
                        // either way.
                        if (listView.canFocus()) {
                            listView.getCircleFocus();
                        }
                    }
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                Logger.log("liveChannelView right");
                // Mirror of the LEFT handling: in RTL layouts RIGHT leads from the list back to
                // the menu, and in LTR it leads from the menu into the list.
                if (!DeviceUtil.isLeftToRight(getContext())) {
                    final int count = liveChannelView.getChildCount();
                    if (leftLiveChannelView.searchET.isFocused()) {
                        super.dispatchKeyEvent(event);
                        return true;
                    } else if (count > 1) {
                        final ChannelListView listView = (ChannelListView) liveChannelView.getChildAt(1);
                        if (listView.listView.isFocused()) {
                            LeftLiveChannelView leftView = (LeftLiveChannelView) liveChannelView.getChildAt(0);
                            if (leftView.pkgView.getPosition() == -1) {
                                leftView.getSearchFocus();
                            } else {
                                leftView.pkgView.refocus();
                            }
                        }

                    }
                    return true;
                } else if (leftLiveChannelView.pkgView.listView.isFocused() || leftLiveChannelView.searchET.isFocused()) {
                    final int count = liveChannelView.getChildCount();
                    Logger.log("liveChannelView isFocused count " + count);
                    if (count > 1) {
                        final ChannelListView listView = (ChannelListView) liveChannelView.getChildAt(1);
                        if (listView.canFocus()) {
                            listView.getCircleFocus();
                        }
                    }
                    return true;
                }
            }
        }
        // Key-ups and all other keys, and any LEFT or RIGHT press that no branch above handles, go
        // to the normal focus search.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Loads the categories for id 600 and focuses the category that holds the last Chan. It
     * matches the "600" branch of loadListByLoginType and uses the same Chan-based lookup as
     * loadCatsId300.
     */
    public void loadCatsId600() {
        disposable = Observable.just(600L).flatMap(new Function<Long, Observable<List<Cat>>>() {


            @Override
            public Observable<List<Cat>> apply(Long id) throws Exception {
                return Observable.just(DBManager.getCats(id));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Cat>>() {
                    @Override
                    public void accept(List<Cat> cats) throws Exception {

                        leftLiveChannelView.setCatData(cats);

                        int index = findCatIndexByChan(cats);

                        leftLiveChannelView.pkgView.setPosition(index);
                        leftLiveChannelView.pkgView.getFocus();

                    }
                }, errorConsumer);
    }

    /**
     * Gives focus back to the channel list at index 1, if one is shown; with only the menu present
     * it does nothing.
     */
    public void refocusChannel() {
        final int count = liveChannelView.getChildCount();
        Logger.log("liveChannelView isFocused count " + count);
        if (count > 1) {
            final ChannelListView listView = (ChannelListView) liveChannelView.getChildAt(1);
            listView.refocus();
        }
    }

    /**
     * Focuses the chosen menu row. If no row is chosen (position -1), it focuses the first menu
     * entry instead.
     */
    public void getLeftViewFocus() {
        if (leftLiveChannelView.pkgView.getPosition() == -1) {
            leftLiveChannelView.focusFirst();
        } else {
            leftLiveChannelView.pkgView.getFocus();
        }
    }

    /**
     * Reads the list shown again (after a favourite or lock change): the row chosen in the left
     * menu is loaded anew.
     */
    public void refresh() {
        // Reuses the left listener's click path, which clears the current list and loads the
        // chosen row again. Nothing happens when no row is chosen or no listener is set.
        int index = leftLiveChannelView.pkgView.getPosition();
        if (index != -1 && leftLiveChannelView.listener != null) {
            leftLiveChannelView.listener.onLeftClicked(index);
        }
    }

    /**
     * Exposes the container that holds the menu at child 0 and any channel list after it.
     */
    public LinearLayout getParentView() {
        return liveChannelView;
    }

    /**
     * Reads the "video login type code" preference and returns the part before '@', by the same
     * rule as extractLoginType. The routing methods above do not use this value; they use
     * getActiveLoginType.
     */
    public String getVideoType() {
        String tcTypeTemp = Prefs.getString("video login type code");
        if (!TextUtils.isEmpty(tcTypeTemp)) {
            String[] parts = tcTypeTemp.split("@");
            if (parts.length >= 2) {
                return parts[0];
            }
        }
        return "";
    }

    /**
     * Disposes the latest request, so a result that arrives after detaching cannot add views or
     * move focus. Only the request held in disposable at that moment is stopped.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    private ChannelSelectListener channelListener;

    public void setOnChannelClick(ChannelSelectListener channelListener) {
        this.channelListener = channelListener;
    }

    /**
     * Receives rows from any of the three models as ChannelCallback. Selection comes from clicks
     * and from the select methods; focus events come only from moving inside a ChannelListView.
     */
    public interface ChannelSelectListener {

        void onChannelSelected(ChannelCallback channel);

        void onChannelFocused(ChannelCallback channel);
    }
}
