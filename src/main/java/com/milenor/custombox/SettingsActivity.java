/*
 * Opens the settings hub, a SettingsView whose item clicks map a position to a screen. The first
 * two positions open system settings through Settings intent actions, and the next four open the
 * app's own activities.
 */
package com.milenor.custombox;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;

import com.milenor.custombox.widget.SettingsView;

/**
 * The settings hub: SettingsView's six cards lead to the system language and network settings,
 * the screen, server, apps and about screens.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingsView settingsView = new SettingsView(this);
        setContentView(settingsView);
        settingsView.setItemClickListener(new SettingsView.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Positions 0 to 5 are matched to the cards in this order: language, wireless,
                // screen, server, apps, about. Any other position does nothing.
                switch (position) {
                    case 0:
                        startActivity(new Intent(Settings.ACTION_LOCALE_SETTINGS));
                        break;
                    case 1:
                        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                        break;
                    case 2:
                        startActivity(new Intent(SettingsActivity.this, ScreenActivity.class));
                        break;
                    case 3:
                        startActivity(new Intent(SettingsActivity.this, ServerSettingsActivity.class));
                        break;
                    case 4:
                        startActivity(new Intent(SettingsActivity.this, AppsActivity.class));
                        break;
                    case 5:
                        startActivity(new Intent(SettingsActivity.this, AboutBoxActivity.class));
                        break;
                }
            }
        });
        // Called after the listener is set, so the focused first card already answers a click.
        settingsView.focusItem(0);
    }
}
