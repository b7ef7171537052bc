/*
 * Backs an expandable list with a list of groups, and each subclass says how to read a group's
 * title, a group's child list and a child's label. Counts, lookups and row views all go through
 * those three hooks. Each row is one text view in a stock Android layout, filled with its text and
 * reused when the list hands one back.
 */
package com.milenor.custombox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Two-level list of the VOD menu: each group shows its title, each child its name.
 */
abstract class GroupAdapter<G, C> extends BaseExpandableListAdapter {
    private final Context context;
    /**
     * Read by position on every call and never copied, so after changing this list or a group's
     * items, notifyDataSetChanged is needed before the view redraws.
     */
    private final List<G> groups;

    GroupAdapter(Context context, List<G> groups) {
        this.context = context;
        this.groups = groups;
    }

    abstract String title(G group);

    abstract List<C> items(G group);

    abstract String name(C child);

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return items(groups.get(groupPosition)).size();
    }

    @Override
    public G getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public C getChild(int groupPosition, int childPosition) {
        return items(groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Child ids restart at 0 in each group, so they are unique only within a group; hasStableIds
     * returning false tells the list not to rely on them.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return text(convertView, parent, android.R.layout.simple_expandable_list_item_1, title(getGroup(groupPosition)));
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return text(convertView, parent, android.R.layout.simple_list_item_1, name(getChild(groupPosition, childPosition)));
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Inflates only when the list has no view to recycle; both the group and the child layout hold
     * a TextView with id android.R.id.text1, which gets the text on every call.
     */
    private View text(View convertView, ViewGroup parent, int layout, String text) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(text);
        return convertView;
    }
}
