/*
 * Shows three tab labels, live (0), film (1) and series (2), keeps the selected tab in position
 * and reports clicks to a ToolbarListener. A label is highlighted while it has focus, shown as
 * selected when it matches position but lacks focus, and plain otherwise. dispatchKeyEvent moves
 * focus between the labels with left and right, honouring DeviceUtil.isLeftToRight, and lets the
 * key pass on only at the outer ends.
 */
package com.milenor.custombox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.g1001.g10launcher.R;
import com.milenor.custombox.util.DeviceUtil;
import com.milenor.custombox.util.Logger;

public class ToobarView extends FrameLayout {

    public interface ToolbarListener {
        void onItemClick(int pos);
    }

    /**
     * Index of the selected tab, 0 to 2, or -1 before any selection; it decides which look a label
     * takes when it loses focus.
     */
    private int position = -1;

    @BindView(R.id.live_item)
    StrokeTextView liveItem;
    @BindView(R.id.vod_film)
    StrokeTextView vodFilm;
    @BindView(R.id.vod_series)
    StrokeTextView vodSeries;

    private ToolbarListener toolbarListener;

    public ToobarView(Context context) {
        this(context, null);
    }

    public ToobarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * bindListeners must run after init, because the ButterKnife.bind call in init fills the label
     * fields that the listeners are attached to.
     */
    public ToobarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        bindListeners();

    }

    private void bindListeners() {
        OnClickListener clickListener = new OnClickListener() {

            @Override

            public void onClick(View v) {
                Logger.log("toolbar onclick");
                // Without a listener, a click changes neither position nor any label's look.
                if (null != toolbarListener) {
                    if (v == liveItem) {
                        // For the live tab the callback runs before position is updated, so
                        // getPosition inside the callback still returns the old value. For film
                        // and series, position is set before the callback.
                        toolbarListener.onItemClick(0);
                        position = 0;
                        unhighlight(vodFilm);
                        unhighlight(vodSeries);
                        highlight(liveItem);

                    } else if (v == vodFilm) {
                        position = 1;
                        unhighlight(liveItem);
                        unhighlight(vodSeries);
                        toolbarListener.onItemClick(1);
                        highlight(vodFilm);

                    } else if (v == vodSeries) {
                        position = 2;
                        unhighlight(liveItem);
                        unhighlight(vodFilm);
                        toolbarListener.onItemClick(2);
                        highlight(vodSeries);

                    }
                }
            }

        };

        OnFocusChangeListener focusListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus always highlights the label. Losing focus restores the selected
                // look only for the tab at position: for example, with position 1, a focus loss on
                // vodFilm calls showSelected and one on liveItem calls unhighlight.
                if (hasFocus) {
                    if (liveItem == v) {
                        Logger.log("home hasfocus position :" + position);
                        highlight(liveItem);
                    } else if (vodFilm == v) {
                        highlight(vodFilm);
                    } else if (vodSeries == v) {
                        highlight(vodSeries);
                    }
                } else {
                    if (liveItem == v) {
                        if (position == 0) {
                            showSelected(liveItem);
                        } else {
                            unhighlight(liveItem);
                        }
                    } else if (vodFilm == v) {
                        if (position == 1) {
                            showSelected(vodFilm);
                        } else {
                            unhighlight(vodFilm);
                        }
                    } else if (vodSeries == v) {
                        if (position == 2) {
                            showSelected(vodSeries);
                        } else {
                            unhighlight(vodSeries);
                        }
                    }
                }
            }
        };

        liveItem.setOnClickListener(clickListener);

        vodFilm.setOnClickListener(clickListener);
        vodSeries.setOnClickListener(clickListener);

        liveItem.setOnFocusChangeListener(focusListener);

        vodFilm.setOnFocusChangeListener(focusListener);
        vodSeries.setOnFocusChangeListener(focusListener);
    }

    /**
     * requestFocus does nothing on a view that is not focusable, so focusability is set first.
     */
    private void requestFocusOn(StrokeTextView item) {
        item.setFocusable(true);
        item.requestFocus();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.toolbar_layout, this);
        ButterKnife.bind(this);
    }

    /**
     * Sets this label's text color to item_chan_bound_tran, adds a radius-8 shadow in
     * item_chan_bound with no offset, and has the overlay draw a white 0.6-pixel outline.
     */
    private void highlight(StrokeTextView view) {
        view.setTextColor(getContext().getColor(R.color.item_chan_bound_tran));
        view.setShadowLayer(8, 0, 0, getContext().getColor(R.color.item_chan_bound));
        view.applyStroke();
    }

    /**
     * Removes the shadow and switches the overlay to a white hairline; it leaves the label's own
     * text color as highlight set it.
     */
    private void unhighlight(StrokeTextView view) {
        view.setUnStroke(getContext().getColor(R.color.white));
        view.setShadowLayer(0, 0, 0, getContext().getColor(R.color.tranlate));
    }

    /**
     * Removes the shadow like unhighlight does, but draws the hairline overlay in item_chan_bound
     * to mark the selected tab.
     */
    private void showSelected(StrokeTextView view) {
        view.setShadowLayer(0, 0, 0, getContext().getColor(R.color.tranlate));
        view.setUnStroke(getContext().getColor(R.color.item_chan_bound));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                Logger.log("toolbar KEYCODE_DPAD_LEFT");
                if (DeviceUtil.isLeftToRight(getContext())) {
                    // In left-to-right order, left at the first tab is handed to super so that
                    // focus can leave the toolbar; otherwise film moves to live and series moves
                    // to film.
                    if(liveItem.isFocused()){
                        return super.dispatchKeyEvent(event);
                    }
                    if(vodFilm.isFocused()){
                        requestFocusOn(liveItem);
                    }else if(vodSeries.isFocused()){
                        requestFocusOn(vodFilm);
                    }
                } else{
                    // In right-to-left order, left moves 0 to 1 to 2, the opposite of the LTR
                    // branch; at 2 the key is consumed.
                    if(liveItem.isFocused()){
                        requestFocusOn(vodFilm);
                    }else if(vodFilm.isFocused()){
                        requestFocusOn(vodSeries);
                    }
                }
                // Every left press that was not handed on is consumed here, so default focus
                // search never runs from this view.
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                Logger.log("toolbar KEYCODE_DPAD_RIGHT");
                // Right mirrors left: live to film to series in left-to-right order, series to
                // film to live otherwise. At the last tab in that direction, the key is handed on
                // to super.
                if (DeviceUtil.isLeftToRight(getContext())) {
                    if(liveItem.isFocused()){
                        requestFocusOn(vodFilm);
                    }else if(vodFilm.isFocused()){
                        requestFocusOn(vodSeries);
                    }else if(vodSeries.isFocused()){
                        return super.dispatchKeyEvent(event);
                    }
                } else {
                    if(vodSeries.isFocused()){
                        requestFocusOn(vodFilm);
                    }else if(vodFilm.isFocused()){
                        requestFocusOn(liveItem);
                    }else if(liveItem.isFocused()){
                        return super.dispatchKeyEvent(event);
                    }
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public int getPosition() {
        return position;
    }

    /**
     * Applies the selected look to liveItem only; position and focus stay unchanged.
     */
    public void getfocus() {
        showSelected(liveItem);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Values other than 0 to 2 are ignored.
     */
    public void setFocuse(int pos) {
        switch (pos) {
            case 0:
                requestFocusOn(liveItem);
                break;
            case 1:
                requestFocusOn(vodFilm);
                break;
            case 2:
                requestFocusOn(vodSeries);
                break;
        }
    }

    public void setOnToolbarListener(ToolbarListener toolbarListener) {
        this.toolbarListener = toolbarListener;

    }

    /**
     * Stores position without restyling anything; the new value takes effect the next time a label
     * loses focus.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Styles only the given tab as selected, and the other labels keep their current look. A value
     * outside 0 to 2 is still stored in position but causes no styling.
     */
    public void setSelect(int pos) {
        this.position = pos;
        switch (pos) {
            case 0:
                showSelected(liveItem);
                break;
            case 1:
                showSelected(vodFilm);
                break;
            case 2:
                showSelected(vodSeries);
                break;
        }
    }

}
