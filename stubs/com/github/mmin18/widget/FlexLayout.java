// Stand-in for FlexLayout (not served): a plain RelativeLayout; the app calls no member of its own.
package com.github.mmin18.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FlexLayout extends RelativeLayout {
    public FlexLayout(Context context) {
        super(context);
    }

    public FlexLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
