/*
 * ButterKnife binding for VodSeriesView. Its constructor looks up each of the eleven annotated
 * views in source by id and assigns it to the matching field. Utils.findRequiredViewAsType throws
 * when a view is missing or has another type. unbind sets them all back to null.
 */
package com.milenor.custombox.widget;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.g1001.g10launcher.R;

public class VodSeriesView_ViewBinding implements Unbinder {
    private VodSeriesView target;

    public VodSeriesView_ViewBinding(VodSeriesView target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvDirector = Utils.findRequiredViewAsType(source, R.id.tv_director, "field 'tvDirector'", TextView.class);
        target.lead = Utils.findRequiredViewAsType(source, R.id.tv_lead, "field 'lead'", TextView.class);
        target.releaseDate = Utils.findRequiredViewAsType(source, R.id.tv_release_date, "field 'releaseDate'", TextView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvDesc'", TextView.class);
        target.sTV = Utils.findRequiredViewAsType(source, R.id.info_scroll, "field 'sTV'", ScrollView.class);
        target.seriesLoge = Utils.findRequiredViewAsType(source, R.id.series_logo, "field 'seriesLoge'", ImageView.class);
        target.favoriteLog = Utils.findRequiredViewAsType(source, R.id.favorite_log, "field 'favoriteLog'", ImageView.class);
        target.favoriteTv = Utils.findRequiredViewAsType(source, R.id.favorite_button, "field 'favoriteTv'", TextView.class);
        target.rvMenu = Utils.findRequiredViewAsType(source, R.id.rv_menu, "field 'rvMenu'", GridView.class);
        target.gvItem = Utils.findRequiredViewAsType(source, R.id.gv_item, "field 'gvItem'", GridView.class);
    }

    @Override
    public void unbind() {
        VodSeriesView target = this.target;
        // target is cleared on the first unbind, so a second call throws instead of clearing
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the view's fields are null, and any code in VodSeriesView that touches them
        // would fail.
        target.tvTitle = null;
        target.tvDirector = null;
        target.lead = null;
        target.releaseDate = null;
        target.tvDesc = null;
        target.sTV = null;
        target.seriesLoge = null;
        target.favoriteLog = null;
        target.favoriteTv = null;
        target.rvMenu = null;
        target.gvItem = null;
    }
}
