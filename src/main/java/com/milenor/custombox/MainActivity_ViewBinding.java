/*
 * Connects MainActivity to its home, weather, Wi-Fi, date and message views. The constructor looks
 * up each by id under source and assigns it, cast, to the activity's field, and unbind nulls the
 * same fields. A binding can be unbound once.
 */
package com.milenor.custombox;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.g1001.g10launcher.R;
import com.milenor.custombox.widget.HomeView;
import com.sunfusheng.marqueeview.MarqueeView;

/**
 * Fills the activity's view fields from the activity_main layout and clears them again on unbind.
 */
public class MainActivity_ViewBinding implements Unbinder {
   private MainActivity target;

   public MainActivity_ViewBinding(MainActivity target, View source) {
      this.target = target;
      // Each lookup throws IllegalStateException naming the field when the id is absent or its
      // view is of another class.
      target.mHomeView = Utils.findRequiredViewAsType(source, R.id.home_view, "field \'mHomeView\'", HomeView.class);
      target.weatherIcon = Utils.findRequiredViewAsType(source, R.id.weather_icon, "field \'weatherIcon\'", ImageView.class);
      target.weatherCity = Utils.findRequiredViewAsType(source, R.id.weather_city, "field \'weatherCity\'", TextView.class);
      target.weatherMV = Utils.findRequiredViewAsType(source, R.id.weather_marquee, "field \'weatherMV\'", MarqueeView.class);
      target.currentWifi = Utils.findRequiredViewAsType(source, R.id.current_wifi, "field \'currentWifi\'", ImageView.class);
      target.currentDate = Utils.findRequiredViewAsType(source, R.id.current_date, "field \'currentDate\'", TextView.class);
      target.boxMsg = Utils.findRequiredViewAsType(source, R.id.box_msg, "field \'boxMsg\'", TextView.class);
   }

   public void unbind() {
      MainActivity target = this.target;
      // Unbinding twice throws, as target was set to null the first time.
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // Clearing target first means a later unbind fails fast rather than nulling an activity's
         // fields again.
         this.target = null;
         target.mHomeView = null;
         target.weatherIcon = null;
         target.weatherCity = null;
         target.weatherMV = null;
         target.currentWifi = null;
         target.currentDate = null;
         target.boxMsg = null;
      }
   }
}
