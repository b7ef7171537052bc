/*
 * Fills the seven VideoItemView fields from the inflated view tree and clears them again on
 * unbind. Each field is matched to one layout id, and the constructor fails as soon as a required
 * view is missing.
 */
package com.milenor.custombox.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.g1001.g10launcher.R;
import com.github.mmin18.widget.FlexLayout;

public class VideoItemView_ViewBinding implements Unbinder {
  private VideoItemView target;

  /**
   * Every lookup is required: an absent id, or a view of the wrong type, throws here and stops
   * construction instead of leaving a null field.
   */
  public VideoItemView_ViewBinding(VideoItemView target, View source) {
    this.target = target;

    target.videoItemView = Utils.findRequiredViewAsType(source, R.id.vide_item_layout, "field 'videoItemView'", FlexLayout.class);
    target.playView = Utils.findRequiredViewAsType(source, R.id.play_view, "field 'playView'", FrameLayout.class);
    target.chanName = Utils.findRequiredViewAsType(source, R.id.chan_name, "field 'chanName'", TextView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", VideoLoadingView.class);
    target.bigIcon = Utils.findRequiredViewAsType(source, R.id.big_icon, "field 'bigIcon'", ImageView.class);
    target.chanNum = Utils.findRequiredViewAsType(source, R.id.channel_num, "field 'chanNum'", TextView.class);
    // Uses the untyped lookup because the field is a plain View, so any view class under that id
    // is accepted.
    target.videoStroke = Utils.findRequiredView(source, R.id.video_view_focus, "field 'videoStroke'");
  }

  @Override
  public void unbind() {
    VideoItemView target = this.target;
    // A second unbind throws, because the target reference is nulled on the first call. Nulling
    // the fields lets the child views be released while the owner lives on.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoItemView = null;
    target.playView = null;
    target.chanName = null;
    target.loadingView = null;
    target.bigIcon = null;
    target.chanNum = null;
    target.videoStroke = null;
  }
}
