/*
 * Shows one list of media entries as a six-column grid of tiles and turns taps, remote-control
 * keys and focus changes into calls on an OnItemActionListener. Each public setter stores its
 * list, clears the other four list fields, builds a new ListAdapter over the list and installs new
 * click, key, selection and long-click listeners, so the grid behaves according to the last setter
 * called. selectedPosition and showFocusEffect are shared by every adapter's bindView. A selection
 * change schedules a debounced notifyDataSetChanged, and the rebind raises the selected tile and
 * lowers the others with short y animations. Enter and center presses go through handleItemClick,
 * which delays the item action and treats a long burst of rapid presses as a long press.
 */
package com.milenor.custombox.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.g1001.g10launcher.R;
import com.github.mmin18.widget.FlexLayout;
import com.milenor.custombox.DB.Cat;
import com.milenor.custombox.DB.ChannelCallback;
import com.milenor.custombox.DB.Package;
import com.milenor.custombox.DB.PackageUtil;
import com.milenor.custombox.DB.VodChan;
import com.milenor.custombox.DB.VodChanIUD;
import com.milenor.custombox.DB.VodChannel;
import com.milenor.custombox.util.ClickThrottle;
import com.milenor.custombox.util.Constants;
import com.milenor.custombox.util.DelayedRunner;
import com.milenor.custombox.util.Logger;
import com.milenor.custombox.util.UrlBuilder;
import com.milenor.custombox.adapter.ListAdapter;
import com.milenor.custombox.adapter.ViewHolder;

import java.util.List;

public class VodGridView extends FrameLayout {
    /**
     * Only the list given to the most recent setter is kept; every setter sets the other four to
     * null. handleItemClick depends on this and picks its branch by the first non-null list, in
     * the order packages, channels, vodChans, vodChanIUDs, cats.
     */
    private List<Package> packages;
    private List<VodChan> vodChans;
    private List<VodChanIUD> vodChanIUDs;
    private List<Cat> cats;
    private List<VodChannel> channels;
    /**
     * Replaced by each setter and null until the first one runs, which is why scheduleRefresh,
     * getFocus and getClicleFocus test it before use.
     */
    private BaseAdapter adapter;
    /**
     * Created once in init and kept; the setters swap its adapter and listeners but never create
     * another grid.
     */
    GridView gridView;
    private OnItemActionListener actionListener;
    /**
     * Index of the highlighted tile, or -1 when there is none. Focus loss resets it to -1, and
     * while it is -1 the item-selected listeners ignore GridView events, so only a tap,
     * setPosition, getFocus or getClicleFocus can start tracking again.
     */
    private int selectedPosition = -1;
    /**
     * Starts false and becomes true the first time onSelectionChanged runs while the grid has
     * focus; nothing in this class sets it back to false. Once it is true, bindView raises the
     * selected tile even while the grid is not focused.
     */
    private boolean showFocusEffect = false;
    /**
     * Boundary inside the lists merged by setPackageWithChannels, setVodChanWithSeries and
     * setVodChanIUDWithSeries: it holds the size of the first list, so lower positions are
     * first-list entries and positions at or above it came from the appended list. The other
     * setters set it to -2, which the seriesStartIndex<0 tests in handleItemClick read as having
     * no appended part.
     */
    private int seriesStartIndex=-2;

    /**
     * Callbacks the host registers with setOnAction. Every call is reached only after a null check
     * on the listener, either at the call itself or in the key handler before handleItemClick is
     * entered.
     */
    public interface OnItemActionListener {
        /**
         * type tells the host what the entry is: "package", "vod Channel", "vod Chan", "vod iud
         * Chan", "series iud Chan" or "vod cat type". The entry itself, or a Package or Cat
         * converted from an appended entry, is passed as the ChannelCallback.
         */
        void onItemAction(int position, String type, ChannelCallback channel);

        /**
         * Fired by a long click on a tile, and by handleItemClick when a run of rapid Enter or
         * center presses reaches a count of 30.
         */
        void onItemLongPress(int position);

        /**
         * Fired from onSelectionChanged with the new index, and only while the grid holds focus.
         */
        void onPositionChanged(int position);
    }

    /**
     * Kept in one field so scheduleRefresh can remove a pending run before posting again. It reads
     * the adapter field when it runs, so it refreshes whichever adapter is current at that moment.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Holds the item action posted by a slow Enter or center press, so a quick follow-up press can
     * cancel it before its 550 ms delay ends.
     */
    private DelayedRunner taskScheduler = new DelayedRunner();
    /**
     * Rapid presses counted since the last slow press; a slow press sets it back to 0.
     */
    private int clickCount = 0;
    private ClickThrottle clickThrottle = new ClickThrottle();

    /**
     * Target y for the favorite icon when its tile is raised: half the icon's height above its
     * current y. Example: y = 100 and height = 40 give 100 - 20 = 80. The halving is integer
     * division, so a height of 41 also lifts the icon by 20.
     */
    private PointF getIconOffset(ImageView imageView) {
        PointF offset = new PointF();
        offset.y = imageView.getY() - imageView.getHeight() / 2;
        offset.x = imageView.getX();
        return offset;
    }

    /**
     * Target y for the raised tile layout: one sixth of its height above its current y, using
     * integer division on the height. Example: y = 200 and height = 100 give 200 - 16 = 184.
     */
    private PointF getLayoutOffset(FlexLayout flexLayout) {
        PointF offset = new PointF();
        offset.y = flexLayout.getY() - flexLayout.getHeight() / 6;
        offset.x = flexLayout.getX();
        return offset;
    }

    /**
     * Target y for lowering the tile layout: the name label's y minus the layout's full height.
     * Example: label y = 300 and layout height = 120 give 180.
     */
    private PointF getLayoutBelowOffset(FlexLayout flexLayout, TextView name) {
        PointF offset = new PointF();
        offset.y = name.getY() - flexLayout.getHeight();
        offset.x = name.getX();
        return offset;
    }

    /**
     * Target y for lowering the favorite icon: the lowered layout position from
     * getLayoutBelowOffset less half the icon's height. Example: label y = 300, layout height =
     * 120 and icon height = 40 give 300 - 120 - 20 = 160.
     */
    private PointF getLayoutBelowIconOffset(FlexLayout flexLayout, TextView name, ImageView favoriteIcon) {
        PointF offset = new PointF();
        offset.y = name.getY() - flexLayout.getHeight() - favoriteIcon.getHeight() / 2;
        offset.x = name.getX();
        return offset;
    }

    /**
     * A repeated index is ignored, so onSelectionChanged, and with it onPositionChanged and the
     * refresh, runs only when the index really changes.
     */
    private void setSelectedIndex(int i) {
        if (selectedPosition != i) {
            selectedPosition = i;
            onSelectionChanged();
        }
    }

