/*
 * Wraps a search EditText and a ListView, and forwards row moves, row clicks and typing to one
 * LeftViewListener. The rows come from a single shared names list fed to an ArrayAdapter. setData
 * (packages) and setCatData (categories) each replace what the other showed, so a reported
 * position indexes whichever list was set last. The nested PackageList remembers the last row
 * moved to or clicked, and getFocus uses it to put the selection back. The listener may be null,
 * and every callback checks it before use.
 */
package com.milenor.custombox.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.g1001.g10launcher.R;
import com.milenor.custombox.DB.Cat;
import com.milenor.custombox.DB.Package;

import java.util.ArrayList;
import java.util.List;

/**
 * The left menu of the live screen: a search box over the list of packages or categories. Moving
 * onto a row reports onLeftSelected, a click onLeftClicked; typing reports onLeftSearch, and
 * emptying the box onLeftCleared.
 */
public class LeftLiveChannelView extends LinearLayout {

    public EditText searchET;
    public PackageList pkgView;
    private List<Package> packages;
    private List<Cat> cats;
    /**
     * The adapter reads this list directly. It is cleared and refilled in place and never
     * replaced, so notifyDataSetChanged is enough to redraw the rows.
     */
    private final List<String> names = new ArrayList<String>();
    private final ArrayAdapter<String> adapter;
    LeftViewListener listener;

    public LeftLiveChannelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.left_live_channel_layout, this);
        searchET = (EditText) findViewById(R.id.search_et);
        ListView listView = (ListView) findViewById(R.id.group_list);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        pkgView = new PackageList(listView);
        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The row is stored before the listener runs, so a callback that calls
                // pkgView.getPosition or getFocus already sees it.
                pkgView.position = position;
                if (listener != null) listener.onLeftSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pkgView.position = position;
                if (listener != null) listener.onLeftClicked(position);
            }
        });
        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // TextWatcher also fires for changes made in code, such as setText, so clearing
                // the box programmatically reports onLeftCleared as well.
                if (listener == null) return;
                if (s.length() == 0) {
                    listener.onLeftCleared();
                } else {
                    listener.onLeftSearch(s.toString());
                }
            }
        });
    }

    public List<Package> getPackages() {
        return packages;
    }

    public List<Cat> getCats() {
        return cats;
    }

    /**
     * packages must not be null, and names are read in order, so row i is packages.get(i).
     * Example: with three packages the rows are 0 to 2, and onLeftClicked(1) refers to
     * packages.get(1).
     */
    public void setData(List<Package> packages) {
        this.packages = packages;
        names.clear();
        for (Package pkg : packages) {
            names.add(pkg.getName());
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * This is the same refill as setData, using category names. packages keeps its last value, so
     * getPackages can describe a list that is no longer shown.
     */
    public void setCatData(List<Cat> cats) {
        this.cats = cats;
        names.clear();
        for (Cat cat : cats) {
            names.add(cat.getCategoryName());
        }
        adapter.notifyDataSetChanged();
    }

    public void getSearchFocus() {
        searchET.requestFocus();
    }

    /**
     * Takes focus and selects row 0, regardless of pkgView.position.
     */
    public void focusFirst() {
        pkgView.listView.requestFocus();
        pkgView.listView.setSelection(0);
    }

    public void setLeftViewListener(LeftViewListener listener) {
        this.listener = listener;
    }

    public interface LeftViewListener {
        void onLeftSelected(int position);

        void onLeftClicked(int position);

        void onLeftCleared();

        void onLeftSearch(String kw);
    }

    /**
     * The package or category list under the search box; position -1 means no row chosen yet.
     */
    public static class PackageList {
        public final ListView listView;
        /**
         * Written by the outer view's row listeners or by setPosition. It stays -1 until one of
         * them runs.
         */
        int position = -1;

        PackageList(ListView listView) {
            this.listView = listView;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }

        /** Focuses the list on the chosen row. */
        public void getFocus() {
            // With -1 the ListView keeps its own selection and only gets focus.
            if (position >= 0) listView.setSelection(position);
            listView.requestFocus();
        }

        /** Gives focus back to the list, on the row it was on. */
        public void refocus() {
            listView.requestFocus();
        }
    }
}
