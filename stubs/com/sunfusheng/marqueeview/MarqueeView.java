// Stand-in for MarqueeView (not served): a FrameLayout with one white TextView that shows the strings
// of startWithList one after another, switching every few seconds on the main looper.
package com.sunfusheng.marqueeview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library view, it reads no XML attributes for interval or text style, and it switches
 * items with no animation and no item click listener.
 */
public class MarqueeView extends FrameLayout {
    private static final long INTERVAL_MS = 3000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView text;
    private List<String> items = new ArrayList<>();
    private int index;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            text.setText(items.get(index));
            index = (index + 1) % items.size();
            if (items.size() > 1) {
                handler.postDelayed(this, INTERVAL_MS);
            }
        }
    };

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setSingleLine(true);
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setGravity(Gravity.CENTER_VERTICAL);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void startWithList(List<String> list) {
        handler.removeCallbacks(next);
        items = new ArrayList<>(list);
        index = 0;
        if (!items.isEmpty()) {
            next.run();
        }
    }
}
