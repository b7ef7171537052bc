/*
 * Connects LiveActivity to its views. The constructor looks up each view under the given root by
 * id and assigns it, cast to its class, to the activity's field. unbind sets those fields to null
 * again. One binding serves one activity and may be unbound only once.
 */
package com.milenor.custombox;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.g1001.g10launcher.R;
import com.milenor.custombox.widget.DivideLineVertical;
import com.milenor.custombox.widget.LiveChannelView;
import com.milenor.custombox.widget.LiveInfoView;
import com.milenor.custombox.widget.VideoItemView;

/**
 * Fills the activity's view fields from the activity_live layout and clears them again on unbind.
 */
public class LiveActivity_ViewBinding implements Unbinder {
   private LiveActivity target;

   public LiveActivity_ViewBinding(LiveActivity target, View source) {
      this.target = target;
      // findRequiredViewAsType throws IllegalStateException, naming the field from the quoted
      // text, when an id is missing from source or its view has another class. The layout must
      // therefore keep these ids and types.
      target.liveList = Utils.findRequiredViewAsType(source, R.id.live_list, "field 'liveList'", LiveChannelView.class);
      target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", VideoItemView.class);
      target.leftLayout = Utils.findRequiredViewAsType(source, R.id.left_layout, "field 'leftLayout'", RelativeLayout.class);
      target.liveLayout = Utils.findRequiredViewAsType(source, R.id.live_layout, "field 'liveLayout'", RelativeLayout.class);
      target.centerLayout = Utils.findRequiredViewAsType(source, R.id.center_layout, "field 'centerLayout'", RelativeLayout.class);
      target.topLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", RelativeLayout.class);
      target.epgLayout = Utils.findRequiredViewAsType(source, R.id.epg_layout, "field 'epgLayout'", LiveInfoView.class);
      target.divideLine = Utils.findRequiredViewAsType(source, R.id.divide_line, "field 'divideLine'", DivideLineVertical.class);
   }

   public void unbind() {
      LiveActivity target = this.target;
      // A second unbind throws instead of doing nothing, because target is already null.
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // target is cleared first so the binding stops holding the activity. Each view field is
         // then nulled so the activity stops holding its views.
         this.target = null;
         target.liveList = null;
         target.videoView = null;
         target.leftLayout = null;
         target.liveLayout = null;
         target.centerLayout = null;
         target.topLayout = null;
         target.epgLayout = null;
         target.divideLine = null;
      }
   }
}
