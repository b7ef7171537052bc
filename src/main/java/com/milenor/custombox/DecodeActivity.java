/*
 * Activity that only inflates the activity_decode layout when created and adds no behavior of its
 * own.
 */
package com.milenor.custombox;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.g1001.g10launcher.R;

public class DecodeActivity extends AppCompatActivity {
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_decode);
   }
}
