/*
 * Assigns the two view fields of LiveChannelView from a root view and clears them again on unbind.
 * Each lookup is required, so a missing id or a view of another type throws while this binding is
 * constructed. unbind may run only once: a second call throws because target is already null.
 */
package com.milenor.custombox.widget;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.g1001.g10launcher.R;

/**
 * Binds LiveChannelView fields to the views of channel_layout.
 */
public class LiveChannelView_ViewBinding implements Unbinder {
  private LiveChannelView target;

  public LiveChannelView_ViewBinding(LiveChannelView target, View source) {
    this.target = target;

    target.liveChannelView = Utils.findRequiredViewAsType(source, R.id.live_channel_view, "field 'liveChannelView'", LinearLayout.class);
    target.leftLiveChannelView = Utils.findRequiredViewAsType(source, R.id.left_live_channel_view, "field 'leftLiveChannelView'", LeftLiveChannelView.class);
  }

  @Override
  public void unbind() {
    LiveChannelView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.liveChannelView = null;
    target.leftLiveChannelView = null;
  }
}
