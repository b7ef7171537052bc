/*
 * ButterKnife binding for AboutBoxActivity: the constructor finds both TextViews by id in the
 * source view and stores them in the target's fields, and unbind clears them again.
 */
package com.milenor.custombox;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.g1001.g10launcher.R;

public class AboutBoxActivity_ViewBinding implements Unbinder {
   private AboutBoxActivity target;

   public AboutBoxActivity_ViewBinding(AboutBoxActivity target, View source) {
      this.target = target;
      target.systemInfo = Utils.findRequiredViewAsType(source, R.id.system_info, "field \'systemInfo\'", TextView.class);
      target.moreSetting = Utils.findRequiredViewAsType(source, R.id.more_setting, "field \'moreSetting\'", TextView.class);
   }

   public void unbind() {
      AboutBoxActivity target = this.target;
      // A second unbind finds target already null and throws instead of clearing twice.
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.systemInfo = null;
         target.moreSetting = null;
      }
   }
}
