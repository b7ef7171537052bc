/*
 * Matches eleven VodSeriesSUBView fields to layout ids when the view is bound, and nulls all
 * eleven on unbind. Each lookup is required and checks the view type, so a missing id or a
 * different view class throws at bind time.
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

public class VodSeriesSUBView_ViewBinding implements Unbinder {
  private VodSeriesSUBView target;

  public VodSeriesSUBView_ViewBinding(VodSeriesSUBView target, View source) {
    this.target = target;

    // Several field names do not follow their ids: lead is matched to tv_lead, releaseDate to
    // tv_release_date and tvDesc to tv_info.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDirector = Utils.findRequiredViewAsType(source, R.id.tv_director, "field 'tvDirector'", TextView.class);
    target.lead = Utils.findRequiredViewAsType(source, R.id.tv_lead, "field 'lead'", TextView.class);
    target.releaseDate = Utils.findRequiredViewAsType(source, R.id.tv_release_date, "field 'releaseDate'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvDesc'", TextView.class);
    // sTV must be a ScrollView and seriesLoge an ImageView; a layout that uses another class under
    // those ids fails this check.
    target.sTV = Utils.findRequiredViewAsType(source, R.id.info_scroll, "field 'sTV'", ScrollView.class);
    target.seriesLoge = Utils.findRequiredViewAsType(source, R.id.series_logo, "field 'seriesLoge'", ImageView.class);
    target.favoriteLog = Utils.findRequiredViewAsType(source, R.id.favorite_log, "field 'favoriteLog'", ImageView.class);
    target.favoriteTv = Utils.findRequiredViewAsType(source, R.id.favorite_button, "field 'favoriteTv'", TextView.class);
    // Both rv_menu and gv_item are bound as GridView, so each of those ids must hold a GridView in
    // the layout.
    target.rvMenu = Utils.findRequiredViewAsType(source, R.id.rv_menu, "field 'rvMenu'", GridView.class);
    target.gvItem = Utils.findRequiredViewAsType(source, R.id.gv_item, "field 'gvItem'", GridView.class);
  }

  @Override
  public void unbind() {
    VodSeriesSUBView target = this.target;
    // A second call throws, because the first call cleared the target reference before nulling the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
