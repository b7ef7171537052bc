/*
 * Shows a remote-driven detail panel for a series: poster, credits and description text, a
 * favorite button, a season menu grid (rvMenu) and an item grid (gvItem). It can be filled in two
 * ways. setData(VodChans) groups flat VodChan items by their series string and fetches the info
 * text over the network. bindSeries takes grouped SeriesEntry lists and reads the info from the
 * first episode. Either way it builds a season adapter and an item adapter, which read the shared
 * selectedSeason and selectedPosition fields to draw the highlighted cell. dispatchKeyEvent moves
 * focus between the item grid, the menu and the favorite button, and picks and favorite presses go
 * out through the listener set with setAction.
 */
package com.milenor.custombox.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.text.Html;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.g1001.g10launcher.R;
import com.milenor.custombox.DB.Cat;
import com.milenor.custombox.DB.DBManager;
import com.milenor.custombox.DB.LoginTypeEntry;
import com.milenor.custombox.DB.MovieInfo;
import com.milenor.custombox.DB.PackageUtil;
import com.milenor.custombox.DB.SeriesEntry;
import com.milenor.custombox.DB.SeriesEpisodes;
import com.milenor.custombox.DB.VodChan;
import com.milenor.custombox.DB.VodChanIUD;
import com.milenor.custombox.DB.VodChans;
import com.milenor.custombox.api.ApiClient;
import com.milenor.custombox.util.Logger;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Each call to setData or bindSeries replaces the adapters and listeners on both grids, so the
 * last call decides which data the grids show.
 */
public class VodSeriesSUBView extends FrameLayout {
    /**
     * Filled by Glide from showMovieInfo in the setData path, or from the channel thumbnail in
     * bindSeries.
     */
    @BindView(R.id.series_logo)
    ImageView seriesLoge;
    @BindView(R.id.tv_director)
    TextView tvDirector;
    @BindView(R.id.tv_lead)
    TextView lead;
    @BindView(R.id.tv_release_date)
    TextView releaseDate;
    @BindView(R.id.tv_info)
    TextView tvDesc;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Used as a button. Its background shape follows focus through focusListener, and its selected
     * state and text follow setFavoriteState.
     */
    @BindView(R.id.favorite_button)
    TextView favoriteTv;
    @BindView(R.id.favorite_log)
    ImageView favoriteLog;
    /**
     * Season menu with 8 columns. gvItem below is the item grid with 10 columns, a width that
     * isInTopRow depends on.
     */
    @BindView(R.id.rv_menu)
    GridView rvMenu;
    @BindView(R.id.gv_item)
    GridView gvItem;
    /**
     * When this scroll view takes focus, the highlight goes on tvDesc inside it.
     */
    @BindView(R.id.info_scroll)
    ScrollView sTV;
    /**
     * chanAdapter is created only by the setData path and episodeAdapter only by bindSeries. Both
     * stay null until then, which is why refreshChanList, updateSeriesItems and scheduleRefresh
     * check them.
     */
    private ChanSetAdapter chanAdapter;
    private EpisodeAdapter episodeAdapter;

    public VodSeriesSUBView(Context context) {
        this(context, null);
    }

