/*
 * A settings card that inflates its icon-over-name layout into itself. Its setters take resource
 * ids for the icon, the name, the name colour and the inner card's background.
 */
package com.milenor.custombox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.g1001.g10launcher.R;

/**
 * A settings card: an icon over its name. setBackground(int) styles the inner card, so the card
 * view's own background can be cleared.
 */
public class CardItemView extends FrameLayout {

    private View cardLayout;
    private ImageView cardIcon;
    private TextView cardNick;

    public CardItemView(Context context) {
        this(context, null);
    }

    public CardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as root attaches the layout's views to the card, which lets the
        // findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.card_item_layout, this);
        cardLayout = findViewById(R.id.card_layout);
        cardIcon = (ImageView) findViewById(R.id.card_icon);
        cardNick = (TextView) findViewById(R.id.card_nick);
    }

    public void setCardIcon(int drawableRes) {
        cardIcon.setImageResource(drawableRes);
    }

    public void setCardNick(int stringRes) {
        cardNick.setText(stringRes);
    }

    public void setNickColor(int colorRes) {
        // Context.getColor(int) needs API level 23 or later.
        cardNick.setTextColor(getContext().getColor(colorRes));
    }

    /**
     * This overload takes a resource id and styles the inner card; the Drawable version of
     * setBackground still sets the card view's own background.
     */
    public void setBackground(int drawableRes) {
        cardLayout.setBackgroundResource(drawableRes);
    }
}
