/*
 * Shows the episodes of a package passed in the Intent. initData reads a Parcelable and a type
 * string, wires the series view's favorite and episode callbacks, and calls loadPackage for type
 * "package". loadPackage queries the database on an io thread, collects reversed VodChannel lists
 * into a list of lists, and binds it to the view on the main thread. Clicking an episode opens
 * PlayerActivity with the channel's name and URL. Toggling favorite saves the package and later
 * posts a RefreshEvent.
 */
package com.milenor.custombox;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.g1001.g10launcher.R;
import com.milenor.custombox.DB.ChannelCallback;
import com.milenor.custombox.DB.DBManager;
import com.milenor.custombox.DB.Package;
import com.milenor.custombox.DB.PackageSeries;
import com.milenor.custombox.DB.PackageUtil;
import com.milenor.custombox.DB.VodChannel;
import com.milenor.custombox.util.Logger;
import com.milenor.custombox.widget.VodSeriesView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SeriesDetailActivity extends AppCompatActivity {

    @BindView(R.id.fragment_series_detail)
    VodSeriesView seriesView;

    private Handler handler = new Handler();

    private Disposable disposable;

    /**
     * Type "2" yields one inner list per non-empty sub-series, and type "1" at most one list of
     * the package's own channels. Any other type, including null, starts no load and the view is
     * never bound.
     */
    private void loadPackage(final Package pkg) {

        // Filled on the io thread and read on the main thread only in the completion or item
        // callback, after the adds have run.
        final List<List<VodChannel>> seriesChannels = new ArrayList<>();
        Long id = pkg.getId();
        // Both branches store their Disposable, so onDestroy cancels the load that is running.
        if (pkg.getType() != null  && pkg.getType().equals("2")) {
            disposable = Observable.just(id).flatMap(new Function<Long, Observable<PackageSeries>>() {
                @Override
                public Observable<PackageSeries> apply(Long i) throws Exception {
                    // Each sub-series under this package id becomes its own item for the next
                    // stage.
                    List<PackageSeries> packagesSeriesByParentId = DBManager.getPackagesSeriesByParentId(i);
                    return Observable.fromIterable(packagesSeriesByParentId);
                }

            }).flatMap(new Function<PackageSeries, Observable<String>>() {
                @Override
                public Observable<String> apply(PackageSeries packageSeries) throws Exception {
                    Long id = packageSeries.getId();
                    //获取当前剧集的所有vodchannel 按季节分类
                    List<VodChannel> vodChannelList = DBManager.getVodChannels(id);
                    if (vodChannelList != null && vodChannelList.size() > 0){
                        // Reverses the order getVodChannels returned: a list returned as [a, b, c]
                        // is bound as [c, b, a].
                        Collections.reverse(vodChannelList);
                        seriesChannels.add(vodChannelList);
                    }
                    // The emitted strings only drive the stream; the real result is the side
                    // effect on seriesChannels.
                    return Observable.just("a");
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).doOnComplete(new Action() {
                @Override
                public void run() throws Exception {
                    seriesView.bindData(seriesChannels, pkg);
                }
            })
            .subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {

                }
            }, errorConsumer);
        } else if (pkg.getType() != null && pkg.getType().equals("1")) {

            disposable = Observable.just(id).flatMap(new Function<Long, Observable<String>>() {
                @Override
                public Observable<String> apply(Long i) throws Exception {

                    List<VodChannel> vodChannels = DBManager.getVodChannels(i);
                    if (vodChannels != null && vodChannels.size() > 0){
                        Collections.reverse(vodChannels);
                        seriesChannels.add(vodChannels);
                    }
                    return Observable.just("b");
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    // The type "1" stream emits exactly one item, so bindData runs once, after the
                    // single add.
                    seriesView.bindData(seriesChannels, pkg);
                }
            }, errorConsumer);
        }
    }

    private ChannelCallback channelCallback = null;
    private String vodType=null;

    private void initData() {
        Intent intent = getIntent();
        // The Parcelable is cast to Package only when vodType is "package". vodType must be
        // present, because equals is called on it directly here and in the click handler.
        channelCallback = (ChannelCallback) intent.getParcelableExtra("vod channel parcelable");
        vodType = intent.getStringExtra("vod type");

        seriesView.setAction(new VodSeriesView.OnSeriesActionListener() {
            @Override
            public void onFavoriteClick() {
                // Flips the flag in memory, persists the package in its series form, and updates
                // the icon before the delayed refresh event.
                if (vodType.equals("package")) {
                    Package pkg = (Package) channelCallback;
                    pkg.isFavorite = !pkg.isFavorite;

                    DBManager.savePackageSeries(PackageUtil.packageToSeries(pkg));
                    seriesView.setFavoriteState(pkg.isFavorite);
                    // Posted 200 ms later on the main thread through the activity's Handler.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //发送通知给刷新数据
                            EventBus.getDefault().post(new RefreshEvent(1));
                        }
                    }, 200);
                }
            }

            @Override
            public void onChannelClick(VodChannel channel) {

                // Uses the extra keys that PlayerActivity.onResume reads; channel.ch is the URL it
                // plays.
                Intent intent = new Intent(SeriesDetailActivity.this, PlayerActivity.class);
                intent.putExtra("current channel name", channel.name);
                intent.putExtra("current url to player", channel.ch);
                SeriesDetailActivity.this.startActivity(intent);
            }
        });

        if (vodType.equals("package")) {
            //直接进入界面进行开始获取系列接口来构建数据
            Package pkg = (Package) channelCallback;
            Logger.log(" current series id : " + pkg.id);
            loadPackage(pkg);
        } else if (vodType.equals("vod Channel")) {

        } else if (vodType.equals("vod cat type")) {

        }
    }

    /**
     * Shared by both loads. Errors are only logged, and the series view stays unbound.
     */
    private Consumer<Throwable> errorConsumer = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            Logger.logError(throwable,"");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_detail);
        ButterKnife.bind(this);

        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when no load was started, as for a vodType other than "package" or a package type
        // other than "1" or "2".
        if (disposable != null ){
            disposable.dispose();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
