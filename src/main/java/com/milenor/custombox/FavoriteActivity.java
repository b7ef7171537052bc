/*
 * Shows the user's favorites in one of three tabs (default, movies, series), each filled by a
 * loader chosen from the stored login type. Every loader queries DBManager on an io thread and
 * hands the list, on the main thread, to a show method that swaps a new ChannelGridView or
 * VodGridView into contentLayout. The toolbar buttons pick the tab, onResume re-runs the movie or
 * series loader, and the shared disposable field holds the load in flight. Grid clicks open a
 * detail or live activity with the item as an extra. On channel grids, a click in uninstall-icon
 * state confirms removal from favorites and reloads the list.
 */
package com.milenor.custombox;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.g1001.g10launcher.R;
import com.milenor.custombox.DB.Cat;
import com.milenor.custombox.DB.Chan;
import com.milenor.custombox.DB.ChanSUB;
import com.milenor.custombox.DB.Channel;
import com.milenor.custombox.DB.ChannelCallback;
import com.milenor.custombox.DB.DBManager;
import com.milenor.custombox.DB.PackageFilm;
import com.milenor.custombox.DB.PackageSeries;
import com.milenor.custombox.DB.PackageUtil;
import com.milenor.custombox.DB.VodChan;
import com.milenor.custombox.DB.VodChanIUD;
import com.milenor.custombox.DB.VodChannel;
import com.milenor.custombox.util.LoginStore;
import com.milenor.custombox.util.LoginTypes;
import com.milenor.custombox.util.Logger;
import com.milenor.custombox.util.Prefs;
import com.milenor.custombox.widget.ChannelGridView;
import com.milenor.custombox.widget.RemoveDialogView;
import com.milenor.custombox.widget.ToobarView;
import com.milenor.custombox.widget.VodGridView;

import java.util.ArrayList;
import java.util.List;

public class FavoriteActivity extends AppCompatActivity {

    @BindView(R.id.content_layout)
    FrameLayout contentLayout;
    /**
     * The running load. Every loader stores its subscription here; a tab switch disposes the
     * previous one, so a late result cannot replace the chosen tab's grid, and onDestroy disposes
     * the last.
     */
    private Disposable disposable;

