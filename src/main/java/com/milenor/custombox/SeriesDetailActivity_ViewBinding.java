/*
 * Connects SeriesDetailActivity to its single series view on creation and clears that field on a
 * one-time unbind.
 */
package com.milenor.custombox;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.g1001.g10launcher.R;
import com.milenor.custombox.widget.VodSeriesView;

/**
 * Fills the activity's series view from the layout and clears it again on unbind.
 */
public class SeriesDetailActivity_ViewBinding implements Unbinder {
   private SeriesDetailActivity target;

   public SeriesDetailActivity_ViewBinding(SeriesDetailActivity target, View source) {
      this.target = target;
      // Throws IllegalStateException if the id is absent under source or its view is not a
      // VodSeriesView.
      target.seriesView = Utils.findRequiredViewAsType(source, R.id.fragment_series_detail, "field \'seriesView\'", VodSeriesView.class);
   }

   public void unbind() {
      SeriesDetailActivity target = this.target;
      // A repeated unbind throws because target is already null.
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.seriesView = null;
      }
   }
}
