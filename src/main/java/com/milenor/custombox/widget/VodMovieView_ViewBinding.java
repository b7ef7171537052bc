/*
 * Fills the nine VodMovieView fields from its inflated layout and clears them on unbind. Some
 * field names differ from their ids, for example tvLead is matched to lead_vod and tvIntroduction
 * to introduction.
 */
package com.milenor.custombox.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.g1001.g10launcher.R;

public class VodMovieView_ViewBinding implements Unbinder {
  private VodMovieView target;

  /**
   * Each view is required and type-checked; a layout without one of these ids, or with the wrong
   * view type under it, throws while VodMovieView is being built.
   */
  public VodMovieView_ViewBinding(VodMovieView target, View source) {
    this.target = target;

    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDirector = Utils.findRequiredViewAsType(source, R.id.director, "field 'tvDirector'", TextView.class);
    target.tvLead = Utils.findRequiredViewAsType(source, R.id.lead_vod, "field 'tvLead'", TextView.class);
    target.tvIntroduction = Utils.findRequiredViewAsType(source, R.id.introduction, "field 'tvIntroduction'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.favoriteLogo = Utils.findRequiredViewAsType(source, R.id.favorite_logo, "field 'favoriteLogo'", ImageView.class);
    target.playButton = Utils.findRequiredViewAsType(source, R.id.play_button, "field 'playButton'", TextView.class);
    target.favoriteButton = Utils.findRequiredViewAsType(source, R.id.favorite_button, "field 'favoriteButton'", TextView.class);
  }

  @Override
  public void unbind() {
    VodMovieView target = this.target;
    // The target reference is cleared before the fields, so a repeated unbind is detected by this
    // check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLogo = null;
    target.tvTitle = null;
    target.tvDirector = null;
    target.tvLead = null;
    target.tvIntroduction = null;
    target.tvDate = null;
    target.favoriteLogo = null;
    target.playButton = null;
    target.favoriteButton = null;
  }
}
