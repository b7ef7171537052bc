/*
 * Shows two text buttons for remote-control navigation: system info opens the About screen of the
 * TV settings package, more settings opens the system settings screen. ButterKnife fills both
 * views in onCreate, then the shared click and focus listeners are attached and the top button is
 * focused. dispatchKeyEvent moves focus between the two on up and down presses, so every method
 * touching the buttons depends on binding having run first.
 */
package com.milenor.custombox;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.g1001.g10launcher.R;

/**
 * Two-button about screen driven by remote-control keys: systemInfo on top, moreSetting below.
 */
public class AboutBoxActivity extends AppCompatActivity {
   @BindView(R.id.more_setting)
   TextView moreSetting;
   @BindView(R.id.system_info)
   TextView systemInfo;
   /**
    * One listener serves both buttons, telling them apart by identity against the bound fields;
    * clicks from any other view are ignored.
    */
   View.OnClickListener clickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
         if (v == AboutBoxActivity.this.systemInfo) {
            AboutBoxActivity.this.openAboutSettings();
         } else if (v == AboutBoxActivity.this.moreSetting) {
            AboutBoxActivity.this.openSettings();
         }

      }
   };
   /**
    * A focused button gets the about_box_shape background and losing focus clears the background
    * to none; the text color is set to white in either case.
    */
   View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
         if (hasFocus) {
            if (v == AboutBoxActivity.this.systemInfo) {
               AboutBoxActivity.this.systemInfo.setBackgroundResource(R.drawable.about_box_shape);

               AboutBoxActivity.this.systemInfo.setTextColor(AboutBoxActivity.this.getResources().getColor(R.color.white));
            } else if (v == AboutBoxActivity.this.moreSetting) {
               AboutBoxActivity.this.moreSetting.setBackgroundResource(R.drawable.about_box_shape);

               AboutBoxActivity.this.moreSetting.setTextColor(AboutBoxActivity.this.getResources().getColor(R.color.white));
            }
         } else if (v == AboutBoxActivity.this.systemInfo) {
            ViewCompat.setBackground(AboutBoxActivity.this.systemInfo, null);

            AboutBoxActivity.this.systemInfo.setTextColor(AboutBoxActivity.this.getResources().getColor(R.color.white));
         } else if (v == AboutBoxActivity.this.moreSetting) {
            ViewCompat.setBackground(AboutBoxActivity.this.moreSetting, null);

            AboutBoxActivity.this.moreSetting.setTextColor(AboutBoxActivity.this.getResources().getColor(R.color.white));
         }

      }
   };

   /**
    * Both fields are null until ButterKnife.bind has run, so this must come after it.
    */
   private void bindListeners() {
      this.systemInfo.setOnFocusChangeListener(this.focusListener);

      this.moreSetting.setOnFocusChangeListener(this.focusListener);

      this.systemInfo.setOnClickListener(this.clickListener);

      this.moreSetting.setOnClickListener(this.clickListener);
   }

   /**
    * Index 0 focuses systemInfo and 1 focuses moreSetting; any other index does nothing.
    */
   private void focusButton(int index) {
      switch (index) {
         case 0:
            // setFocusable comes first because requestFocus does nothing on a view that cannot
            // take focus.
            this.systemInfo.setFocusable(true);

            this.systemInfo.requestFocus();
            break;
         case 1:
            this.moreSetting.setFocusable(true);

            this.moreSetting.requestFocus();
      }

   }

   /**
    * Targets the About activity of the TV settings package by its explicit component name.
    */
   private void openAboutSettings() {
      Intent intent = new Intent();
      intent.setComponent(new ComponentName("com.android.tv.settings", "com.android.tv.settings.about.AboutActivity"));

      this.startActivity(intent);
   }

   /**
    * Opens the platform's general settings screen through the standard Settings action.
    */
   private void openSettings() {
      Intent i = new Intent();
      i.setAction(Settings.ACTION_SETTINGS);

      this.startActivity(i);
   }

   @Override
   public boolean dispatchKeyEvent(KeyEvent event) {
      // Only key-down presses are handled here; key-up events and other keys go to the default
      // dispatch.
      if(event.getAction() == KeyEvent.ACTION_DOWN) {
         if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            if(this.moreSetting.isFocused()) {
               this.focusButton(0);
            }
            // the up key is always consumed here
            return true;
         } else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && this.systemInfo.isFocused()) {
            this.focusButton(1);
         }
      }
      return super.dispatchKeyEvent(event);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_about_box);
      // Binding must happen before bindListeners and focusButton, which dereference the bound
      // fields.
      ButterKnife.bind(this);
      this.bindListeners();
      this.focusButton(0);
   }
}
