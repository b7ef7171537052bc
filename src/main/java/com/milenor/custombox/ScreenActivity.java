/*
 * Displays the activity_screen layout when created; the activity has no other behavior.
 */
package com.milenor.custombox;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.g1001.g10launcher.R;

public class ScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen);
    }
}
