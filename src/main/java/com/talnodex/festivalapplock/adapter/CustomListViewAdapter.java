/*
 * Holds a list of Item rows, both headers and apps, and leaves drawing and view-type reporting to
 * each Item. allItems keeps the full list, while items is what the list shows: either that same
 * list or a filtered copy made by filter. A tap toggles the app's package in the shared
 * Constants.lockedPackages set and redraws, so rows can show the new lock state.
 */
package com.talnodex.festivalapplock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talnodex.festivalapplock.util.Constants;
import com.talnodex.festivalapplock.util.Item;
import com.talnodex.festivalapplock.util.LaunchableAppInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shows the app list rows; each row draws itself, and the search text narrows the rows shown.
 */
public class CustomListViewAdapter extends BaseAdapter {

    /**
     * Items report their view type as one of these ordinals, and getViewTypeCount counts these
     * constants, so every reported type stays below that count.
     */
    public enum RowType {
        LIST_ITEM, HEADER_ITEM
    }

    private final LayoutInflater inflater;
    private final int resource;
    private final List<Item> allItems;
    /**
     * Points to allItems when no filter is set, or to a new list built by filter.
     */
    private List<Item> items;

    public CustomListViewAdapter(Context context, int resource, List<Item> items) {
        this.inflater = LayoutInflater.from(context);
        this.resource = resource;
        this.allItems = items;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return RowType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // ListView needs this to lie in 0 to getViewTypeCount() minus 1 to recycle rows correctly;
        // a Header returns HEADER_ITEM's ordinal, 1.
        return items.get(position).getViewType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return items.get(position).getView(inflater, convertView, parent, resource);
    }

    /**
     * Locks the tapped app, or unlocks it when it was locked; a header row does nothing.
     */
    public void processLockedPackages(int position) {
        // The position refers to the rows shown now, so after filtering it indexes the filtered
        // list.
        Item item = items.get(position);
        if (!(item instanceof LaunchableAppInfo)) {
            return;
        }
        String packageName = ((LaunchableAppInfo) item).packageName;
        // remove returns false when the package was not in the set, and that is the cue to add it;
        // so one call toggles the lock.
        if (!Constants.lockedPackages.remove(packageName)) {
            Constants.lockedPackages.add(packageName);
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps only the apps whose label contains the text, in any case; empty text shows all rows.
     */
    public void filter(String text) {
        String query = text.toLowerCase(Locale.getDefault());
        // Empty text restores the full list object itself, so later taps and filters work on
        // allItems again.
        if (query.isEmpty()) {
            items = allItems;
        } else {
            items = new ArrayList<>();
            for (Item item : allItems) {
                // Headers never match, so a filtered list holds only app rows.
                if (item instanceof LaunchableAppInfo && ((LaunchableAppInfo) item).label.toString()
                        .toLowerCase(Locale.getDefault()).contains(query)) {
                    items.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }
}