    public VodSeriesSUBView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so the layout is inflated and the fields are bound before any
     * public setter can run.
     */
    public VodSeriesSUBView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Shared by favoriteTv and sTV. The view passed in is compared by identity to choose which
     * background to swap.
     */
    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (v == favoriteTv) {
                    favoriteTv.setBackgroundResource(R.drawable.play_button_focuse_shape);
                } else if (v == sTV) {
                    // The highlight goes on the description text rather than on the scroll view
                    // itself.
                    tvDesc.setBackgroundResource(R.color.item_chan_bound_tran);
                }
            } else {
                if (v == favoriteTv) {
                    favoriteTv.setBackgroundResource(R.drawable.play_button_normal_shape);
                } else if (v == sTV) {
                    // Clear the description background when the scroll view loses focus
                    ViewCompat.setBackground(tvDesc, null);
                }
            }
        }
    };

    /**
     * Appends each info field after its localized label, with HTML markup stripped through
     * Html.fromHtml. As in setSeriesInfo, a missing field shows as empty.
     */
    private void showMovieInfo(MovieInfo info) {
        // Glide loads the image asynchronously and shows default_vod_icon until it arrives.
        com.bumptech.glide.Glide.with(getContext()).load(info.getInfo().getMovie_image()).placeholder(R.drawable.default_vod_icon).into(seriesLoge);
        tvDirector.setText(getContext().getString(R.string.director) + Html.fromHtml(info.info.director == null ? "" : info.info.director).toString());
        lead.setText(getContext().getString(R.string.lead) + Html.fromHtml(info.info.cast == null ? "" : info.info.cast).toString());
        releaseDate.setText(getContext().getString(R.string.release_date) + Html.fromHtml(info.info.releasedate == null ? "" : info.info.releasedate).toString());
        tvDesc.setText(getContext().getString(R.string.introduction) + Html.fromHtml(info.info.plot == null ? "" : info.info.plot).toString());
    }

    /**
     * Shared failure callback for info requests. It logs the error, and passing it to subscribe
     * means RxJava delivers errors here instead of raising them.
     */
    Consumer<Throwable> errorHandler = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            Logger.logError(throwable, "");
        }
    };

    /**
     * Each loadMovie call overwrites this field, so only the latest subscription is disposed on
     * detach.
     */
    private Disposable pendingRequest;

    /**
     * Requests info for one item using the stored user's activeCode and the id as a string. On
     * success showMovieInfo fills the poster and text fields; on failure errorHandler logs.
     */
    private void loadMovie(Integer vodId) {
        pendingRequest = ApiClient.getVodInfo(DBManager.getUserInfo().activeCode, String.valueOf(vodId))
                .subscribe(new Consumer<MovieInfo>() {
                    @Override
                    public void accept(MovieInfo info) throws Exception {
                        showMovieInfo(info);
                    }
                }, errorHandler);
    }

    /**
     * Called when a season is selected in the setData path and swaps the item grid's list. It does
     * nothing before chanAdapter exists.
     */
    private void refreshChanList(List<VodChan> lst, int selectedSeason) {
        if (chanAdapter != null) {
            chanAdapter.updateChans(lst, selectedSeason);
        }
    }

    /**
     * Host callback. onChanChosen receives the item picked by a click or the centre key.
     * onFavoriteClicked only reports the press: this view changes the favorite display only when
     * setFavoriteState is called.
     */
    public interface VodSeriesActionListener {
        void onChanChosen(VodChan chan);

        void onFavoriteClicked();
    }

    private VodSeriesActionListener actionListener;


    /**
     * The layout is inflated into this FrameLayout before ButterKnife.bind, because binding looks
     * up the ids in the existing view tree.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.vod_series_layout, this);

        ButterKnife.bind(this);
        favoriteTv.setOnFocusChangeListener(focusListener);
        sTV.setOnFocusChangeListener(focusListener);
    }

    /**
     * Each value of the episodes map becomes one season list. The map's iteration order does not
     * matter because the list is sorted right after.
     */
    private void setupSeriesMenu(VodChanIUD vodChan, SeriesEpisodes episodes, LoginTypeEntry login) {
        List<List<SeriesEntry>> seasons = new ArrayList<>();
        for (Map.Entry<String, List<SeriesEntry>> stringListEntry : episodes.episodes.entrySet()) {
            seasons.add(stringListEntry.getValue());
        }

        // Seasons are ordered by compareTo on the first entry's season value. Reading get(0)
        // requires every season list to hold at least one entry.
        Collections.sort(seasons, new Comparator<List<SeriesEntry>>() {
            @Override
            public int compare(List<SeriesEntry> o1, List<SeriesEntry> o2) {
                return o1.get(0).season.compareTo(o2.get(0).season);
            }
        });

        // The info panel shows the first episode of the first season after sorting.
        if (seasons.size() > 0 && seasons.get(0).size() > 0) {
            setSeriesInfo(seasons.get(0).get(0));
        }

        SeriesSeasonAdapter seasonAdapter = new SeriesSeasonAdapter(rvMenu, seasons, 0);
        rvMenu.setNumColumns(8);
        // Returning false leaves all keys to the grid's own handling. UP and DOWN are intercepted
        // earlier in dispatchKeyEvent.
        rvMenu.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                return false;
            }
        });
        rvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        // Seasons switch on selection, not on click: moving the D-pad over a season cell at once
        // loads that season's episodes into gvItem, and notifyDataSetChanged redraws the menu
        // highlight.
        rvMenu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Logger.log("vodSeriesView on gridView select position " + position);
                selectedSeason = position;
                seasonAdapter.notifyDataSetChanged();
                updateSeriesItems(seasons.get(selectedSeason), selectedSeason);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Logger.log("vodSeriesView nothing select position");
            }
        });
        // Redraws the menu so the selected season switches between the focused look and the
        // unfocused look when focus enters or leaves.
        rvMenu.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.log("gvItem onFocusChange: " + hasFocus);
                seasonAdapter.notifyDataSetChanged();
            }
        });
        rvMenu.setAdapter(seasonAdapter);

        // A selectedSeason out of range, for example after setSeason with a value larger than the
        // season count, starts at the first season.
        if (selectedSeason < 0 || selectedSeason >= seasons.size()) selectedSeason = 0;
        episodeAdapter = new EpisodeAdapter(gvItem, seasons.get(selectedSeason), 0);
        gvItem.setNumColumns(10);
        // Only ACTION_DOWN of the centre key is consumed and treated as a pick of the currently
        // selected cell. Every other event returns false and reaches the grid.
        gvItem.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                    Logger.debug("onItemChoose " + (selectedSeason * 20 + gvItem.getSelectedItemPosition()));
                    if (actionListener != null) {
                        SeriesEntry entry = episodeAdapter.getEpisodes().get(gvItem.getSelectedItemPosition());
                        // The entry is converted to a VodChan with the login data before it goes
                        // to the host.
                        actionListener.onChanChosen(PackageUtil.SeriesEntry2VodChan(entry, login));
                    }
                    return true;
                }
                return false;
            }
        });
        // Click path: it stores the clicked index, puts focus back on the grid at that cell and
        // schedules a highlight redraw before notifying the host.
        gvItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.log("vodSeriesView item Click ");
                selectedPosition = position;
                getFocus();
                scheduleRefresh();
                if (actionListener != null) {
                    SeriesEntry entry = episodeAdapter.getEpisodes().get(position);
                    actionListener.onChanChosen(PackageUtil.SeriesEntry2VodChan(entry, login));
                }
            }
        });
        // Follows D-pad moves inside the grid. The stored index is read by the adapters for the
        // highlight and by isInTopRow for UP handling.
        gvItem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Logger.log("vodSeriesView on gridView select position " + position);
                selectedPosition = position;
                scheduleRefresh();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Logger.log("vodSeriesView nothing select position");
            }
        });
        // A focus change schedules a redraw so the selected cell switches between tv_series_bg_s
        // and tv_series_bg_n.
        gvItem.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.log("gvItem onFocusChange: " + hasFocus);
                scheduleRefresh();
            }
        });
        gvItem.setAdapter(episodeAdapter);
        // Opens with focus on the episode grid, at selectedPosition or at index 0 when none is
        // set.
        getFocus();
    }

    /**
     * No-op before bindSeries has created episodeAdapter.
     */
    private void updateSeriesItems(List<SeriesEntry> entries, int selected) {
        if (episodeAdapter != null) {
            episodeAdapter.updateEpisodes(entries, selected);
        }
    }

    /**
     * Shows each entry's episodeNum in one cell, reusing recycled views, and takes the highlighted
     * cell from the outer selectedPosition.
     */
    public class EpisodeAdapter extends BaseAdapter {
        List<SeriesEntry> episodes;
        private int       mode;
        private GridView  grid;

        public EpisodeAdapter(GridView grid, List<SeriesEntry> episodes, int mode) {
            this.episodes = episodes;
            this.mode = mode;
            this.grid = grid;
        }

        /**
         * Keeps the passed list itself, not a copy, and notifyDataSetChanged makes the grid redraw
         * with it.
         */
        private void updateEpisodes(List<SeriesEntry> entries, int selected) {
            this.episodes = entries;
            this.mode = selected;
            notifyDataSetChanged();
        }

        public List<SeriesEntry> getEpisodes() {
            return episodes;
        }

        @Override
        public int getCount() {
            return episodes.size();
        }

        @Override
        public Object getItem(int position) {
            return episodes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A recycled view is cast straight to TextView, so the root of item_series must be a
         * TextView.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view;
            if (convertView == null) {
                view = (TextView) LayoutInflater.from(grid.getContext()).inflate(R.layout.item_series, grid, false);
            } else {
                view = (TextView) convertView;
            }

            final SeriesEntry channel = episodes.get(position);

            view.setText(channel.episodeNum);

            // Only the selected cell of a focused grid gets tv_series_bg_s. For example, with
            // selectedPosition 3 and focus on the grid, cell 3 is highlighted; once focus leaves,
            // every cell shows tv_series_bg_n.
            if (position == selectedPosition && grid.hasFocus()) {
                Logger.log("vodSeriesView item hasFocus");
                view.setBackgroundResource(R.drawable.tv_series_bg_s);
            } else if (position == selectedPosition && !grid.hasFocus()) {
                view.setBackgroundResource(R.drawable.tv_series_bg_n);
            } else {
                view.setBackgroundResource(R.drawable.tv_series_bg_n);
            }
            return view;
        }
    }

    /**
     * Labels each season with the season value of its first entry and colours the selected one
     * from the outer selectedSeason.
     */
    public class SeriesSeasonAdapter extends BaseAdapter {
        List<List<SeriesEntry>> seasons;
        private int mode;
        private GridView grid;

        public SeriesSeasonAdapter(GridView grid, List<List<SeriesEntry>> seasons, int mode) {
            this.seasons = seasons;
            this.mode = mode;
            this.grid = grid;
        }

        @Override
        public int getCount() {
            return seasons.size();
        }

        @Override
        public Object getItem(int position) {
            return seasons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // item_rv is inflated and its tv_range text view is the cell that gets returned.
            View view = LayoutInflater.from(grid.getContext()).inflate(R.layout.item_rv, grid, false);
            TextView tv;
            if (convertView == null) {
                tv = (TextView) view.findViewById(R.id.tv_range);
            } else {
                tv = (TextView) convertView;
            }
            // No space is inserted, so a season value of 2 gives the label "Season2".
            tv.setText("Season" + seasons.get(position).get(0).season);
            int color;
            // Three looks: selected with focus gets item_rv_bg_s and white text; selected without
            // focus gets no background and item_chan_bound text, so the open season stays marked;
            // every other cell gets no background and white text.
            if (position == selectedSeason && grid.hasFocus()) {
                tv.setBackgroundResource(R.drawable.item_rv_bg_s);
                color = getResources().getColor(R.color.white);
            } else if (position == selectedSeason && !grid.hasFocus()) {
                ViewCompat.setBackground(tv, null);
                color = getResources().getColor(R.color.item_chan_bound);
            } else {
                ViewCompat.setBackground(tv, null);
                color = getResources().getColor(R.color.white);
            }
            tv.setTextColor(color);
            return tv;
        }
    }

    /**
     * Season menu adapter for the setData path. Its label comes from the series value of the first
     * channel in each group.
     */
    public class ChanSeasonAdapter extends BaseAdapter {
        List<List<VodChan>> seasons;
        private int mode;
        private GridView grid;

        public ChanSeasonAdapter(GridView grid, List<List<VodChan>> seasons, int mode) {
            this.seasons = seasons;
            this.mode = mode;
            this.grid = grid;
        }

        @Override
        public int getCount() {
            return seasons.size();
        }

        @Override
        public Object getItem(int position) {
            return seasons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(gvItem.getContext()).inflate(R.layout.item_rv, gvItem, false);
            TextView tv;
            if (view != null) {
                tv = (TextView) view.findViewById(R.id.tv_range);
            } else {
                tv = (TextView) convertView;
            }
            // The label is set only when the group and its first element exist; otherwise the cell
            // keeps the layout's default text.
            if (seasons != null && seasons.get(position) != null && seasons.get(position).size() > 0 && seasons.get(position).get(0) != null) {
                tv.setText("Season" + seasons.get(position).get(0).series);
            }
            int color;
            // Uses the same three-way look as SeriesSeasonAdapter, keyed on the shared
            // selectedSeason.
            if (position == selectedSeason && grid.hasFocus()) {
                Logger.log("vodSeriesView item hasFocus");
                tv.setBackgroundResource(R.drawable.item_rv_bg_s);
                color = getResources().getColor(R.color.white);
            } else if (position == selectedSeason && !grid.hasFocus()) {
                ViewCompat.setBackground(tv, null);
                color = getResources().getColor(R.color.item_chan_bound);
            } else {
                ViewCompat.setBackground(tv, null);
                color = getResources().getColor(R.color.white);
            }
            tv.setTextColor(color);
            return tv;
        }
    }

    /**
     * Item grid adapter for the setData path. Each cell shows the channel's getSets value.
     */
    public class ChanSetAdapter extends BaseAdapter {
        List<VodChan> chans;
        private int  mode;
        private GridView grid;

        public ChanSetAdapter(GridView grid, List<VodChan> chans, int mode) {
            this.chans = chans;
            this.mode = mode;
            this.grid = grid;
        }

        /**
         * Keeps the passed list and redraws. It is reached only through refreshChanList.
         */
        private void updateChans(List<VodChan> lst, int selectedSeason) {
            this.chans = lst;
            this.mode = selectedSeason;
            notifyDataSetChanged();
        }

        public List<VodChan> getChans() {
            return chans;
        }

        @Override
        public int getCount() {
            return chans.size();
        }

        @Override
        public Object getItem(int position) {
            return chans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view;
            if (convertView == null) {
                view = (TextView) LayoutInflater.from(grid.getContext()).inflate(R.layout.item_series, grid, false);
            } else {
                view = (TextView) convertView;
            }

            final VodChan channel = chans.get(position);

            view.setText(channel.getSets());

            // Uses the same highlight rule as EpisodeAdapter: tv_series_bg_s only for
            // selectedPosition while the grid has focus.
            if (position == selectedPosition && grid.hasFocus()) {
                Logger.log("vodSeriesView item hasFocus");
                view.setBackgroundResource(R.drawable.tv_series_bg_s);
            } else if (position == selectedPosition && !grid.hasFocus()) {
                view.setBackgroundResource(R.drawable.tv_series_bg_n);
            } else {
                view.setBackgroundResource(R.drawable.tv_series_bg_n);
            }
            return view;
        }
    }

    /**
     * Groups flat channels into seasons. For example, series "1","2","1" gives the keys {"1","2"}
     * and the lists [[ch0, ch2], [ch1]]. Keys are compared as strings, so "10" sorts before "2";
     * sets are compared shorter first, so episode "2" comes before "10".
     */
    private void setData(List<VodChan> channels) {
        List<List<VodChan>> seasons = new ArrayList<>();
        // The TreeMap serves as a sorted set of series strings; the empty-string values are never
        // read. The comparator gives plain String order.
        Map<String, String> map = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        // A repeated series value overwrites the same key, so the map ends up with one key per
        // distinct series.
        for (int i = 0; i < channels.size(); i++) {
            map.put(channels.get(i).getSeries(), "");
        }
        Set<String> series = map.keySet();
        // For each key in sorted order, every channel is scanned again, so the work grows with
        // keys times channels.
        for (String s : series) {
            List<VodChan> sets = new ArrayList<>();
            for (int i = 0; i < channels.size(); i++) {
                VodChan chan = channels.get(i);
                if (s.equals(chan.getSeries())) {
                    sets.add(chan);
                }
            }
            Collections.sort(sets, new Comparator<VodChan>() {
                @Override
                public int compare(VodChan o1, VodChan o2) {
                    // Example: sets "10", "2", "1" sort as "1", "2", "10", because length is
                    // compared first and equal lengths fall back to string order.
                    return o1.getSets().length() != o2.getSets().length() ? o1.getSets().length() - o2.getSets().length() : o1.getSets().compareTo(o2.getSets());
                }
            });
            seasons.add(sets);
        }

        // The map size equals the number of season groups built above.
        Logger.log("current series has :" + map.size());

        ChanSeasonAdapter chanSeasonAdapter = new ChanSeasonAdapter(rvMenu, seasons, 0);
        rvMenu.setNumColumns(8);
        rvMenu.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                return false;
            }
        });
        rvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        // As in the bindSeries path, selecting a season cell immediately swaps the item grid's
        // list through refreshChanList.
        rvMenu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Logger.log("vodSeriesView on gridView select position " + position);
                selectedSeason = position;
                chanSeasonAdapter.notifyDataSetChanged();
                refreshChanList(seasons.get(selectedSeason), selectedSeason);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Logger.log("vodSeriesView nothing select position");
            }
        });
        rvMenu.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.log("gvItem onFocusChange: " + hasFocus);
                chanSeasonAdapter.notifyDataSetChanged();
            }
        });
        rvMenu.setAdapter(chanSeasonAdapter);

        // A selectedSeason out of range, for example after setSeason with a value larger than the
        // season count, starts at the first season.
        if (selectedSeason < 0 || selectedSeason >= seasons.size()) selectedSeason = 0;
        // The public setData returns early on an empty list, so seasons has at least one group and
        // the index reset above leaves a valid index.
        chanAdapter = new ChanSetAdapter(gvItem, seasons.get(selectedSeason), 0);
        gvItem.setNumColumns(10);
        // Only ACTION_DOWN of the centre key is consumed. It sends the channel at the grid's
        // selected position from chanAdapter's current list.
        gvItem.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                    Logger.debug("onItemChoose " + (selectedSeason * 20 + gvItem.getSelectedItemPosition()));
                    if (actionListener != null) {
                        List<VodChan> lst = chanAdapter.getChans();
                        actionListener.onChanChosen(lst.get(gvItem.getSelectedItemPosition()));
                    }
                    return true;
                }
                return false;
            }
        });
        // Click path: it stores the index, refocuses and redraws before passing the clicked
        // channel to the host.
        gvItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.log("vodSeriesView item Click ");
                selectedPosition = position;
                getFocus();
                scheduleRefresh();
                if (actionListener != null) {
                    List<VodChan> lst = chanAdapter.getChans();
                    actionListener.onChanChosen(lst.get(position));
                }
            }
        });
        // Follows D-pad moves so the highlight and isInTopRow see the current cell.
        gvItem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Logger.log("vodSeriesView on gridView select position " + position);
                selectedPosition = position;
                scheduleRefresh();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Logger.log("vodSeriesView nothing select position");
            }
        });
        gvItem.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.log("gvItem onFocusChange: " + hasFocus);
                scheduleRefresh();
            }
        });
        gvItem.setAdapter(chanAdapter);
        getFocus();
    }

    /**
     * A null listener is allowed; every call site checks it before use.
     */
    public void setAction(VodSeriesActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * True while the selected item index is 0 to 9, the top row of the 10-column grid. The UP key
     * then leaves the item grid for the season menu. For larger indices UP is passed on and moves
     * within the grid.
     */
    private boolean isInTopRow() {
        if (selectedPosition <= 9) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Routes D-pad focus. UP from the item grid's top row goes to the menu. UP from the menu goes
     * to the favorite button. DOWN from the menu goes back to the item grid. DOWN from the
     * favorite button goes to the menu. For example, at item 14, UP is passed on and the grid
     * moves to item 4; a second UP then reaches the menu.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                Logger.log("vodSeriesView up");
                if (gvItem.isFocused() && isInTopRow()) {
                    Logger.log("vodSeriesView rvMenu requestFocus");
                    // Selecting selectedSeason first makes the open season the highlighted menu
                    // cell. setFocusable is called before requestFocus, which has no effect on a
                    // view that cannot take focus.
                    rvMenu.setSelection(selectedSeason);
                    rvMenu.setFocusable(true);
                    rvMenu.requestFocus();
                    // Clearing the index makes the next getFocus enter the item grid at index 0.
                    selectedPosition = -1;
                    return true;
                }
                // This fires from any menu row, so UP from the menu always goes to the favorite
                // button.
                if (rvMenu.isFocused()) {
                    favoriteTv.setFocusable(true);
                    favoriteTv.requestFocus();
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                Logger.log("vodSeriesView down");
                // Entering the menu through either path above set selectedPosition to -1, so
                // getFocus re-enters the grid at index 0.
                if (rvMenu.isFocused()) {
                    getFocus();
                    return true;
                }
                if (favoriteTv.isFocused()) {
                    Logger.log("vodSeriesView rvMenu requestFocus2");
                    rvMenu.setSelection(selectedSeason);
                    rvMenu.setFocusable(true);
                    rvMenu.requestFocus();
                    selectedPosition = -1;
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                Logger.log("vodSeriesView left:" + rvMenu.isFocused());
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                Logger.log("vodSeriesView right:" + rvMenu.isFocused());
            }
        }

        // Left, right, key-up events and any unmatched cases get normal dispatch.
        return super.dispatchKeyEvent(event);
    }

    /**
     * 0-based index into the current season list. It is shared by both menu adapters, written by
     * menu selection and setSeason, and read when the grids are built and on UP or DOWN into the
     * menu.
     */
    private int selectedSeason = 0;

    /**
     * 0-based cell in the item grid, with -1 meaning none. It is read by the item adapters,
     * isInTopRow and getGvPosition.
     */
    private int selectedPosition = -1;

    /**
     * Turns -1 into 0, selects that cell and moves focus to the item grid, making it focusable
     * first so requestFocus can succeed.
     */
    public void getFocus() {
        Logger.log("vodSeriesView getFocus :" + selectedPosition);
        if (selectedPosition == -1) {
            selectedPosition = 0;
        }
        gvItem.setSelection(selectedPosition);
        gvItem.setFocusable(true);
        gvItem.requestFocus();
    }

    /**
     * Returns -1 after UP or DOWN has moved focus into the menu, until a grid cell is selected
     * again.
     */
    public int getGvPosition() {
        return selectedPosition;
    }

    /**
     * Gives the season index only while the menu itself has focus, and -1 otherwise.
     */
    public int getRvFocusedPos() {
        if (rvMenu.isFocused()) {
            return selectedSeason;
        }
        return -1;
    }


    /**
     * Public entry for flat channel lists. The first channel drives the info request and the
     * category lookup. Title and favorite state change only when the category is found; otherwise
     * they keep their previous values.
     */
    public void setData(VodChans chans) {
        if (chans == null || chans.channels == null || chans.channels.size() <= 0) {
            return;
        }
        Logger.log("current cat vodchan size :" + chans.channels.size());
        VodChan channel = chans.channels.get(0);
        loadMovie(channel.getChannelId());
        Cat cat = DBManager.getCat(channel.catId, "201");
        if (cat != null) {
            tvTitle.setText(cat.getCategoryName());
            setFavoriteState(cat.isFavorite);
        }
        // The click listener is replaced on every call, so only one favorite handler is active at
        // a time.
        favoriteTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onFavoriteClicked();
                }
            }
        });
        setData(chans.channels);
    }

    /**
     * Redraws the item adapter that exists, and prefers chanAdapter when both do.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (chanAdapter != null) {
                chanAdapter.notifyDataSetChanged();
            } else if (episodeAdapter != null) {
                episodeAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Removing the pending runnable before posting merges bursts of selection and focus events
     * within 50 ms into one redraw. For example, a focus change and a selection arriving together
     * cause a single notifyDataSetChanged. Nothing is posted before any item adapter exists.
     */
    public void scheduleRefresh() {
        if (chanAdapter != null || episodeAdapter != null) {
            removeCallbacks(refreshRunnable);
            postDelayed(refreshRunnable, 50);
        }
    }

    /**
     * Returns early on null episodes or an empty episode map. A null chan still builds the menus,
     * but title, favorite state and poster keep their previous values.
     */
    public void bindSeries(VodChanIUD chan, SeriesEpisodes episodes, LoginTypeEntry login) {
        if (episodes == null) {
            return;
        }
        if (episodes.episodes.size() <= 0) {
            return;
        }
        if (chan != null) {
            tvTitle.setText(chan.getChannelTitle());
            setFavoriteState(chan.isFavorite);
            com.bumptech.glide.Glide.with(getContext()).load(chan.channelThumbnails).placeholder(R.drawable.default_vod_icon).into(seriesLoge);
        }
        favoriteTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onFavoriteClicked();
                }
            }
        });
        setupSeriesMenu(chan, episodes, login);
    }

    /**
     * Fills the same four text fields as showMovieInfo, but from episode data and without touching
     * the poster. Null fields show as empty after the label.
     */
    private void setSeriesInfo(SeriesEntry entry) {
        tvDirector.setText(getContext().getString(R.string.director) + Html.fromHtml(entry.info.director == null ? "" : entry.info.director).toString());
        lead.setText(getContext().getString(R.string.lead) + Html.fromHtml(entry.info.cast == null ? "" : entry.info.cast).toString());
        releaseDate.setText(getContext().getString(R.string.release_date) + Html.fromHtml(entry.info.releasedate == null ? "" : entry.info.releasedate).toString());
        tvDesc.setText(getContext().getString(R.string.introduction) + Html.fromHtml(entry.info.plot == null ? "" : entry.info.plot).toString());
    }

    /**
     * Sets favoriteTv's selected state, switches its text between add and remove, and shows
     * favoriteLog only for a favorite. Visibility is changed only when it differs from the target.
     */
    public void setFavoriteState(boolean isFavorite) {
        if (!isFavorite) {
            favoriteTv.setSelected(isFavorite);
            favoriteTv.setText(R.string.add_favorite);
            if (favoriteLog.getVisibility() == View.VISIBLE) {
                favoriteLog.setVisibility(View.GONE);
            }
        } else {
            favoriteTv.setSelected(isFavorite);
            favoriteTv.setText(R.string.remove_from_favorites);
            if (favoriteLog.getVisibility() == View.GONE) {
                favoriteLog.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * position is 1-based. For example, 3 selects grid index 2 and then focuses the grid.
     * A value of 0 gives -1, which getFocus turns into 0.
     */
    public void setPositions(int position) {
        Logger.log("vodseriesView setPosition :" + position);
        selectedPosition = position - 1;
        getFocus();
    }

    /**
     * season is 1-based. For example, 2 stores index 1. The value is only read when a grid is next
     * built or a season is selected, so it must be set before setData or bindSeries to affect the
     * initial season; one out of range is reset to 0 there.
     */
    public void setSeason(int season) {
        selectedSeason = season - 1;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a pending info request so its result is not applied to a detached view.
        if (pendingRequest != null) pendingRequest.dispose();
    }
}
