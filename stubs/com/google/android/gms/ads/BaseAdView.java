// Stand-in for the Google Mobile Ads base view (an ad service is not rebuilt): a plain FrameLayout
// that holds the delegate AdView reads.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class BaseAdView extends FrameLayout {
    protected Delegate delegate;

    protected BaseAdView(Context context, int adType) {
        super(context);
    }

    public interface Delegate {
        AdController getController();
    }
}
