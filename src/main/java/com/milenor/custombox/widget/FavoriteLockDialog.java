/*
 * A dialog whose favourite and lock toggles start from the states given to the constructor. Each
 * later change is reported to a FavoriteLockListener, which is set afterwards through setListener.
 */
package com.milenor.custombox.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.g1001.g10launcher.R;

/**
 * Opened by a long press on a channel: two toggles, favourite and lock, each reporting its new
 * state to the listener.
 */
public class FavoriteLockDialog extends Dialog {

    private FavoriteLockListener listener;

    public FavoriteLockDialog(Context context, boolean isFavorite, boolean isLock) {
        super(context, R.style.DialogTheme);
        setContentView(R.layout.dialog_favorite_lock);
        ToggleButton favorite = (ToggleButton) findViewById(R.id.favorite_toggle);
        ToggleButton lock = (ToggleButton) findViewById(R.id.lock_toggle);
        // The starting states are set before the change listeners are attached, so these two calls
        // report nothing.
        favorite.setChecked(isFavorite);
        lock.setChecked(isLock);
        favorite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // The listener field is read when the toggle changes, so a listener set after
                // construction still gets every change; with none set, only the toggle changes.
                if (listener != null) listener.onFavoriteChanged(checked);
            }
        });
        lock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (listener != null) listener.onLockChanged(checked);
            }
        });
    }

    public void setListener(FavoriteLockListener listener) {
        this.listener = listener;
    }

    public interface FavoriteLockListener {
        void onFavoriteChanged(boolean isFavorite);

        void onLockChanged(boolean isLock);
    }
}
