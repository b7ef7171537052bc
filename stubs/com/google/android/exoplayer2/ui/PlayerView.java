// Stand-in for ExoPlayer r2.9 (not served): a black FrameLayout holding the player; nothing is rendered into it.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {
    private Player player;

    public PlayerView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void setUseController(boolean useController) {
        // the stand-in has no controller
    }

    public void setResizeMode(int resizeMode) {
        // no video frame to fit
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public static void switchTargetView(Player player, PlayerView oldPlayerView, PlayerView newPlayerView) {
        // Old view is detached first here; ExoPlayer attaches the new one first.
        if (oldPlayerView != null) {
            oldPlayerView.setPlayer(null);
        }
        if (newPlayerView != null) {
            newPlayerView.setPlayer(player);
        }
    }
}
