/*
 * Shared test helpers: builders for Chan, Cat and PackageSeries rows that fill only the fields the
 * DB queries use, a reader that turns a ListView's adapter items into their toString texts, and a
 * step that fakes Ethernet coming up.
 */
package com.milenor.custombox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;

import com.milenor.custombox.DB.Cat;
import com.milenor.custombox.DB.Chan;
import com.milenor.custombox.DB.PackageSeries;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** Rows and list reads that several tests share. */
public class Fixtures {

    public static Chan chan(int id, String title, long catId) {
        Chan chan = new Chan();
        chan.channelId = id;
        chan.channelTitle = title;
        chan.catId = catId;
        return chan;
    }

    public static Cat cat(long id, String name) {
        Cat cat = new Cat();
        cat.categoryId = id;
        cat.categoryName = name;
        return cat;
    }

    /**
     * The name is derived from the id, e.g. series(3, …) is named "Series 3".
     */
    public static PackageSeries series(long id, long parentId, String type) {
        PackageSeries s = new PackageSeries();
        s.id = id;
        s.parentId = parentId;
        s.name = "Series " + id;
        s.type = type;
        return s;
    }

    /**
     * Reads items through the adapter rather than child views, so rows out of sight are included;
     * each text is the item's toString, such as "1  News One" in LiveActivityTest.
     */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getItem(i).toString());
        }
        return rows;
    }

    /** Ethernet comes up and the connectivity change is broadcast and handled. */
    public static void ethernetAnnounced() {
        Application app = RuntimeEnvironment.getApplication();
        // The network info is set before the broadcast, and the main looper is idled after it, so
        // receivers see a connected Ethernet and run before the caller continues.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_ETHERNET,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_ETHERNET, 0,
                        true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
