/*
 * Fills the speed text and state image fields from the inflated layout, and clears them on unbind.
 */
package com.milenor.custombox.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.g1001.g10launcher.R;

/**
 * Binds VideoLoadingView fields; both ids are required in the inflated layout.
 */
public class VideoLoadingView_ViewBinding implements Unbinder {
  private VideoLoadingView target;

  public VideoLoadingView_ViewBinding(VideoLoadingView target, View source) {
    this.target = target;

    target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'tvSpeed'", TextView.class);
    target.videoState = Utils.findRequiredViewAsType(source, R.id.video_state, "field 'videoState'", ImageView.class);
  }

  @Override
  public void unbind() {
    VideoLoadingView target = this.target;
    // Calling unbind a second time throws, because the target reference was already cleared on the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSpeed = null;
    target.videoState = null;
  }
}
