/*
 * Shows one film's details and lets the user play it or mark it as a favourite. onCreate reads the
 * item from the intent and picks the VodMovieView setter by the "vod type" extra, then by the
 * stored login type. play and toggleFavorite pick by the item's runtime class instead, so the
 * extra and the parcel's class must agree. The item held in the field is the object that is
 * flipped and saved.
 */
package com.milenor.custombox;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.milenor.custombox.DB.ChannelCallback;
import com.milenor.custombox.DB.DBManager;
import com.milenor.custombox.DB.VodChan;
import com.milenor.custombox.DB.VodChanIUD;
import com.milenor.custombox.DB.VodChannel;
import com.milenor.custombox.util.LoginStore;
import com.milenor.custombox.widget.VodMovieView;

import org.greenrobot.eventbus.EventBus;

/**
 * The details of one film: VodMovieView filled from the "vod channel parcelable" extra, the setter
 * chosen by "vod type" and, for an IUD item, by the login type. Play opens the player; Favourite
 * flips the item's flag in the DB and tells the VOD grid to reload.
 */
public class FilmDetailActivity extends AppCompatActivity {

    private VodMovieView movieView;
    /**
     * Holds a VodChannel, VodChan or VodChanIUD; any other class reaching the last cast throws
     * ClassCastException.
     */
    private ChannelCallback item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        movieView = new VodMovieView(this);
        setContentView(movieView);

        String vodType = getIntent().getStringExtra("vod type");
        item = (ChannelCallback) getIntent().getParcelableExtra("vod channel parcelable");
        // The constants come first in the equals calls, so a missing extra (null) falls through to
        // the login-type test instead of throwing.
        if ("vod Channel".equals(vodType)) {
            movieView.setChannelData((VodChannel) item);
        } else if ("vod Chan".equals(vodType)) {
            movieView.setChanData((VodChan) item);
        } else if ("600".equals(LoginStore.getLoginType())) {
            movieView.setXtreamChanData((VodChanIUD) item);
        } else {
            movieView.setChanIUDData((VodChanIUD) item);
        }
        movieView.setAction(new VodMovieView.ActionListener() {
            @Override
            public void onPlay() {
                play();
            }

            @Override
            public void onFavorite() {
                // toggleFavorite saves before returning, so the button shows the stored state, and
                // the reload event sent next finds the new flag.
                movieView.setFavoriteButton(toggleFavorite());
                EventBus.getDefault().post(new RefreshEvent(1));
            }
        });
    }

    private void play() {
        Intent intent = new Intent(this, PlayerActivity.class);
        // Each branch passes the item's display name and its stream URL (ch for a VodChannel)
        // under the same two extra keys.
        if (item instanceof VodChannel) {
            intent.putExtra("current channel name", ((VodChannel) item).name);
            intent.putExtra("current url to player", ((VodChannel) item).ch);
        } else if (item instanceof VodChan) {
            intent.putExtra("current channel name", ((VodChan) item).channelTitle);
            intent.putExtra("current url to player", ((VodChan) item).channelUrl);
        } else {
            intent.putExtra("current channel name", ((VodChanIUD) item).channelTitle);
            intent.putExtra("current url to player", ((VodChanIUD) item).channelUrl);
        }
        startActivity(intent);
    }

    /** Flips and saves the item's favourite flag; returns the new state. */
    private boolean toggleFavorite() {
        if (item instanceof VodChannel) {
            VodChannel channel = (VodChannel) item;
            // The flag is flipped on this activity's copy of the item and then written with the
            // saveChannel overload for its class.
            channel.isFavorite = !channel.isFavorite;
            DBManager.saveChannel(channel);
            return channel.isFavorite;
        } else if (item instanceof VodChan) {
            VodChan chan = (VodChan) item;
            chan.isFavorite = !chan.isFavorite;
            DBManager.saveChannel(chan);
            return chan.isFavorite;
        }
        VodChanIUD chan = (VodChanIUD) item;
        chan.isFavorite = !chan.isFavorite;
        DBManager.saveChannel(chan);
        return chan.isFavorite;
    }
}
