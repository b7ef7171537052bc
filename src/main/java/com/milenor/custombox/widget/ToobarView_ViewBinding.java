/*
 * Fills the three StrokeTextView label fields of a ToobarView from its inflated layout and clears
 * them on unbind. ButterKnife.bind in ToobarView.init reaches the fields through this class.
 */
package com.milenor.custombox.widget;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.g1001.g10launcher.R;

public class ToobarView_ViewBinding implements Unbinder {

    private ToobarView target;

    public ToobarView_ViewBinding(ToobarView target, View source) {
        this.target = target;

        // Each lookup throws if its id is absent or its view is not a StrokeTextView, so the
        // layout must contain all three labels.
        target.liveItem = Utils.findRequiredViewAsType(source, R.id.live_item, "field 'liveItem'",
                StrokeTextView.class);
        target.vodFilm = Utils.findRequiredViewAsType(source, R.id.vod_film, "field 'vodFilm'",
                StrokeTextView.class);
        target.vodSeries = Utils.findRequiredViewAsType(source, R.id.vod_series, "field 'vodSeries'",
                StrokeTextView.class);

    }

    @Override
    public void unbind() {
        ToobarView target = this.target;
        // target is set to null before the fields are cleared, so a second unbind call returns
        // early here.
        if (target == null) {
            return;
        }
        this.target = null;

        target.liveItem = null;
        target.vodFilm = null;
        target.vodSeries = null;
    }
}
