/*
 * Connects ServerSettingsActivity to its login container, the radio group and the five server
 * buttons. The constructor looks each up by id under source and assigns it, cast, to the
 * activity's field, and unbind nulls them again. A binding can be unbound only once.
 */
package com.milenor.custombox;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.g1001.g10launcher.R;

/**
 * Fills the activity's view fields from the activity_server_settings layout and clears them again on unbind.
 */
public class ServerSettingsActivity_ViewBinding implements Unbinder {
   private ServerSettingsActivity target;

   public ServerSettingsActivity_ViewBinding(ServerSettingsActivity target, View source) {
      this.target = target;
      // Each lookup throws IllegalStateException naming the field when the id is absent or its
      // view is not of the given class.
      target.contentLogin = Utils.findRequiredViewAsType(source, R.id.content_login, "field \'contentLogin\'", FrameLayout.class);
      target.selectGroup = Utils.findRequiredViewAsType(source, R.id.select_group, "field \'selectGroup\'", RadioGroup.class);
      target.server1 = Utils.findRequiredViewAsType(source, R.id.server1, "field \'server1\'", RadioButton.class);
      target.server2 = Utils.findRequiredViewAsType(source, R.id.server2, "field \'server2\'", RadioButton.class);
      target.server3 = Utils.findRequiredViewAsType(source, R.id.server3, "field \'server3\'", RadioButton.class);
      target.server4 = Utils.findRequiredViewAsType(source, R.id.server4, "field \'server4\'", RadioButton.class);
      target.server5 = Utils.findRequiredViewAsType(source, R.id.server5, "field \'server5\'", RadioButton.class);
   }

   public void unbind() {
      ServerSettingsActivity target = this.target;
      // Unbinding twice throws, since target was set to null the first time.
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // target is cleared before the fields, so the binding no longer holds the activity.
         this.target = null;
         target.contentLogin = null;
         target.selectGroup = null;
         target.server1 = null;
         target.server2 = null;
         target.server3 = null;
         target.server4 = null;
         target.server5 = null;
      }
   }
}
