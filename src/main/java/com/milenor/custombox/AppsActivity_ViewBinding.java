/*
 * ButterKnife binding for AppsActivity that stores the required grid view found by id into the
 * target, and clears it on unbind.
 */
package com.milenor.custombox;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.g1001.g10launcher.R;
import com.milenor.custombox.widget.AppInnerGridView;

public class AppsActivity_ViewBinding implements Unbinder {
   private AppsActivity target;

   public AppsActivity_ViewBinding(AppsActivity target, View source) {
      this.target = target;
      target.appInnerGridView = Utils.findRequiredViewAsType(source, R.id.app_grid_view, "field \'appInnerGridView\'", AppInnerGridView.class);
   }

   public void unbind() {
      AppsActivity target = this.target;
      // A second unbind finds target already null and throws rather than clearing again.
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.appInnerGridView = null;
      }
   }
}