    @BindView(R.id.favorite_toolbar)
    ToobarView titleBar;
    /**
     * Tab shown: 0 default, 1 movies, 2 series. It starts at -1 and is set to 0 by the load
     * started from onCreate, so switchTab in the first onResume finds 0 and loads nothing more.
     */
    private int currentTab = -1;
    /**
     * Shared error sink for the loaders. It only logs, so after a failed query the grid already in
     * contentLayout stays as it was.
     */
    private Consumer<Throwable> errorHandler = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            Logger.logError(throwable, "");
        }
    };

    /**
     * Loads VOD entries of the given type and shows them through showVodChanIUDs; the callers pass
     * "movie" or "series".
     */
    private void loadVodChanIUDsByType(final String type) {
        // Starting from just(true) and querying inside flatMap defers the DBManager call until
        // subscription, so subscribeOn moves it to an io thread; calling the query directly inside
        // just(...) would run it here on the main thread.
        this.disposable = Observable.just(true)
                .flatMap(new Function<Boolean, Observable<List<VodChanIUD>>>() {
                    @Override
                    public Observable<List<VodChanIUD>> apply(Boolean signal) throws Exception {
                        // RxJava 2 rejects null items, so a null result from the query throws
                        // inside flatMap and reaches errorHandler instead of the grid.
                        return Observable.just(DBManager.getVodChanIUDByType(type));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<VodChanIUD>>() {
                    @Override
                    public void accept(List<VodChanIUD> list) throws Exception {
                        FavoriteActivity.this.showVodChanIUDs(list);
                    }
                }, this.errorHandler);
    }

    /**
     * Replaces the content with a VodGridView of categories. Its click handler maps the item's
     * type string to a detail activity and passes the item as a Parcelable under "vod channel
     * parcelable".
     */
    private void showCategories(List<Cat> cats) {
        VodGridView vodGridView = new VodGridView(this);
        vodGridView.setCatData(cats);
        this.contentLayout.removeAllViews();
        this.contentLayout.addView(vodGridView);
        vodGridView.setOnAction(new VodGridView.OnItemActionListener() {
            @Override
            public void onItemAction(int position, String type, ChannelCallback value) {
                Intent intent = new Intent();
                intent.putExtra("vod type", type);
                Parcelable extra;
                // Each cast must match the type string: if the grid reports a type whose object is
                // of another class, the cast throws ClassCastException. In this grid only "vod cat
                // type" opens SeriesDetailSUBActivity.
                if (type.equals("package")) {
                    extra = (com.milenor.custombox.DB.Package) value;
                    intent.setClass(FavoriteActivity.this, SeriesDetailActivity.class);
                    intent.putExtra("vod channel parcelable", extra);
                } else if (type.equals("vod Channel")) {
                    extra = (VodChannel) value;
                    intent.setClass(FavoriteActivity.this, FilmDetailActivity.class);
                    intent.putExtra("vod channel parcelable", extra);
                } else if (type.equals("vod Chan")) {
                    extra = (VodChan) value;
                    intent.setClass(FavoriteActivity.this, FilmDetailActivity.class);
                    intent.putExtra("vod channel parcelable", extra);
                } else if (type.equals("vod iud Chan")) {
                    extra = (VodChanIUD) value;
                    intent.setClass(FavoriteActivity.this, FilmDetailActivity.class);
                    intent.putExtra("vod channel parcelable", extra);
                } else if (type.equals("vod cat type")) {
                    extra = (Cat) value;
                    intent.setClass(FavoriteActivity.this, SeriesDetailSUBActivity.class);
                    intent.putExtra("vod channel parcelable", extra);
                }
                // For a type that matches no branch, the intent reaches startActivity with no
                // target class and no parcelable, only the "vod type" extra.
                FavoriteActivity.this.startActivity(intent);
            }

            @Override
            public void onItemLongPress(int position) {
            }

            @Override
            public void onPositionChanged(int position) {
            }
        });
    }

    /**
     * The parameter hides the field of the same name. Tab 0 and any value other than 1 or 2,
     * including the initial -1, load nothing, so on resume only the movie and series tabs are read
     * again.
     */
    private void switchTab(int currentTab) {
        if (currentTab != 0) {
            if (currentTab == 1) {
                loadMovies();
            } else if (currentTab == 2) {
                loadSeries();
            }
        }
    }

    /**
     * Same dispatch as showCategories, except that "series iud Chan" items, which are VodChanIUD
     * objects, go to SeriesDetailSUBActivity, while "vod iud Chan" items go to FilmDetailActivity.
     */
    private void showVodChanIUDs(List<VodChanIUD> vodChanIUDs) {
        VodGridView vodGridView = new VodGridView(this);
        vodGridView.setVodChanIUDs(vodChanIUDs);
        // removeAllViews before addView keeps a single grid in contentLayout, and onKeyDown relies
        // on that when it reads child 0.
        this.contentLayout.removeAllViews();
        this.contentLayout.addView(vodGridView);
        vodGridView.setOnAction(new VodGridView.OnItemActionListener() {
            @Override
            public void onItemAction(int position, String type, ChannelCallback parcelable) {
                Intent intent = new Intent();
                intent.putExtra("vod type", type);
                Parcelable extra;
                if (type.equals("package")) {
                    extra = (com.milenor.custombox.DB.Package) parcelable;
                    intent.setClass(FavoriteActivity.this, SeriesDetailActivity.class);
                    intent.putExtra("vod channel parcelable", extra);
                } else if (type.equals("vod Channel")) {
                    extra = (VodChannel) parcelable;
                    intent.setClass(FavoriteActivity.this, FilmDetailActivity.class);
                    intent.putExtra("vod channel parcelable", extra);
                } else if (type.equals("vod Chan")) {
                    extra = (VodChan) parcelable;
                    intent.setClass(FavoriteActivity.this, FilmDetailActivity.class);
                    intent.putExtra("vod channel parcelable", extra);
                } else if (type.equals("vod iud Chan")) {
                    extra = (VodChanIUD) parcelable;
                    intent.setClass(FavoriteActivity.this, FilmDetailActivity.class);
                    intent.putExtra("vod channel parcelable", extra);
                } else if (type.equals("series iud Chan")) {
                    extra = (VodChanIUD) parcelable;
                    intent.setClass(FavoriteActivity.this, SeriesDetailSUBActivity.class);
                    intent.putExtra("vod channel parcelable", extra);
                }
                FavoriteActivity.this.startActivity(intent);
            }

            @Override
            public void onItemLongPress(int position) {
            }

            @Override
            public void onPositionChanged(int position) {
            }
        });
    }

    /**
     * Grid for VodChan favorites. Its handler covers "package" and the three film types, with no
     * series or category branch.
     */
    private void showVodChans(List<VodChan> vodChan) {
        Logger.log("sub favorite film size :" + vodChan.size());
        VodGridView vodGridView = new VodGridView(this);
        vodGridView.setVodChans(vodChan);
        this.contentLayout.removeAllViews();
        this.contentLayout.addView(vodGridView);
        vodGridView.setOnAction(new VodGridView.OnItemActionListener() {
            @Override
            public void onItemAction(int position, String type, ChannelCallback value) {
                Intent intent = new Intent();
                intent.putExtra("vod type", type);
                Parcelable extra;
                if (type.equals("package")) {
                    extra = (com.milenor.custombox.DB.Package) value;
                    intent.setClass(FavoriteActivity.this, SeriesDetailActivity.class);
                    intent.putExtra("vod channel parcelable", extra);
                } else if (type.equals("vod Channel")) {
                    extra = (VodChannel) value;
                    intent.setClass(FavoriteActivity.this, FilmDetailActivity.class);
                    intent.putExtra("vod channel parcelable", extra);
                } else if (type.equals("vod Chan")) {
                    extra = (VodChan) value;
                    intent.setClass(FavoriteActivity.this, FilmDetailActivity.class);
                    intent.putExtra("vod channel parcelable", extra);
                } else if (type.equals("vod iud Chan")) {
                    extra = (VodChanIUD) value;
                    intent.setClass(FavoriteActivity.this, FilmDetailActivity.class);
                    intent.putExtra("vod channel parcelable", extra);
                }
                FavoriteActivity.this.startActivity(intent);
            }

            @Override
            public void onItemLongPress(int position) {
            }

            @Override
            public void onPositionChanged(int position) {
            }
        });
    }

    /**
     * Builds the grid and wires its handler before putting it into contentLayout; the dispatch is
     * the same as in showVodChans.
     */
    private void showVodChannels(List<VodChannel> vodChan) {
        VodGridView vodGridView = new VodGridView(this);
        vodGridView.setVodChannels(vodChan);
        vodGridView.setOnAction(new VodGridView.OnItemActionListener() {
            @Override
            public void onItemAction(int position, String type, ChannelCallback value) {
                Intent intent = new Intent();
                intent.putExtra("vod type", type);
                Parcelable extra;
                if (type.equals("package")) {
                    extra = (com.milenor.custombox.DB.Package) value;
                    intent.setClass(FavoriteActivity.this, SeriesDetailActivity.class);
                    intent.putExtra("vod channel parcelable", extra);
                } else if (type.equals("vod Channel")) {
                    extra = (VodChannel) value;
                    intent.setClass(FavoriteActivity.this, FilmDetailActivity.class);
                    intent.putExtra("vod channel parcelable", extra);
                } else if (type.equals("vod Chan")) {
                    extra = (VodChan) value;
                    intent.setClass(FavoriteActivity.this, FilmDetailActivity.class);
                    intent.putExtra("vod channel parcelable", extra);
                } else if (type.equals("vod iud Chan")) {
                    extra = (VodChanIUD) value;
                    intent.setClass(FavoriteActivity.this, FilmDetailActivity.class);
                    intent.putExtra("vod channel parcelable", extra);
                }
                FavoriteActivity.this.startActivity(intent);
            }

            @Override
            public void onItemLongPress(int position) {
            }

            @Override
            public void onPositionChanged(int position) {
            }
        });
        this.contentLayout.removeAllViews();
        this.contentLayout.addView(vodGridView);
    }

    private void showPackages(List<PackageSeries> packages) {
        VodGridView vodGridView = new VodGridView(this);
        // PackageSeries rows are converted by PackageUtil.seriesToPackages into the Package items
        // the grid takes; the "package" branch below sends such an item to SeriesDetailActivity.
        vodGridView.setPackage(PackageUtil.seriesToPackages(packages));
        vodGridView.setOnAction(new VodGridView.OnItemActionListener() {
            @Override
            public void onItemAction(int position, String type, ChannelCallback value) {
                Intent intent = new Intent();
                intent.putExtra("vod type", type);
                Parcelable extra;
                if (type.equals("package")) {
                    extra = (com.milenor.custombox.DB.Package) value;
                    intent.setClass(FavoriteActivity.this, SeriesDetailActivity.class);
                    intent.putExtra("vod channel parcelable", extra);
                } else if (type.equals("vod Channel")) {
                    extra = (VodChannel) value;
                    intent.setClass(FavoriteActivity.this, FilmDetailActivity.class);
                    intent.putExtra("vod channel parcelable", extra);
                } else if (type.equals("vod Chan")) {
                    extra = (VodChan) value;
                    intent.setClass(FavoriteActivity.this, FilmDetailActivity.class);
                    intent.putExtra("vod channel parcelable", extra);
                } else if (type.equals("vod iud Chan")) {
                    extra = (VodChanIUD) value;
                    intent.setClass(FavoriteActivity.this, FilmDetailActivity.class);
                    intent.putExtra("vod channel parcelable", extra);
                }
                FavoriteActivity.this.startActivity(intent);
            }

            @Override
            public void onItemLongPress(int position) {
            }

            @Override
            public void onPositionChanged(int position) {
            }
        });
        this.contentLayout.removeAllViews();
        this.contentLayout.addView(vodGridView);
    }

    /**
     * Channel grid whose clicks depend on getUninstallIconState: 0 plays the channel, 1 asks to
     * remove it from favorites, and any other value does nothing. A long press calls
     * setUninstallIcon for the pressed position.
     */
    private void showChans(final List<Chan> chans) {
        final ChannelGridView channelGridView = new ChannelGridView(this);
        channelGridView.setChans(chans);
        channelGridView.setOnAction(new ChannelGridView.OnChannelAction() {
            @Override
            public void onItemLongPress(int position) {
                channelGridView.setUninstallIcon(position);
            }

            @Override
            public void onItemClick(final int position) {
                int state = channelGridView.getUninstallIconState();
                if (state == 0) {
                    // position indexes the list this grid was built from, so it matches only while
                    // the grid shows that same list.
                    Chan chan = chans.get(position);
                    // The title is saved as "last_channel" before LiveActivity starts, and the
                    // channel URL travels as the "current url to player" extra.
                    Prefs.putString("last_channel", chan.channelTitle);
                    Intent intent = new Intent(FavoriteActivity.this, LiveActivity.class);
                    intent.putExtra("current url to player", chan.channelUrl);
                    intent.putExtra("intent_type_favorite", "favorite_acitivity");
                    FavoriteActivity.this.startActivity(intent);
                    return;
                }
                if (state == 1) {
                    RemoveDialogView removeDialogView = new RemoveDialogView(FavoriteActivity.this);
                    removeDialogView.setMessage(FavoriteActivity.this.getString(R.string.remove_from_favorites));
                    removeDialogView.setOnRemoveListener(new RemoveDialogView.OnRemoveListener() {
                        @Override
                        public void onConfirm() {
                            // Confirm clears the flag, writes the row back and reloads the
                            // favorites, which replaces this grid with a new one.
                            Chan chan2 = chans.get(position);
                            chan2.isFavorite = false;
                            DBManager.saveChannel(chan2);
                            FavoriteActivity.this.loadFavoriteChans();
                        }

                        @Override
                        public void onCancel() {
                            // Cancel only clears the icon; the list and the database are left
                            // unchanged.
                            channelGridView.clearUninstallIcon();
                        }
                    });
                    removeDialogView.create();
                    removeDialogView.show();
                }
            }
        });
        this.contentLayout.removeAllViews();
        this.contentLayout.addView(channelGridView);
    }

    /**
     * Same flow as showChans for ChanSUB rows; a confirmed removal reloads through
     * loadFavoriteChanSUBs.
     */
    private void showChanSUBs(final List<ChanSUB> chans) {
        final ChannelGridView channelGridView = new ChannelGridView(this);
        channelGridView.setChanSUBs(chans);
        channelGridView.setOnAction(new ChannelGridView.OnChannelAction() {
            @Override
            public void onItemLongPress(int position) {
                channelGridView.setUninstallIcon(position);
            }

            @Override
            public void onItemClick(final int position) {
                int state = channelGridView.getUninstallIconState();
                if (state == 0) {
                    ChanSUB chan = chans.get(position);
                    Prefs.putString("last_channel", chan.channelTitle);
                    Intent intent = new Intent(FavoriteActivity.this, LiveActivity.class);
                    intent.putExtra("current url to player", chan.channelUrl);
                    intent.putExtra("intent_type_favorite", "favorite_acitivity");
                    FavoriteActivity.this.startActivity(intent);
                    return;
                }
                if (state == 1) {
                    RemoveDialogView removeDialogView = new RemoveDialogView(FavoriteActivity.this);
                    removeDialogView.setMessage(FavoriteActivity.this.getString(R.string.remove_from_favorites));
                    removeDialogView.setOnRemoveListener(new RemoveDialogView.OnRemoveListener() {
                        @Override
                        public void onConfirm() {
                            ChanSUB chan2 = chans.get(position);
                            chan2.isFavorite = false;
                            DBManager.saveChannel(chan2);
                            FavoriteActivity.this.loadFavoriteChanSUBs();
                        }

                        @Override
                        public void onCancel() {
                            channelGridView.clearUninstallIcon();
                        }
                    });
                    removeDialogView.create();
                    removeDialogView.show();
                }
            }
        });
        this.contentLayout.removeAllViews();
        this.contentLayout.addView(channelGridView);
    }

    /**
     * Same flow as showChans for Channel rows, but a click passes no URL to LiveActivity: only the
     * channel name is saved under "last_channel", and the intent carries just the favorite-origin
     * extra.
     */
    private void showChannels(final List<Channel> channels) {
        final ChannelGridView channelGridView = new ChannelGridView(this);
        channelGridView.setChannel(channels);
        channelGridView.setOnAction(new ChannelGridView.OnChannelAction() {
            @Override
            public void onItemClick(final int position) {
                int state = channelGridView.getUninstallIconState();
                if (state == 0) {
                    Channel channel = channels.get(position);
                    Prefs.putString("last_channel", channel.name);
                    Intent intent = new Intent();
                    intent.setClass(FavoriteActivity.this, LiveActivity.class);
                    intent.putExtra("intent_type_favorite", "favorite_acitivity");
                    FavoriteActivity.this.startActivity(intent);
                    return;
                }
                if (state == 1) {
                    RemoveDialogView removeDialogView = new RemoveDialogView(FavoriteActivity.this);
                    removeDialogView.setMessage(FavoriteActivity.this.getString(R.string.remove_from_favorites));
                    removeDialogView.setOnRemoveListener(new RemoveDialogView.OnRemoveListener() {
                        @Override
                        public void onCancel() {
                            channelGridView.clearUninstallIcon();
                        }

                        @Override
                        public void onConfirm() {
                            Channel channel2 = channels.get(position);
                            channel2.isFavorite = false;
                            DBManager.saveChannel(channel2);
                            FavoriteActivity.this.loadFavoriteChannels();
                        }
                    });
                    removeDialogView.create();
                    removeDialogView.show();
                }
            }

            @Override
            public void onItemLongPress(int position) {
                channelGridView.setUninstallIcon(position);
            }
        });
        this.contentLayout.removeAllViews();
        this.contentLayout.addView(channelGridView);
    }

    /**
     * Starts on tab 0 and maps toolbar buttons 0, 1 and 2 to the three loaders; any other button
     * id is ignored.
     */
    private void initToolbar() {
        this.titleBar.setSelect(0);
        this.titleBar.setFocuse(0);
        this.titleBar.setOnToolbarListener(new ToobarView.ToolbarListener() {
            @Override
            public void onItemClick(int btnId) {
                if (btnId == 0) {
                    FavoriteActivity.this.loadDefaultFavorites();
                } else if (btnId == 1) {
                    FavoriteActivity.this.loadMovies();
                } else if (btnId == 2) {
                    FavoriteActivity.this.loadSeries();
                }
            }
        });
        // The first load of the screen runs here, from onCreate, and leaves currentTab at 0.
        loadDefaultFavorites();
    }

    /**
     * Each tab loader first records the tab and disposes the previous load, then branches on the
     * login type.
     */
    private void loadDefaultFavorites() {
        this.currentTab = 0;
        if (disposable != null) disposable.dispose();
        String loginType = LoginStore.getLoginType();
        // TextUtils.isEmpty also covers null. On an empty type nothing is loaded, and whatever
        // grid was shown stays in contentLayout under the new tab number.
        if (TextUtils.isEmpty(loginType)) {
            return;
        }
        // These substring tests run before the equality tests, so any login type containing either
        // substring takes this path, whatever else it equals. A type that matches no test loads
        // nothing.
        if (loginType.contains("001") || loginType.contains("004")) {
            loadFavoriteChannels();
            return;
        }
        if (loginType.equals(LoginTypes.TYPE_CHAN)) {
            loadFavoriteChans();
        } else if (loginType.equals(LoginTypes.TYPE_CHAN_SUB)) {
            loadFavoriteChanSUBs();
        } else if (loginType.equals("600")) {
            loadFavoriteChans();
        }
    }

    /**
     * Picks the movie source by login type: package films, VodChanIUD rows of type "movie", or
     * VodChan favorites.
     */
    private void loadMovies() {
        this.currentTab = 1;
        if (disposable != null) disposable.dispose();
        String loginType = LoginStore.getLoginType();
        if (TextUtils.isEmpty(loginType)) {
            return;
        }
        if (loginType.contains("001") || loginType.contains("004")) {
            loadPackageFilms();
            return;
        }
        if (loginType.equals(LoginTypes.TYPE_CHAN)) {
            loadVodChanIUDsByType("movie");
        } else if (loginType.equals(LoginTypes.TYPE_CHAN_SUB)) {
            loadFavoriteMovieChans();
        } else if (loginType.equals("600")) {
            loadVodChanIUDsByType("movie");
        }
    }

    /**
     * Series counterpart: package series, VodChanIUD rows of type "series", or series categories.
     * Here the substring branch ends through else-if rather than return, with the same result.
     */
    private void loadSeries() {
        this.currentTab = 2;
        if (disposable != null) disposable.dispose();
        String loginType = LoginStore.getLoginType();
        if (TextUtils.isEmpty(loginType)) {
            return;
        }
        if (loginType.contains("001") || loginType.contains("004")) {
            Logger.log("refresh series");
            loadFavoritePackageSeries();
        } else if (loginType.equals(LoginTypes.TYPE_CHAN)) {
            loadVodChanIUDsByType("series");
        } else if (loginType.equals(LoginTypes.TYPE_CHAN_SUB)) {
            loadFavoriteSeriesCats();
        } else if (loginType.equals("600")) {
            loadVodChanIUDsByType("series");
        }
    }

    private void loadFavoriteSeriesCats() {
        // just(true) supplies the flag passed to getFavoriteSeries, so the query always receives
        // true.
        this.disposable = Observable.just(true).flatMap(new Function<Boolean, Observable<List<Cat>>>() {
            @Override
            public Observable<List<Cat>> apply(Boolean signal) throws Exception {
                return Observable.just(DBManager.getFavoriteSeries(signal.booleanValue()));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Cat>>() {
            @Override
            public void accept(List<Cat> cats) throws Exception {
                FavoriteActivity.this.showCategories(cats);
            }
        }, this.errorHandler);
    }

    private void loadFavoriteMovieChans() {
        // The "movie" item becomes the type argument of getFavoriteVodChan, which is queried with
        // the flag true.
        this.disposable = Observable.just("movie").flatMap(new Function<String, Observable<List<VodChan>>>() {
            @Override
            public Observable<List<VodChan>> apply(String value) throws Exception {
                return Observable.just(DBManager.getFavoriteVodChan(true, value));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<VodChan>>() {
            @Override
            public void accept(List<VodChan> vodChan) throws Exception {
                FavoriteActivity.this.showVodChans(vodChan);
            }
        }, this.errorHandler);
    }

    /**
     * Looks up the packages for type "1", then reads each package's favorite VOD channels. The grid
     * is shown in onComplete, not in onNext, so it is built once, after the list has been filled.
     */
    private void loadPackageFilms() {
        // Filled only in onNext and read once in doOnComplete, both after observeOn and so on the
        // main thread. The list is local to this call, so each load starts empty.
        final List<VodChannel> vodChannels = new ArrayList<>();
        this.disposable = Observable.just("1").flatMap(new Function<String, Observable<PackageFilm>>() {
            @Override
            public Observable<PackageFilm> apply(String type) throws Exception {
                // fromIterable emits one item per package. With no packages the stream completes
                // at once and an empty grid is shown.
                return Observable.fromIterable(DBManager.getPackagesFilmByType(type));
            }
        }).flatMap(new Function<PackageFilm, Observable<List<VodChannel>>>() {
            @Override
            public Observable<List<VodChannel>> apply(PackageFilm packageFilm) throws Exception {
                // Each package's favorites are read separately on the io thread. getId() is
                // unboxed by longValue(), so a null id throws, ends the load through errorHandler
                // and skips doOnComplete.
                return Observable.just(DBManager.getVodFavoriteChannels(packageFilm.getId().longValue(), true));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                FavoriteActivity.this.showVodChannels(vodChannels);
            }
        }).subscribe(new Consumer<List<VodChannel>>() {
            @Override
            public void accept(List<VodChannel> vodChannel) throws Exception {
                // Null or empty lists are skipped, so packages without favorites add nothing.
                if (vodChannel == null || vodChannel.size() <= 0) {
                    return;
                }
                vodChannels.addAll(vodChannel);
            }
        }, this.errorHandler);
    }

    private void loadFavoritePackageSeries() {
        // Favorite series packages come from getFavoritePackagesSeries(true) and are shown through
        // showPackages.
        this.disposable = Observable.just(true).flatMap(new Function<Boolean, Observable<List<PackageSeries>>>() {
            @Override
            public Observable<List<PackageSeries>> apply(Boolean signal) throws Exception {
                return Observable.just(DBManager.getFavoritePackagesSeries(signal.booleanValue()));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<PackageSeries>>() {
            @Override
            public void accept(List<PackageSeries> packageSeries) throws Exception {
                FavoriteActivity.this.showPackages(packageSeries);
            }
        }, this.errorHandler);
    }

    private void loadFavoriteChannels() {
        // Favorite Channel rows, queried with the flag true, go to showChannels; the list size is
        // logged before the grid is built.
        this.disposable = Observable.just(true).flatMap(new Function<Boolean, Observable<List<Channel>>>() {
            @Override
            public Observable<List<Channel>> apply(Boolean signal) throws Exception {
                return Observable.just(DBManager.getFavoriteChannels(signal.booleanValue()));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Channel>>() {
            @Override
            public void accept(List<Channel> favorites) throws Exception {
                Logger.log("favorite data size : " + favorites.size());
                FavoriteActivity.this.showChannels(favorites);
            }
        }, this.errorHandler);
    }

    private void loadFavoriteChans() {
        // getFavoriteChans takes no flag, so the emitted true is ignored.
        this.disposable = Observable.just(true).flatMap(new Function<Boolean, Observable<List<Chan>>>() {
            @Override
            public Observable<List<Chan>> apply(Boolean signal) throws Exception {
                return Observable.just(DBManager.getFavoriteChans());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Chan>>() {
            @Override
            public void accept(List<Chan> chans) throws Exception {
                FavoriteActivity.this.showChans(chans);
            }
        });
    }

    private void loadFavoriteChanSUBs() {
        // As in loadFavoriteChans, the emitted true is ignored, because getFavoriteChanSUBs takes
        // no flag.
        this.disposable = Observable.just(true).flatMap(new Function<Boolean, Observable<List<ChanSUB>>>() {
            @Override
            public Observable<List<ChanSUB>> apply(Boolean signal) throws Exception {
                return Observable.just(DBManager.getFavoriteChanSUBs());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<ChanSUB>>() {
            @Override
            public void accept(List<ChanSUB> chans) throws Exception {
                FavoriteActivity.this.showChanSUBs(chans);
            }
        }, this.errorHandler);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        // bind must follow setContentView so that the toolbar and content views exist, and must
        // come before initToolbar, which uses titleBar.
        ButterKnife.bind(this);
        initToolbar();
    }

    /**
     * Disposes the load held in the field, the only one that can still be running.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Focus moves to position 0 of
        // whichever grid is in contentLayout, and the event is marked as handled.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Key down on the D-pad moves focus to the first item of the shown grid
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (this.contentLayout.getChildCount() > 0) {
                    View item = this.contentLayout.getChildAt(0);
                    if (item instanceof ChannelGridView) {
                        ChannelGridView channelGridView = (ChannelGridView) item;
                        channelGridView.setPosition(0);
                        channelGridView.getCircleFocus();
                        return true;
                    }
                    if (item instanceof VodGridView) {
                        VodGridView vodGridView = (VodGridView) item;
                        vodGridView.setPosition(0);
                        vodGridView.getFocus();
                        return true;
                    }
                }
            } else {
                event.getKeyCode();
            }
        }
        // Key-up events, any key other than D-pad down, and a D-pad down with no grid child in
        // contentLayout all reach the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.log("current favorite position :" + this.currentTab);
        // On the first resume after onCreate currentTab is already 0, so nothing reloads. On
        // returning to tab 1 or 2, that tab's loader runs again and rebuilds its grid.
        switchTab(this.currentTab);
    }
}
