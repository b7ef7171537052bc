/*
 * Shows one series' seasons and episodes and handles playing an episode and flipping the series'
 * favourite flag. onCreate sets the view's listener, then fills the view in one of two ways chosen
 * by the "vod type" extra. One is a synchronous DB read of the Cat's episodes. The other is an
 * Xtream get_series_info request whose result is bound together with the login entry. That pending
 * request is kept in a Disposable so onDestroy can cancel it.
 */
package com.milenor.custombox;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.milenor.custombox.DB.Cat;
import com.milenor.custombox.DB.ChannelCallback;
import com.milenor.custombox.DB.DBManager;
import com.milenor.custombox.DB.LoginTypeEntry;
import com.milenor.custombox.DB.SeriesEpisodes;
import com.milenor.custombox.DB.VodChan;
import com.milenor.custombox.DB.VodChanIUD;
import com.milenor.custombox.DB.VodChans;
import com.milenor.custombox.api.ApiClient;
import com.milenor.custombox.util.LoginStore;
import com.milenor.custombox.util.Logger;
import com.milenor.custombox.widget.VodSeriesSUBView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

/**
 * The seasons and episodes of one series in VodSeriesSUBView: "vod cat type" (a Cat) from the DB's
 * episodes of that series category, "series iud Chan" (a VodChanIUD) from the Xtream series info.
 * A chosen episode opens the player; Favourite flips the series' flag in the DB and tells the VOD
 * grid to reload.
 */
public class SeriesDetailSUBActivity extends AppCompatActivity {

    private VodSeriesSUBView seriesView;
    /**
     * A Cat for "vod cat type", a VodChanIUD for "series iud Chan".
     */
    private ChannelCallback item;
    /**
     * Stays null unless the Xtream request was started, hence the null check in onDestroy.
     */
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        seriesView = new VodSeriesSUBView(this);
        setContentView(seriesView);

        String vodType = getIntent().getStringExtra("vod type");
        item = (ChannelCallback) getIntent().getParcelableExtra("vod channel parcelable");
        seriesView.setAction(new VodSeriesSUBView.VodSeriesActionListener() {
            @Override
            public void onChanChosen(VodChan chan) {
                // Each episode carries its own title and URL, so playing needs nothing from the
                // series item.
                Intent intent = new Intent(SeriesDetailSUBActivity.this, PlayerActivity.class);
                intent.putExtra("current channel name", chan.channelTitle);
                intent.putExtra("current url to player", chan.channelUrl);
                startActivity(intent);
            }

            @Override
            public void onFavoriteClicked() {
                // toggleFavorite saves before returning, so the shown state and the reloaded grid
                // both see the stored flag.
                seriesView.setFavoriteState(toggleFavorite());
                EventBus.getDefault().post(new RefreshEvent(1));
            }
        });

        // With any other "vod type" value, or none, the view is given no data.
        if ("vod cat type".equals(vodType)) {
            VodChans chans = new VodChans();
            // The episodes are those stored under the Cat's categoryId.
            chans.channels = DBManager.getVodChan(((Cat) item).categoryId);
            seriesView.setData(chans);
        } else if ("series iud Chan".equals(vodType)) {
            final VodChanIUD chan = (VodChanIUD) item;
            // The same login entry gives the request's URL and credentials and is then handed to
            // bindSeries with the episodes.
            final LoginTypeEntry login = LoginStore.getLoginEntry();
            disposable = ApiClient.getXtreamSeriesInfo(login.getUrl(), login.getUserName(), login.getUserPwd(),
                    "get_series_info", chan.channelId).subscribe(new Consumer<SeriesEpisodes>() {
                @Override
                public void accept(SeriesEpisodes episodes) throws Exception {
                    seriesView.bindSeries(chan, episodes, login);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // A failed request is only logged, and the view is left without episodes.
                    Logger.logError(throwable, "series info");
                }
            });
        }
    }

    /** Flips and saves the series' favourite flag; returns the new state. */
    private boolean toggleFavorite() {
        // A Cat is saved through saveCat and an Xtream item through saveChannel. The object
        // flipped is this activity's copy from the intent.
        if (item instanceof Cat) {
            Cat cat = (Cat) item;
            cat.isFavorite = !cat.isFavorite;
            DBManager.saveCat(cat);
            return cat.isFavorite;
        }
        VodChanIUD chan = (VodChanIUD) item;
        chan.isFavorite = !chan.isFavorite;
        DBManager.saveChannel(chan);
        return chan.isFavorite;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a request still in flight so its result is not bound after the activity is gone;
        // disposing a finished request does nothing.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
