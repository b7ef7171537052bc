/*
 * Shows six setting cards in a two-row grid and reports a clicked card's position to an
 * ItemClickListener. The top row holds positions 0 to 2 (language, network, screen) and the bottom
 * row holds 3 to 5 (server, app, box). The constructor inflates the layout, binds the cards,
 * styles them, then attaches one shared click listener and one shared focus listener; styling and
 * listener setup both dereference the bound fields, so that order matters. dispatchKeyEvent moves
 * focus with the D-pad through focusItem, swapping left and right according to
 * DeviceUtil.isLeftToRight.
 */
package com.milenor.custombox.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.g1001.g10launcher.R;
import com.milenor.custombox.util.DeviceUtil;

public class SettingsView extends FrameLayout {

    /**
     * Receives the grid position, 0 to 5, of a clicked card; it is registered through
     * setItemClickListener.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }

    @BindView(R.id.language_setting)
    CardItemView languageSetting;
    @BindView(R.id.network_setting)
    CardItemView networkSetting;
    @BindView(R.id.screen_setting)
    CardItemView screenSetting;
    @BindView(R.id.server_setting)
    CardItemView serverSetting;
    @BindView(R.id.app_setting)
    CardItemView appSetting;
    @BindView(R.id.box_setting)
    CardItemView boxSetting;

    /**
     * Null until setItemClickListener is called; while it is null, clicks are ignored.
     */
    private ItemClickListener itemClickListener;

    public SettingsView(Context context) {
        this(context, null);
    }

