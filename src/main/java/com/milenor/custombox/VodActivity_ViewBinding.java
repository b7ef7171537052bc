/*
 * Connects VodActivity to its search field, search layout, category list and grid. The constructor
 * looks each up by id under source and assigns it, cast, to the activity's field, and unbind nulls
 * them. A binding can be unbound once.
 */
package com.milenor.custombox;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.g1001.g10launcher.R;
import com.github.mmin18.widget.FlexLayout;
import com.milenor.custombox.widget.VodGridView;

/**
 * Fills the activity's view fields from the activity_vod layout and clears them again on unbind.
 */
public class VodActivity_ViewBinding implements Unbinder {
   private VodActivity target;

   public VodActivity_ViewBinding(VodActivity target, View source) {
      this.target = target;
      // Each lookup throws IllegalStateException naming the field when the id is absent or its
      // view is of another class.
      target.searchEt = Utils.findRequiredViewAsType(source, R.id.search_et, "field \'searchEt\'", EditText.class);
      target.searchLayout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field \'searchLayout\'", FlexLayout.class);
      target.vodList = Utils.findRequiredViewAsType(source, R.id.vod_list, "field \'vodList\'", ExpandableListView.class);
      target.vodGridView = Utils.findRequiredViewAsType(source, R.id.vod_gridview, "field \'vodGridView\'", VodGridView.class);
   }

   public void unbind() {
      VodActivity target = this.target;
      // A repeated unbind throws because target is already null.
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.searchEt = null;
         target.searchLayout = null;
         target.vodList = null;
         target.vodGridView = null;
      }
   }
}
