package com.milenor.custombox;

import android.widget.ListView;

import com.milenor.custombox.DB.Cat;
import com.milenor.custombox.DB.Chan;
import com.milenor.custombox.DB.PackageSeries;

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

    public static PackageSeries series(long id, long parentId, String type) {
        PackageSeries s = new PackageSeries();
        s.id = id;
        s.parentId = parentId;
        s.name = "Series " + id;
        s.type = type;
        return s;
    }

    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getItem(i).toString());
        }
        return rows;
    }
}
