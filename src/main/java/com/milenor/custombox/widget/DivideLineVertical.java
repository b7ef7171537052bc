package com.milenor.custombox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.g1001.g10launcher.R;

/**
 * The thin vertical line between the channel list and the video in the live screen.
 */
public class DivideLineVertical extends View {

    public DivideLineVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the colour is set here; the line's size comes from the layout attributes.
        setBackgroundResource(R.color.divide_line);
    }
}