    public SettingsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflating into this view must come before ButterKnife.bind, because binding looks up the
     * card ids among the inflated children and fails if one is missing. The field initializers for
     * clickListener and focusListener have already run when the constructor reaches init, so
     * bindListeners attaches non-null listeners.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.settings_activity, this);
        ButterKnife.bind(this);
        setupItems();
        bindListeners();
    }

    /**
     * All six cards share the same two listeners, which tell the cards apart by comparing the view
     * reference against these fields.
     */
    private void bindListeners() {
        languageSetting.setOnFocusChangeListener(focusListener);
        networkSetting.setOnFocusChangeListener(focusListener);
        screenSetting.setOnFocusChangeListener(focusListener);
        serverSetting.setOnFocusChangeListener(focusListener);
        appSetting.setOnFocusChangeListener(focusListener);
        boxSetting.setOnFocusChangeListener(focusListener);

        languageSetting.setOnClickListener(clickListener);
        networkSetting.setOnClickListener(clickListener);
        screenSetting.setOnClickListener(clickListener);
        serverSetting.setOnClickListener(clickListener);
        appSetting.setOnClickListener(clickListener);
        boxSetting.setOnClickListener(clickListener);
    }

    /**
     * Each card gets an icon, a label, a white label color and the normal shape through
     * CardItemView's int-taking setBackground, and then its View background is set to null through
     * ViewCompat. The focus listener restores the normal shape through the same int overload when
     * a card loses focus.
     */
    private void setupItems() {

        languageSetting.setCardIcon(R.drawable.language);
        languageSetting.setCardNick(R.string.language);
        languageSetting.setNickColor(R.color.white);
        languageSetting.setBackground(R.drawable.inner_setting_normal_shape);

        ViewCompat.setBackground(languageSetting, null);

        networkSetting.setCardIcon(R.drawable.network);
        networkSetting.setCardNick(R.string.network);
        networkSetting.setNickColor(R.color.white);
        networkSetting.setBackground(R.drawable.inner_setting_normal_shape);
        ViewCompat.setBackground(networkSetting, null);

        screenSetting.setCardIcon(R.drawable.tv_setting);
        screenSetting.setCardNick(R.string.more_setting);
        screenSetting.setNickColor(R.color.white);
        screenSetting.setBackground(R.drawable.inner_setting_normal_shape);
        ViewCompat.setBackground(screenSetting, null);

        serverSetting.setCardIcon(R.drawable.server_setting);
        serverSetting.setCardNick(R.string.server_setting);
        serverSetting.setNickColor(R.color.white);
        serverSetting.setBackground(R.drawable.inner_setting_normal_shape);
        ViewCompat.setBackground(serverSetting, null);

        appSetting.setCardIcon(R.drawable.app_center);
        appSetting.setCardNick(R.string.app_center);
        appSetting.setNickColor(R.color.white);
        appSetting.setBackground(R.drawable.inner_setting_normal_shape);
        ViewCompat.setBackground(appSetting, null);

        boxSetting.setCardIcon(R.drawable.about_box);
        boxSetting.setCardNick(R.string.about_box);
        boxSetting.setNickColor(R.color.white);
        boxSetting.setBackground(R.drawable.inner_setting_normal_shape);
        ViewCompat.setBackground(boxSetting, null);
    }

    /**
     * Maps a grid position to its card, makes that card focusable and requests focus. requestFocus
     * does nothing on a view that is not focusable, which is why setFocusable(true) comes first. A
     * position outside 0 to 5 leaves view null, so the call has no effect.
     */
    public void focusItem(int pos) {
        CardItemView view = null;
        switch (pos) {
            case 0:
                view = languageSetting;
                languageSetting.setFocusable(true);
                break;
            case 1:
                view = networkSetting;
                view.setFocusable(true);
                break;
            case 2:
                view = screenSetting;
                view.setFocusable(true);
                break;
            case 3:
                view = serverSetting;
                view.setFocusable(true);
                break;
            case 4:
                view = appSetting;
                view.setFocusable(true);
                break;
            case 5:
                view = boxSetting;
                view.setFocusable(true);
                break;
        }
        if (view != null) {
            view.requestFocus();
        }
    }

    /**
     * Resolves the clicked view to its grid position by reference; for example, boxSetting gives
     * 5. A view that matches no card keeps -1 and is not reported.
     */
    View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = -1;
            if (v == languageSetting) {
                position = 0;
            } else if (v == networkSetting) {
                position = 1;
            } else if (v == screenSetting) {
                position = 2;
            } else if (v == serverSetting) {
                position = 3;
            } else if (v == appSetting) {
                position = 4;
            } else if (v == boxSetting) {
                position = 5;
            }

            if (position != -1 && itemClickListener != null) {
                itemClickListener.onItemClick(position);
            }
        }
    };

    /**
     * Swaps the card background between the focus and normal shapes. Any other view returns without
     * changes.
     */
    View.OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            int background;
            CardItemView card;
            if (hasFocus) {
                background = R.drawable.inner_setting_focus_shape;
                if (v == SettingsView.this.languageSetting) {
                    card = SettingsView.this.languageSetting;
                } else if (v == SettingsView.this.networkSetting) {
                    card = SettingsView.this.networkSetting;
                } else if (v == SettingsView.this.screenSetting) {
                    card = SettingsView.this.screenSetting;
                } else if (v == SettingsView.this.serverSetting) {
                    card = SettingsView.this.serverSetting;
                } else if (v == SettingsView.this.appSetting) {
                    card = SettingsView.this.appSetting;
                } else if (v == SettingsView.this.boxSetting) {
                    card = SettingsView.this.boxSetting;
                } else
                    return;
                // Uses the same CardItemView overload that setupItems used, so gaining focus
                // replaces the normal shape with the focus shape.
                card.setBackground(background);
            } else {
                background = R.drawable.inner_setting_normal_shape;
                if (v == SettingsView.this.languageSetting) {
                    card = SettingsView.this.languageSetting;
                } else if (v == SettingsView.this.networkSetting) {
                    card = SettingsView.this.networkSetting;
                } else if (v == SettingsView.this.screenSetting) {
                    card = SettingsView.this.screenSetting;
                } else if (v == SettingsView.this.serverSetting) {
                    card = SettingsView.this.serverSetting;
                } else if (v == SettingsView.this.appSetting) {
                    card = SettingsView.this.appSetting;
                } else if (v == SettingsView.this.boxSetting) {
                    card = SettingsView.this.boxSetting;
                } else
                    return;
                card.setBackground(background);
            }
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN events are steered here; key-up events and keys other than the four
        // arrows go straight to super.dispatchKeyEvent.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                  // When isLeftToRight is true the rows are walked in reverse, so left moves toward lower
                  // positions, for example 2 to 1 and 5 to 4.
                  boolean leftToRight = DeviceUtil.isLeftToRight(getContext());

                if(leftToRight){
                    if(screenSetting.isFocused()){
                        focusItem(1);
                    }else if(networkSetting.isFocused()){
                        focusItem(0);
                    }else if(boxSetting.isFocused()){
                        focusItem(4);
                    }else if(appSetting.isFocused()){
                        focusItem(3);
                    }
                }else{
                    // In right-to-left order, left moves toward higher positions within a row: 0
                    // to 1, 1 to 2, 3 to 4 and 4 to 5. From 2 or 5 focus stays where it is.
                    if(languageSetting.isFocused()){
                        focusItem(1);
                    }else if(networkSetting.isFocused()){
                        focusItem(2);
                    }else if(serverSetting.isFocused()){
                        focusItem(4);
                    }else if(appSetting.isFocused()){
                        focusItem(5);
                    }
                }
                // The key is consumed even when no move applies, for example on languageSetting in
                // left-to-right order, so it goes no further than this view.
                return true;

            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {

                // Right mirrors left. In left-to-right order it moves toward higher positions (0
                // to 1, 1 to 2, 3 to 4, 4 to 5); otherwise it makes the same moves as the
                // left-to-right left branch.
                boolean leftToRight = DeviceUtil.isLeftToRight(getContext());
                if(leftToRight){
                    if(languageSetting.isFocused()){
                        focusItem(1);
                    }else if(networkSetting.isFocused()){
                        focusItem(2);
                    }else if(serverSetting.isFocused()){
                        focusItem(4);
                    }else if(appSetting.isFocused()){
                        focusItem(5);
                    }
                }else{
                    if(screenSetting.isFocused()){
                        focusItem(1);
                    }else if(networkSetting.isFocused()){
                        focusItem(0);
                    }else if(boxSetting.isFocused()){
                        focusItem(4);
                    }else if(appSetting.isFocused()){
                        focusItem(3);
                    }
                }
                return true;

            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                // Up moves from a bottom card to the card above it by subtracting 3; for example,
                // app 4 goes to network 1. On the top row nothing moves, but the key is still
                // consumed.
                if (serverSetting.isFocused()) {
                    focusItem(0);
                } else if (appSetting.isFocused()) {
                    focusItem(1);
                } else if (boxSetting.isFocused()) {
                    focusItem(2);
                }

                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Down adds 3; for example, screen 2 goes to box 5. Unlike the other directions,
                // down is not consumed here and still reaches super.dispatchKeyEvent after the
                // move, including from the bottom row.
                if (languageSetting.isFocused()) {
                    focusItem(3);
                } else if (networkSetting.isFocused()) {
                    focusItem(4);
                } else if (screenSetting.isFocused()) {
                    focusItem(5);
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Replaces any previous listener; passing null stops click reports.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
