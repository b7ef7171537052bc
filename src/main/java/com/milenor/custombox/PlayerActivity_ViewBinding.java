/*
 * Connects PlayerActivity's four view fields to views found by id under a source view. It fails
 * with an error naming the field when a view is missing or of the wrong type. unbind nulls those
 * fields and throws IllegalStateException if called a second time.
 */
package com.milenor.custombox;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.g1001.g10launcher.R;
import com.milenor.custombox.widget.MediaControllerView;
import com.milenor.custombox.widget.VideoLoadingView;

public class PlayerActivity_ViewBinding implements Unbinder {
  private PlayerActivity target;

  public PlayerActivity_ViewBinding(PlayerActivity target, View source) {
    this.target = target;

    target.videoView = Utils.findRequiredViewAsType(source, R.id.play_view, "field 'videoView'", FrameLayout.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", VideoLoadingView.class);
    target.mediaControllerView = Utils.findRequiredViewAsType(source, R.id.controller_view, "field 'mediaControllerView'", MediaControllerView.class);
    target.playName = Utils.findRequiredViewAsType(source, R.id.paly_name, "field 'playName'", TextView.class);
  }

  @Override
  public void unbind() {
    PlayerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields so that a second unbind hits the check above.
    this.target = null;

    target.videoView = null;
    target.loadingView = null;
    target.mediaControllerView = null;
    target.playName = null;
  }
}