    /**
     * Only the vertical position changes: the view's y property is animated to offset.y over 300
     * ms. Each call starts a new animator, and nothing here stops one already running on the same
     * view.
     */
    private void animateY(View view, PointF offset) {
        ObjectAnimator translateY = ObjectAnimator.ofFloat(view, "y", offset.y);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        animatorSet.setDuration(300);
        animatorSet.playTogether(translateY);
        animatorSet.start();


    }

    /**
     * Runs for Enter and center key presses with the grid's selected position. A press that
     * isRapidClick(500) does not report as rapid resets clickCount and posts the item action
     * through taskScheduler with a 550 ms delay. Rapid presses count up instead: the first one
     * cancels that pending action and the 30th calls onItemLongPress. Example: one press followed
     * by a quick second press cancels the action, so that burst sends nothing unless it reaches 30
     * presses. The delayed action reads the list fields at the time it runs.
     */
    private void handleItemClick(final int position) {
        // click speed too fast, condsider as long press
        if (clickThrottle.isRapidClick(500)) {
            clickCount += 1;
            Logger.debug("Channel view on click times " + clickCount);
            if (clickCount == 1) {
                // Only the first rapid press cancels; rapid presses post nothing themselves, so
                // later ones have no new action to drop.
                taskScheduler.cancel();
            }
            // Only the press that brings the count to exactly 30 fires; later rapid presses push
            // it past 30 and fire nothing more until a slow press resets it.
            if (clickCount == 30) {
                actionListener.onItemLongPress(position);
                return;
            }
        } else {
            // The position is captured per press, so the action that fires belongs to the last
            // slow press that was not cancelled.
            clickCount = 0;
            // click to watch channel with the delay interval
            taskScheduler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // The branch is chosen by the first non-null list in this order. Because each
                    // setter clears the others, it follows the mode active when the runnable runs,
                    // which differs from the mode at the time of the press if a setter ran during
                    // the 550 ms delay.
                    if (packages != null && actionListener != null) {
                        actionListener.onItemAction(position, "package", packages.get(position));
                    } else if (channels != null && actionListener != null) {
                        // In the merged grid from setPackageWithChannels, positions below
                        // seriesStartIndex are real channels and the rest are packages stored as
                        // VodChannel. Example: 4 channels and 3 packages give seriesStartIndex 4,
                        // so position 5 is sent as "package". At -2, as set by setVodChannels,
                        // every position takes the first branch.
                        if(seriesStartIndex<0||position<seriesStartIndex){
                            actionListener.onItemAction(position, "vod Channel", channels.get(position));
                        }else if(position>=seriesStartIndex){
                            VodChannel vodChannel = channels.get(position);
                            // The appended entry is turned back into a Package before it is sent,
                            // so the host receives the same kind of object as in package mode.
                            Package pack =PackageUtil.vodChannelToPackage(vodChannel);
                            actionListener.onItemAction(position, "package", pack);
                        }

                    } else if (vodChans != null && actionListener != null) {
                        Logger.info("current films :"+seriesStartIndex+" pos:"+position);
                        // Same split for setVodChanWithSeries: film entries are sent as they are,
                        // while appended series entries become a Cat sent as "vod cat type".
                        if(seriesStartIndex<0||position<seriesStartIndex){
                            actionListener.onItemAction(position, "vod Chan", vodChans.get(position));
                        }else if(position>=seriesStartIndex){
                            VodChan vodChan = vodChans.get(position);
                            Cat cat=PackageUtil.vodChanToCat(vodChan);
                            actionListener.onItemAction(position, "vod cat type", cat);
                        }
                    } else if (vodChanIUDs != null && actionListener != null) {

                        VodChanIUD vodChanIUD = vodChanIUDs.get(position);
                        // This split is by getChannelType, not by position: "movie" and "series"
                        // choose the type string, and an entry of any other type sends nothing.
                        if(vodChanIUD.getChannelType().equals("movie")){
                            actionListener.onItemAction(position, "vod iud Chan", vodChanIUD);
                        }else if(vodChanIUD.getChannelType().equals("series")){
                            actionListener.onItemAction(position, "series iud Chan", vodChanIUD);

                        }

                    } else if (cats != null && actionListener != null) {
                        // Category mode: Enter and center presses reach the listener here,
                        // although a tap on a category tile does not.
                        actionListener.onItemAction(position, "vod cat type", cats.get(position));
                    }
                }
            }, 550);
        }
    }

    /**
     * Reports the new selectedPosition to the listener only while the grid has focus, setting
     * showFocusEffect on the way, and in every case schedules a rebind so the raised and lowered
     * tiles follow the new index. setSelectedIndex calls it only on a change; getFocus and
     * getClicleFocus call it directly, so they report even an unchanged index.
     */
    private void onSelectionChanged() {
        Logger.debug("PackageView on Item selected" + selectedPosition);
        if (gridView.hasFocus()) {
            showFocusEffect = true;
            if (actionListener != null) {
                actionListener.onPositionChanged(selectedPosition);
            }
        }
        scheduleRefresh();
    }

    public VodGridView(Context context) {
        this(context, null);
    }

    public VodGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so init runs once per instance and the grid exists before any
     * setter is called.
     */
    public VodGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Creates the single GridView this view holds, with six centered columns and a focus listener;
     * the adapter and item listeners come later from the setters, so the grid stays empty until
     * one of them runs.
     */
    public void init() {
        gridView = new GridView(getContext());
        // Lets the grid take focus in touch mode as well, so the gridView.requestFocus() calls in
        // the tap handlers and in getFocus can take effect on touch input.
        gridView.setFocusableInTouchMode(true);
        gridView.setNumColumns(6);
        gridView.setGravity(Gravity.CENTER_HORIZONTAL);
        gridView.setOnFocusChangeListener(new  OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.debug("PackageView focus change " + hasFocus);
                // On return, getFocus or getClicleFocus therefore start again from position 0, and
                // while the grid is unfocused the item-selected listeners ignore GridView events.
                if (!hasFocus) {
                    // change to unspecified
                    selectedPosition = -1;
                }
                // Runs on both gain and loss so the tiles are rebound and show or drop the raised
                // look.
                scheduleRefresh();
            }
        });
        // The grid is this FrameLayout's only child.
        addView(gridView);
    }


    /**
     * Shows channels followed by packages in one grid. The packages are converted to VodChannel
     * and appended to the caller's channels list, which then becomes the adapter's data.
     * seriesStartIndex is taken before the append, so it marks the first package position.
     */
    public void setPackageWithChannels(List<com.milenor.custombox.DB.Package> packages, List<VodChannel> channels) {
        // append the packages after the channels
        seriesStartIndex=channels.size();
        List<VodChannel> vodChannels = PackageUtil.changeToVodChannel(packages);
        // The caller's list object itself grows here; no copy is made.
        channels.addAll(vodChannels);
        this.channels = channels;
        this.packages = null;
        this.vodChanIUDs=null;
        this.vodChans=null;
        this.cats=null;

        // Every setter builds its adapter on R.layout.item_package, so all modes share the tile
        // views looked up in bindView.
        adapter = new ListAdapter<VodChannel>(getContext(), R.layout.item_package, channels) {
            @Override
            public void bindView(ViewHolder holder, VodChannel channel) {
                // Html.fromHtml decodes entities and drops tags in the name before it is shown as
                // plain text.
                holder.findTextView(R.id.tv_name).setText(Html.fromHtml(channel.name).toString());
                String logo = channel.getLogo();
                if (!TextUtils.isEmpty(logo)) {
                    // A link with .jpg or .png anywhere in it is loaded unchanged; any other link
                    // goes through UrlBuilder with LOGO_SIZE as both dimensions.
                    if (!logo.contains(".jpg") && !logo.contains(".png")) {
                        // request a sized logo url
                        logo = UrlBuilder.build(logo, Constants.LOGO_SIZE, Constants.LOGO_SIZE);
                    }
                    // Glide shows default_vod_icon until the image has loaded.
                    com.bumptech.glide.Glide.with(getContext()).load(logo).placeholder(R.drawable.default_vod_icon).into(holder.findImageView(R.id.iv_icon));
                } else {
                    // An empty or null logo sets the default icon directly, replacing whatever
                    // image the tile showed before.
                    holder.setImageResource(R.id.iv_icon, R.drawable.default_vod_icon);
                }

                // handle view change when onFocus
                if (selectedPosition == items.indexOf(channel) && !gridView.hasFocus() && showFocusEffect) {
                    // Raise rule shared by all adapters: the tile whose items.indexOf equals
                    // selectedPosition is raised when the grid has focus or showFocusEffect is
                    // set, and every other tile is lowered. The background's visibility records
                    // the current state, so the animations start only on the change from GONE to
                    // VISIBLE and further rebinds of a raised tile do nothing.
                    if (holder.findImageView(R.id.iv_icon_background).getVisibility() == View.GONE) {
                        holder.findImageView(R.id.iv_icon_background).setVisibility(View.VISIBLE);
                        animateY(holder.findFlexLayout(R.id.film_layout), getLayoutOffset(holder.findFlexLayout(R.id.film_layout)));
                        animateY(holder.findImageView(R.id.fl_favorite), getIconOffset(holder.findImageView(R.id.fl_favorite)));
                    }
                } else if (selectedPosition == items.indexOf(channel) && gridView.hasFocus()) {
                    if (holder.findImageView(R.id.iv_icon_background).getVisibility() == View.GONE) {
                        holder.findImageView(R.id.iv_icon_background).setVisibility(View.VISIBLE);
                        animateY(holder.findFlexLayout(R.id.film_layout), getLayoutOffset(holder.findFlexLayout(R.id.film_layout)));
                        animateY(holder.findImageView(R.id.fl_favorite), getIconOffset(holder.findImageView(R.id.fl_favorite)));

                    }
                } else {
                    // Lowering mirrors raising: it runs only while the background is still VISIBLE
                    // and moves the layout and icon to the spots computed from the name label.
                    if (holder.findImageView(R.id.iv_icon_background).getVisibility() == View.VISIBLE) {
                        holder.findImageView(R.id.iv_icon_background).setVisibility(View.GONE);
                        animateY(holder.findFlexLayout(R.id.film_layout), getLayoutBelowOffset(holder.findFlexLayout(R.id.film_layout), holder.findTextView(R.id.tv_name)));
                        animateY(holder.findImageView(R.id.fl_favorite), getLayoutBelowIconOffset(holder.findFlexLayout(R.id.film_layout), holder.findTextView(R.id.tv_name), holder.findImageView(R.id.fl_favorite)));
                    }
                }
                // The favorite icon's visibility is set after the animations, so its y is animated
                // whether or not it ends up shown.
                if(!channel.isFavorite){
                    holder.findView(R.id.fl_favorite).setVisibility(View.GONE);
                }else{
                    holder.findView(R.id.fl_favorite).setVisibility(View.VISIBLE);
                }
            }
        };
        // selectedPosition is left as it was, so an index from the previous list carries over into
        // the new one.
        gridView.setAdapter(adapter);
        // The transparent selector hides the GridView's own highlight, leaving the raised tile to
        // show the selection.
        gridView.setSelector(R.drawable.transparent_bg);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // selectedPosition is assigned before setSelectedIndex, which then sees no change
                // and skips onSelectionChanged; a tap therefore does not call onPositionChanged,
                // and the item action below is sent at once, without the delay used for key
                // presses.
                selectedPosition = position;
                gridView.requestFocus();
                setSelectedIndex(position);

                // Same split as handleItemClick: below seriesStartIndex a channel is sent as "vod
                // Channel", otherwise the stored entry is turned back into a Package.
                if(actionListener!=null&&position<seriesStartIndex){
                    actionListener.onItemAction(position, "vod Channel", channels.get(position));

                }else if(actionListener!=null&&position>=seriesStartIndex){

                    VodChannel vodChannel = channels.get(position);
                    Package pack =PackageUtil.vodChannelToPackage(vodChannel);
                    actionListener.onItemAction(position, "package", pack);

                }
            }
        });

        // Key handling for remote controls; only ACTION_DOWN is examined, so key-up events fall
        // through to the GridView.
        gridView.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Enter and center are consumed even with no listener set, and they act on the
                    // GridView's selected item rather than on selectedPosition.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                        if (actionListener != null) {
                            handleItemClick(gridView.getSelectedItemPosition());
                        }
                        return true;
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                        // Only the very last item wraps: with 10 items in six columns, DPAD_DOWN
                        // at position 9 moves to 0 and reports it, while a press at 7 or 8, also
                        // in the bottom row, is left to the GridView.
                        if(selectedPosition==channels.size()-1){
                            setPosition(0);
                            getClicleFocus();
                            return  true;
                        }
                    }
                }
                // false lets the GridView move its own selection, which then reaches the
                // item-selected listener.
                return false;
            }
        });

        gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // While selectedPosition is -1, after focus loss or before any selection, GridView
                // selection events are dropped and set no index; once an index exists, arrow
                // movement updates it through setSelectedIndex.
                if (selectedPosition == -1) {
                    return;
                }
                setSelectedIndex(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if(actionListener!=null){
                    actionListener.onItemLongPress(position);
                }
                // Returning true consumes the long click, so the GridView does not also deliver an
                // item click for it.
                return true;
            }
        });
    }


    /**
     * Coalesces refreshes: each call removes the pending runnable and posts it again 50 ms later,
     * so a burst of calls less than 50 ms apart ends in one notifyDataSetChanged. Before the first
     * setter has created an adapter the call does nothing.
     */
    public void scheduleRefresh() {
        if (adapter != null) {
            removeCallbacks(refreshRunnable);
            postDelayed(refreshRunnable, 50);
        }
    }

    /**
     * Films followed by series in one grid. seriesChans is appended to the caller's filmChans,
     * which becomes the data, and seriesStartIndex holds the film count from before the append.
     * Example: 5 films and 2 series give positions 0 to 6, of which 5 and 6 are series.
     */
    public void setVodChanWithSeries(List<VodChan> filmChans, List<VodChan> seriesChans) {
        Logger.info("filmChans size :"+filmChans.size()+" seriesChans:"+seriesChans.size());
        seriesStartIndex=filmChans.size();

        filmChans.addAll(seriesChans);
        this.vodChans=filmChans;
        this.channels=null;

        this.packages=null;
        this.vodChanIUDs=null;
        this.cats=null;

        adapter=new ListAdapter<VodChan>(getContext(), R.layout.item_package, filmChans) {
            @Override
            public void bindView(ViewHolder holder, VodChan chan) {
                // The title is shown as given here, without the Html.fromHtml decoding that
                // setVodChans applies.
                holder.findTextView(R.id.tv_name).setText(chan.channelTitle);
                String channelThumbnails = chan.channelThumbnails;
                // Thumbnails are loaded as given; unlike channel and package logos they never pass
                // through UrlBuilder.
                if (!TextUtils.isEmpty(channelThumbnails)) {

                    com.bumptech.glide.Glide.with(getContext()).load(channelThumbnails).placeholder(R.drawable.default_vod_icon).into(holder.findImageView(R.id.iv_icon));
                } else {
                    holder.setImageResource(R.id.iv_icon, R.drawable.default_vod_icon);
                }

                // handle view change when onFocus
                if (selectedPosition == items.indexOf(chan) && !gridView.hasFocus() && showFocusEffect) {
                    // Same raise and lower rule as the channel tiles in setPackageWithChannels.
                    if (holder.findImageView(R.id.iv_icon_background).getVisibility() == View.GONE) {
                        holder.findImageView(R.id.iv_icon_background).setVisibility(View.VISIBLE);
                        animateY(holder.findFlexLayout(R.id.film_layout), getLayoutOffset(holder.findFlexLayout(R.id.film_layout)));
                        animateY(holder.findImageView(R.id.fl_favorite), getIconOffset(holder.findImageView(R.id.fl_favorite)));
                    }
                } else if (selectedPosition == items.indexOf(chan) && gridView.hasFocus()) {
                    if (holder.findImageView(R.id.iv_icon_background).getVisibility() == View.GONE) {
                        holder.findImageView(R.id.iv_icon_background).setVisibility(View.VISIBLE);
                        animateY(holder.findFlexLayout(R.id.film_layout), getLayoutOffset(holder.findFlexLayout(R.id.film_layout)));
                        animateY(holder.findImageView(R.id.fl_favorite), getIconOffset(holder.findImageView(R.id.fl_favorite)));

                    }
                } else {
                    if (holder.findImageView(R.id.iv_icon_background).getVisibility() == View.VISIBLE) {
                        holder.findImageView(R.id.iv_icon_background).setVisibility(View.GONE);
                        animateY(holder.findFlexLayout(R.id.film_layout), getLayoutBelowOffset(holder.findFlexLayout(R.id.film_layout), holder.findTextView(R.id.tv_name)));
                        animateY(holder.findImageView(R.id.fl_favorite), getLayoutBelowIconOffset(holder.findFlexLayout(R.id.film_layout), holder.findTextView(R.id.tv_name), holder.findImageView(R.id.fl_favorite)));
                    }
                }
                // The favorite flag of the entry itself decides the icon, for films and appended
                // series alike.
                if(!chan.isFavorite){
                    holder.findView(R.id.fl_favorite).setVisibility(View.GONE);
                }else{
                    holder.findView(R.id.fl_favorite).setVisibility(View.VISIBLE);
                }
            }
        };

        gridView.setAdapter(adapter);
        gridView.setSelector(R.drawable.transparent_bg);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                gridView.requestFocus();
                setSelectedIndex(position);

                // Below the boundary a film is sent as "vod Chan"; from the boundary on, the
                // series entry is converted with vodChanToCat and sent as "vod cat type", the same
                // type string category key presses use.
                if(actionListener!=null&&position<seriesStartIndex){
                    actionListener.onItemAction(position, "vod Chan", filmChans.get(position));

                }else if (actionListener!=null&&position>=seriesStartIndex){
                    VodChan chan=filmChans.get(position);
                    Cat cat=PackageUtil.vodChanToCat(chan);
                    actionListener.onItemAction(position,"vod cat type",cat);
                }
            }
        });

        gridView.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                        if (actionListener != null) {
                            handleItemClick(gridView.getSelectedItemPosition());
                        }
                        return true;
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                        // The wrap check counts filmChans after the series were appended, so it
                        // wraps from the last series entry.
                        if(selectedPosition==filmChans.size()-1){
                            setPosition(0);
                            getClicleFocus();
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (selectedPosition == -1) {
                    return;
                }
                setSelectedIndex(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if(actionListener!=null){
                    actionListener.onItemLongPress(position);
                }
                return true;
            }
        });

    }

    /**
     * Appends serieslist to iudList in place. Clicks here do not use seriesStartIndex; an entry is
     * sent as "series iud Chan" or "vod iud Chan" by its channel type.
     */
    public void setVodChanIUDWithSeries(List<VodChanIUD> iudList, List<VodChanIUD> serieslist) {
        // The boundary is the movie count taken before the append.
        seriesStartIndex=iudList.size();
        // serieslist's entries are added to the caller's iudList, which is then kept as the data.
        iudList.addAll(serieslist);
        this.vodChanIUDs=iudList;
        this.vodChans=null;
        this.channels=null;
        this.packages=null;
        this.cats=null;

        adapter=new ListAdapter<VodChanIUD>(getContext(), R.layout.item_package, iudList) {
           @Override
           public void bindView(ViewHolder holder, VodChanIUD iud) {
               // The title is shown without HTML decoding, unlike setVodChanIUDs.
               holder.findTextView(R.id.tv_name).setText(iud.channelTitle);
               String channelThumbnails = iud.channelThumbnails;
               if (!TextUtils.isEmpty(channelThumbnails)) {

                   com.bumptech.glide.Glide.with(getContext()).load(channelThumbnails).placeholder(R.drawable.default_vod_icon).into(holder.findImageView(R.id.iv_icon));
               } else {
                   holder.setImageResource(R.id.iv_icon, R.drawable.default_vod_icon);
               }

               // handle view change when onFocus
               if (selectedPosition == items.indexOf(iud) && !gridView.hasFocus() && showFocusEffect) {
                   if (holder.findImageView(R.id.iv_icon_background).getVisibility() == View.GONE) {
                       holder.findImageView(R.id.iv_icon_background).setVisibility(View.VISIBLE);
                       animateY(holder.findFlexLayout(R.id.film_layout), getLayoutOffset(holder.findFlexLayout(R.id.film_layout)));
                       animateY(holder.findImageView(R.id.fl_favorite), getIconOffset(holder.findImageView(R.id.fl_favorite)));
                   }
               } else if (selectedPosition == items.indexOf(iud) && gridView.hasFocus()) {
                   if (holder.findImageView(R.id.iv_icon_background).getVisibility() == View.GONE) {
                       holder.findImageView(R.id.iv_icon_background).setVisibility(View.VISIBLE);
                       animateY(holder.findFlexLayout(R.id.film_layout), getLayoutOffset(holder.findFlexLayout(R.id.film_layout)));
                       animateY(holder.findImageView(R.id.fl_favorite), getIconOffset(holder.findImageView(R.id.fl_favorite)));

                   }
               } else {
                   if (holder.findImageView(R.id.iv_icon_background).getVisibility() == View.VISIBLE) {
                       holder.findImageView(R.id.iv_icon_background).setVisibility(View.GONE);
                       animateY(holder.findFlexLayout(R.id.film_layout), getLayoutBelowOffset(holder.findFlexLayout(R.id.film_layout), holder.findTextView(R.id.tv_name)));
                       animateY(holder.findImageView(R.id.fl_favorite), getLayoutBelowIconOffset(holder.findFlexLayout(R.id.film_layout), holder.findTextView(R.id.tv_name), holder.findImageView(R.id.fl_favorite)));
                   }
               }
               if(!iud.isFavorite){
                   holder.findView(R.id.fl_favorite).setVisibility(View.GONE);
               }else{
                   holder.findView(R.id.fl_favorite).setVisibility(View.VISIBLE);

               }
           }
       };
       gridView.setAdapter(adapter);
       gridView.setSelector(R.drawable.transparent_bg);
       gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               Logger.info(" vod iud click position : "+position);
               selectedPosition = position;
               gridView.requestFocus();
               setSelectedIndex(position);
               if (actionListener != null) {

                   // Taps choose by channel type: "series" gives "series iud Chan" and any other
                   // type, including "movie", gives "vod iud Chan". Key presses through
                   // handleItemClick instead send nothing for types other than "movie" and
                   // "series".
                   actionListener.onItemAction(position, iudList.get(position).getChannelType().equals("series") ? "series iud Chan" : "vod iud Chan", iudList.get(position));

               }
           }
       });

       gridView.setOnKeyListener(new OnKeyListener() {
           public boolean onKey(View v, int keyCode, KeyEvent event) {
               if (event.getAction() == KeyEvent.ACTION_DOWN) {
                   if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                       if (actionListener != null) {
                           handleItemClick(gridView.getSelectedItemPosition());
                       }
                       return true;
                   } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                       // The wrap check counts the merged list, so it wraps from the last series
                       // entry.
                       if(selectedPosition==iudList.size()-1){
                           setPosition(0);
                           getClicleFocus();
                           return true;
                       }
                   }
               }
               return false;
           }
       });

       gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
           @Override
           public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
               if (selectedPosition == -1) {
                   return;
               }
               setSelectedIndex(position);
           }

           @Override
           public void onNothingSelected(AdapterView<?> parent) {

           }
       });

       gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
           @Override
           public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
               if(actionListener!=null){
                   actionListener.onItemLongPress(position);
               }
               return true;
           }
       });


   }

    /**
     * Non-null only after setCatData; every other setter clears it.
     */
    public List<Cat> getCats() {
        return cats;
    }

    /**
     * Moves the grid's selection to selectedPosition, or to 0 when it is -1, focuses the grid and
     * reports the position. If there is no adapter or it holds no more than selectedPosition
     * items, nothing happens beyond the change from -1 to 0. Example: the DPAD_DOWN wrap sets 0
     * first, so with any non-empty list this selects and reports tile 0.
     */
    public void getClicleFocus() {
        Logger.info("current package getClicleFocus");
        if (selectedPosition == -1) {
            selectedPosition = 0;
        }
        if (adapter != null && adapter.getCount() > selectedPosition) {

            gridView.setSelection(selectedPosition);
            gridView.requestFocus();
            onSelectionChanged();
        }
    }
    /**
     * Same steps as getClicleFocus; the two differ only in their log lines. Because
     * onSelectionChanged is called directly, the listener hears the position even when it has not
     * changed.
     */
    public void getFocus() {
        if (selectedPosition == -1) {
            selectedPosition = 0;
        }
        Logger.info("current package getFocus"+selectedPosition);
        if (adapter != null && adapter.getCount() > selectedPosition) {
            gridView.setSelection(selectedPosition);
            gridView.requestFocus();
            onSelectionChanged();
        }
    }

    /**
     * Non-null only in setPackage mode.
     */
    public List<Package> getPackages() {
        return packages;
    }

    /**
     * "-1" is returned when there are no packages or none is selected (the grid lost focus).
     */
    public String getSelectionName() {
        String ret = "-1";
        // Every setter except setPackage clears packages, so in any other mode the result is "-1".
        if (packages != null && packages.size() > 0 && selectedPosition >= 0) {
            ret = packages.get(selectedPosition).getName();
        }
        return ret;
    }

    /**
     * Same rule as getSelectionName. This returns the type field, or "-1" when there are no
     * packages or none is selected.
     */
    public String getSelectionType() {
        String ret = "-1";
        if (packages != null && packages.size() > 0 && selectedPosition >= 0) {
            ret = packages.get(selectedPosition).type;
        }
        return ret;
    }

    /**
     * Plain category grid with seriesStartIndex at -2. Taps only move the selection, while Enter
     * and center still reach the listener as "vod cat type" through handleItemClick.
     */
    public void setCatData(List<Cat> data) {
        this.cats = data;
        this.vodChanIUDs=null;
        this.vodChans=null;
        this.channels=null;
        this.packages=null;
        seriesStartIndex=-2;

        adapter = new ListAdapter<Cat>(getContext(), R.layout.item_package, data) {
            @Override
            public void bindView(ViewHolder holder, Cat cat) {
                // The category name is decoded from HTML, and the cover is loaded without
                // UrlBuilder sizing.
                holder.findTextView(R.id.tv_name).setText(Html.fromHtml(cat.categoryName).toString());
                String logo = cat.cover;
                if (!TextUtils.isEmpty(logo)) {
                    com.bumptech.glide.Glide.with(getContext()).load(logo).placeholder(R.drawable.default_vod_icon).into(holder.findImageView(R.id.iv_icon));
                } else {
                    // Unlike the other adapters this sets the default icon on the ImageView
                    // directly rather than through holder.setImageResource; either way it replaces
                    // any earlier image.
                    holder.findImageView(R.id.iv_icon).setImageResource(R.drawable.default_vod_icon);
                }

                // handle view change when onFocus
                if (selectedPosition == items.indexOf(cat) && !gridView.hasFocus() && showFocusEffect) {
                    if (holder.findImageView(R.id.iv_icon_background).getVisibility() == View.GONE) {
                        holder.findImageView(R.id.iv_icon_background).setVisibility(View.VISIBLE);
                        animateY(holder.findFlexLayout(R.id.film_layout), getLayoutOffset(holder.findFlexLayout(R.id.film_layout)));
                        animateY(holder.findImageView(R.id.fl_favorite), getIconOffset(holder.findImageView(R.id.fl_favorite)));
                    }
                } else if (selectedPosition == items.indexOf(cat) && gridView.hasFocus()) {
                    if (holder.findImageView(R.id.iv_icon_background).getVisibility() == View.GONE) {
                        holder.findImageView(R.id.iv_icon_background).setVisibility(View.VISIBLE);
                        animateY(holder.findFlexLayout(R.id.film_layout), getLayoutOffset(holder.findFlexLayout(R.id.film_layout)));
                        animateY(holder.findImageView(R.id.fl_favorite), getIconOffset(holder.findImageView(R.id.fl_favorite)));

                    }
                } else {
                    if (holder.findImageView(R.id.iv_icon_background).getVisibility() == View.VISIBLE) {
                        holder.findImageView(R.id.iv_icon_background).setVisibility(View.GONE);
                        animateY(holder.findFlexLayout(R.id.film_layout), getLayoutBelowOffset(holder.findFlexLayout(R.id.film_layout), holder.findTextView(R.id.tv_name)));
                        animateY(holder.findImageView(R.id.fl_favorite), getLayoutBelowIconOffset(holder.findFlexLayout(R.id.film_layout), holder.findTextView(R.id.tv_name), holder.findImageView(R.id.fl_favorite)));
                    }
                }
                if(!cat.isFavorite){
                    holder.findView(R.id.fl_favorite).setVisibility(View.GONE);
                }else{
                    holder.findView(R.id.fl_favorite).setVisibility(View.VISIBLE);
                }

            }
        };
        gridView.setAdapter(adapter);
        gridView.setSelector(R.drawable.transparent_bg);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps update the selection as in the other modes, so onPositionChanged is not
                // called here either.
                selectedPosition = position;
                gridView.requestFocus();
                setSelectedIndex(position);
                // category clicks are not forwarded to the listener
            }
        });

        gridView.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                        if (actionListener != null) {
                            // Even though taps are not forwarded in this mode, a key press reaches
                            // the listener through the cats branch of handleItemClick.
                            handleItemClick(gridView.getSelectedItemPosition());
                        }
                        return true;
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                        // The wrap check uses the list passed to this method, the same list the
                        // adapter was built on.
                        if (selectedPosition == data.size() - 1) {
                            //最后一项按键向下
                            setPosition(0);
                            getClicleFocus();
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (selectedPosition == -1) {
                    return;
                }
                setSelectedIndex(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if(actionListener!=null){
                    actionListener.onItemLongPress(position);
                }
                return true;
            }
        });

    }


    /**
     * Replaces the listener for all later actions, including an item action still pending in
     * taskScheduler, since the delayed runnable reads this field when it runs.
     */
    public void setOnAction(OnItemActionListener action) {
        this.actionListener = action;
    }

    /**
     * Plain package grid: the list is kept as given, seriesStartIndex is -2, and a tap sends the
     * tapped Package as "package" at once.
     */
    public void setPackage(List<com.milenor.custombox.DB.Package> packages) {
        this.packages = packages;
        this.channels=null;
        this.vodChanIUDs=null;
        this.vodChans=null;
        this.cats=null;
        seriesStartIndex=-2;

        adapter = new ListAdapter<Package>(getContext(), R.layout.item_package, packages) {
            @Override
            public void bindView(ViewHolder holder, Package pkg) {
                holder.findTextView(R.id.tv_name).setText(Html.fromHtml(pkg.name).toString());
                String logo = pkg.getLogo();
                if (!TextUtils.isEmpty(logo)) {
                    // Same logo rule as the channel tiles: a link with .jpg or .png anywhere in it
                    // is loaded unchanged, any other link is sized by UrlBuilder.
                    if (!logo.contains(".jpg") && !logo.contains(".png")) {
                        // request a sized logo url
                        logo = UrlBuilder.build(logo, Constants.LOGO_SIZE, Constants.LOGO_SIZE);
                    }
                    com.bumptech.glide.Glide.with(getContext()).load(logo).placeholder(R.drawable.default_vod_icon).into(holder.findImageView(R.id.iv_icon));
                } else {
                    holder.setImageResource(R.id.iv_icon, R.drawable.default_vod_icon);
                }

                // handle view change when onFocus
                if (selectedPosition == items.indexOf(pkg) && !gridView.hasFocus() && showFocusEffect) {
                    if (holder.findImageView(R.id.iv_icon_background).getVisibility() == View.GONE) {
                        holder.findImageView(R.id.iv_icon_background).setVisibility(View.VISIBLE);
                        animateY(holder.findFlexLayout(R.id.film_layout), getLayoutOffset(holder.findFlexLayout(R.id.film_layout)));
                        animateY(holder.findImageView(R.id.fl_favorite), getIconOffset(holder.findImageView(R.id.fl_favorite)));
                    }
                } else if (selectedPosition == items.indexOf(pkg) && gridView.hasFocus()) {
                    if (holder.findImageView(R.id.iv_icon_background).getVisibility() == View.GONE) {
                        holder.findImageView(R.id.iv_icon_background).setVisibility(View.VISIBLE);
                        animateY(holder.findFlexLayout(R.id.film_layout), getLayoutOffset(holder.findFlexLayout(R.id.film_layout)));
                        animateY(holder.findImageView(R.id.fl_favorite), getIconOffset(holder.findImageView(R.id.fl_favorite)));

                    }
                } else {
                    if (holder.findImageView(R.id.iv_icon_background).getVisibility() == View.VISIBLE) {
                        holder.findImageView(R.id.iv_icon_background).setVisibility(View.GONE);
                        animateY(holder.findFlexLayout(R.id.film_layout), getLayoutBelowOffset(holder.findFlexLayout(R.id.film_layout), holder.findTextView(R.id.tv_name)));
                        animateY(holder.findImageView(R.id.fl_favorite), getLayoutBelowIconOffset(holder.findFlexLayout(R.id.film_layout), holder.findTextView(R.id.tv_name), holder.findImageView(R.id.fl_favorite)));
                    }
                }
                if(!pkg.isFavorite){
                    holder.findView(R.id.fl_favorite).setVisibility(View.GONE);
                }else{
                    holder.findView(R.id.fl_favorite).setVisibility(View.VISIBLE);
                }

            }
        };
        gridView.setAdapter(adapter);
        gridView.setSelector(R.drawable.transparent_bg);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                gridView.requestFocus();
                setSelectedIndex(position);
                if (actionListener != null) {
                    // The tapped index is used directly in packages, the list this adapter shows.
                    actionListener.onItemAction(position, "package", packages.get(position));
                }
            }
        });

        gridView.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                        if (actionListener != null) {
                            handleItemClick(gridView.getSelectedItemPosition());
                        }
                        return true;
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                        if(selectedPosition==packages.size()-1){
                            setPosition(0);
                            getClicleFocus();
                            return  true;
                        }else {
                            // This branch returns false explicitly, which gives the same result as
                            // the fall-through in the other modes.
                            return false;
                        }
                    }
                }
                return false;
            }
        });

        gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Logger.info(" onItemSelect pos :"+position+" long:"+id);
                if (selectedPosition == -1) {
                    return;
                }
                setSelectedIndex(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if(actionListener!=null){
                    actionListener.onItemLongPress(position);
                }
                return true;
            }
        });

    }

    /**
     * Sets the index without focusing, rebinding or notifying; the key handlers follow it with
     * getClicleFocus, which does those steps.
     */
    public void setPosition(int i) {
       this.selectedPosition=i;
    }

    /**
     * Plain movie and series grid from a single list; with seriesStartIndex at -2, movies and
     * series are told apart only by getChannelType.
     */
    public void setVodChanIUDs(List<VodChanIUD> vodChanIUDs) {
        this.vodChanIUDs=vodChanIUDs;
        this.vodChans=null;
        this.channels=null;
        this.packages=null;
        this.cats=null;
        seriesStartIndex=-2;

        adapter=new ListAdapter<VodChanIUD>(getContext(), R.layout.item_package, vodChanIUDs) {
            @Override
            public void bindView(ViewHolder holder, VodChanIUD iud) {
                // Titles are decoded from HTML in this mode.
                holder.findTextView(R.id.tv_name).setText(Html.fromHtml(iud.channelTitle).toString());
                String channelThumbnails = iud.channelThumbnails;
                if (!TextUtils.isEmpty(channelThumbnails)) {

                    com.bumptech.glide.Glide.with(getContext()).load(channelThumbnails).placeholder(R.drawable.default_vod_icon).into(holder.findImageView(R.id.iv_icon));
                } else {
                    holder.setImageResource(R.id.iv_icon, R.drawable.default_vod_icon);
                }

                // handle view change when onFocus
                if (selectedPosition == items.indexOf(iud) && !gridView.hasFocus() && showFocusEffect) {
                    if (holder.findImageView(R.id.iv_icon_background).getVisibility() == View.GONE) {
                        holder.findImageView(R.id.iv_icon_background).setVisibility(View.VISIBLE);
                        animateY(holder.findFlexLayout(R.id.film_layout), getLayoutOffset(holder.findFlexLayout(R.id.film_layout)));
                        animateY(holder.findImageView(R.id.fl_favorite), getIconOffset(holder.findImageView(R.id.fl_favorite)));
                    }
                } else if (selectedPosition == items.indexOf(iud) && gridView.hasFocus()) {
                    if (holder.findImageView(R.id.iv_icon_background).getVisibility() == View.GONE) {
                        holder.findImageView(R.id.iv_icon_background).setVisibility(View.VISIBLE);
                        animateY(holder.findFlexLayout(R.id.film_layout), getLayoutOffset(holder.findFlexLayout(R.id.film_layout)));
                        animateY(holder.findImageView(R.id.fl_favorite), getIconOffset(holder.findImageView(R.id.fl_favorite)));

                    }
                } else {
                    if (holder.findImageView(R.id.iv_icon_background).getVisibility() == View.VISIBLE) {
                        holder.findImageView(R.id.iv_icon_background).setVisibility(View.GONE);
                        animateY(holder.findFlexLayout(R.id.film_layout), getLayoutBelowOffset(holder.findFlexLayout(R.id.film_layout), holder.findTextView(R.id.tv_name)));
                        animateY(holder.findImageView(R.id.fl_favorite), getLayoutBelowIconOffset(holder.findFlexLayout(R.id.film_layout), holder.findTextView(R.id.tv_name), holder.findImageView(R.id.fl_favorite)));
                    }
                }
                if(!iud.isFavorite){
                    holder.findView(R.id.fl_favorite).setVisibility(View.GONE);
                }else{
                    holder.findView(R.id.fl_favorite).setVisibility(View.VISIBLE);

                }
            }
        };
        gridView.setAdapter(adapter);
        gridView.setSelector(R.drawable.transparent_bg);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Logger.info(" vod iud click position : "+position);
                selectedPosition = position;
                gridView.requestFocus();
                setSelectedIndex(position);

                if (actionListener != null) {

                    // Tap rule: "series" becomes "series iud Chan" and every other type "vod iud
                    // Chan", sent without delay.
                    actionListener.onItemAction(position, vodChanIUDs.get(position).getChannelType().equals("series") ? "series iud Chan" : "vod iud Chan", vodChanIUDs.get(position));

                }
            }
        });

        gridView.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                        if (actionListener != null) {
                            handleItemClick(gridView.getSelectedItemPosition());
                        }
                        return true;
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                        // Only the last entry wraps to position 0; other DPAD_DOWN presses are
                        // left to the GridView.
                        if(selectedPosition==vodChanIUDs.size()-1){
                            setPosition(0);
                            getClicleFocus();
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (selectedPosition == -1) {
                    return;
                }
                setSelectedIndex(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if(actionListener!=null){
                    actionListener.onItemLongPress(position);
                }
                return true;
            }
        });

    }

    /**
     * Plain channel grid; taps send the VodChannel as "vod Channel", and with seriesStartIndex at
     * -2, key presses take the same first branch in handleItemClick.
     */
    public void setVodChannels(List<VodChannel> channels) {
        this.channels = channels;
        this.packages = null;
        this.vodChanIUDs = null;
        this.vodChans = null;
        this.cats = null;
        seriesStartIndex = -2;

        adapter = new ListAdapter<VodChannel>(getContext(), R.layout.item_package, channels) {
            @Override
            public void bindView(ViewHolder holder, VodChannel channel) {
                holder.findTextView(R.id.tv_name).setText(Html.fromHtml(channel.name).toString());
                String logo = channel.getLogo();
                if (!TextUtils.isEmpty(logo)) {
                    // Same logo sizing rule as in setPackageWithChannels.
                    if (!logo.contains(".jpg") && !logo.contains(".png")) {
                        // request a sized logo url
                        logo = UrlBuilder.build(logo, Constants.LOGO_SIZE, Constants.LOGO_SIZE);
                    }
                    com.bumptech.glide.Glide.with(getContext()).load(logo).placeholder(R.drawable.default_vod_icon).into(holder.findImageView(R.id.iv_icon));
                } else {
                    holder.setImageResource(R.id.iv_icon, R.drawable.default_vod_icon);
                }

                // handle view change when onFocus
                if (selectedPosition == items.indexOf(channel) && !gridView.hasFocus() && showFocusEffect) {
                    if (holder.findImageView(R.id.iv_icon_background).getVisibility() == View.GONE) {
                        holder.findImageView(R.id.iv_icon_background).setVisibility(View.VISIBLE);
                        animateY(holder.findFlexLayout(R.id.film_layout), getLayoutOffset(holder.findFlexLayout(R.id.film_layout)));
                        animateY(holder.findImageView(R.id.fl_favorite), getIconOffset(holder.findImageView(R.id.fl_favorite)));
                    }
                } else if (selectedPosition == items.indexOf(channel) && gridView.hasFocus()) {
                    if (holder.findImageView(R.id.iv_icon_background).getVisibility() == View.GONE) {
                        holder.findImageView(R.id.iv_icon_background).setVisibility(View.VISIBLE);
                        animateY(holder.findFlexLayout(R.id.film_layout), getLayoutOffset(holder.findFlexLayout(R.id.film_layout)));
                        animateY(holder.findImageView(R.id.fl_favorite), getIconOffset(holder.findImageView(R.id.fl_favorite)));

                    }
                } else {
                    if (holder.findImageView(R.id.iv_icon_background).getVisibility() == View.VISIBLE) {
                        holder.findImageView(R.id.iv_icon_background).setVisibility(View.GONE);
                        animateY(holder.findFlexLayout(R.id.film_layout), getLayoutBelowOffset(holder.findFlexLayout(R.id.film_layout), holder.findTextView(R.id.tv_name)));
                        animateY(holder.findImageView(R.id.fl_favorite), getLayoutBelowIconOffset(holder.findFlexLayout(R.id.film_layout), holder.findTextView(R.id.tv_name), holder.findImageView(R.id.fl_favorite)));
                    }
                }
                if (!channel.isFavorite) {
                    holder.findView(R.id.fl_favorite).setVisibility(View.GONE);
                } else {
                    holder.findView(R.id.fl_favorite).setVisibility(View.VISIBLE);
                }
            }
        };
        gridView.setAdapter(adapter);
        gridView.setSelector(R.drawable.transparent_bg);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                gridView.requestFocus();
                setSelectedIndex(position);
                if (actionListener != null) {
                    // The tapped channel goes out as it is; unlike the merged mode, no position is
                    // converted to a Package.
                    actionListener.onItemAction(position, "vod Channel", channels.get(position));
                }
            }
        });

        gridView.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                        if (actionListener != null) {
                            handleItemClick(gridView.getSelectedItemPosition());
                        }
                        return true;
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                        // Wrap from the last channel back to 0, reported through getClicleFocus.
                        if (selectedPosition == channels.size() - 1) {
                            setPosition(0);
                            getClicleFocus();
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (selectedPosition == -1) {
                    return;
                }
                setSelectedIndex(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if(actionListener!=null){
                    actionListener.onItemLongPress(position);
                }
                return true;
            }
        });

    }

    /**
     * Plain VOD grid; taps send the VodChan as "vod Chan", and key presses do the same because
     * seriesStartIndex is -2.
     */
    public void setVodChans(List<VodChan> vodChans) {
        this.vodChans = vodChans;
        this.channels = null;
        this.packages = null;
        this.vodChanIUDs = null;
        this.cats = null;

        seriesStartIndex=-2;

        adapter = new ListAdapter<VodChan>(getContext(), R.layout.item_package, vodChans) {
            @Override
            public void bindView(ViewHolder holder, VodChan chan) {
                // Unlike setVodChanWithSeries, this mode decodes titles from HTML.
                holder.findTextView(R.id.tv_name).setText(Html.fromHtml(chan.channelTitle).toString());
                String channelThumbnails = chan.channelThumbnails;
                if (!TextUtils.isEmpty(channelThumbnails)) {

                    com.bumptech.glide.Glide.with(getContext()).load(channelThumbnails).placeholder(R.drawable.default_vod_icon).into(holder.findImageView(R.id.iv_icon));
                } else {
                    holder.setImageResource(R.id.iv_icon, R.drawable.default_vod_icon);
                }

                // handle view change when onFocus
                if (selectedPosition == items.indexOf(chan) && !gridView.hasFocus() && showFocusEffect) {
                    if (holder.findImageView(R.id.iv_icon_background).getVisibility() == View.GONE) {
                        holder.findImageView(R.id.iv_icon_background).setVisibility(View.VISIBLE);
                        animateY(holder.findFlexLayout(R.id.film_layout), getLayoutOffset(holder.findFlexLayout(R.id.film_layout)));
                        animateY(holder.findImageView(R.id.fl_favorite), getIconOffset(holder.findImageView(R.id.fl_favorite)));
                    }
                } else if (selectedPosition == items.indexOf(chan) && gridView.hasFocus()) {
                    if (holder.findImageView(R.id.iv_icon_background).getVisibility() == View.GONE) {
                        holder.findImageView(R.id.iv_icon_background).setVisibility(View.VISIBLE);
                        animateY(holder.findFlexLayout(R.id.film_layout), getLayoutOffset(holder.findFlexLayout(R.id.film_layout)));
                        animateY(holder.findImageView(R.id.fl_favorite), getIconOffset(holder.findImageView(R.id.fl_favorite)));

                    }
                } else {
                    if (holder.findImageView(R.id.iv_icon_background).getVisibility() == View.VISIBLE) {
                        holder.findImageView(R.id.iv_icon_background).setVisibility(View.GONE);
                        animateY(holder.findFlexLayout(R.id.film_layout), getLayoutBelowOffset(holder.findFlexLayout(R.id.film_layout), holder.findTextView(R.id.tv_name)));
                        animateY(holder.findImageView(R.id.fl_favorite), getLayoutBelowIconOffset(holder.findFlexLayout(R.id.film_layout), holder.findTextView(R.id.tv_name), holder.findImageView(R.id.fl_favorite)));
                    }
                }
                if (!chan.isFavorite) {
                    holder.findView(R.id.fl_favorite).setVisibility(View.GONE);
                } else {
                    holder.findView(R.id.fl_favorite).setVisibility(View.VISIBLE);

                }
            }
        };
        gridView.setAdapter(adapter);
        gridView.setSelector(R.drawable.transparent_bg);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                gridView.requestFocus();
                setSelectedIndex(position);
                if (actionListener != null) {
                    // Sent at once on a tap, while the same entry reached by Enter or center
                    // arrives only after the 550 ms delay in handleItemClick.
                    actionListener.onItemAction(position, "vod Chan", vodChans.get(position));
                }
            }
        });

        gridView.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                        if (actionListener != null) {
                            handleItemClick(gridView.getSelectedItemPosition());
                        }
                        return true;
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                        // Example: with 13 entries, DPAD_DOWN at position 12 wraps to 0, while a
                        // press at 7, 8, 9, 10 or 11 is left to the GridView.
                        if (selectedPosition == vodChans.size() - 1) {
                            setPosition(0);
                            getClicleFocus();
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (selectedPosition == -1) {
                    return;
                }
                setSelectedIndex(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (actionListener != null) {
                    actionListener.onItemLongPress(position);
                }
                // Consuming the long click keeps the GridView from also sending an item click, so
                // a long press never triggers "vod Chan" as well.
                return true;
            }
        });
    }

}
