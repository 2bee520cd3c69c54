package com.talnodex.festivalapplock.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnodex.festivalapplock.R;
import com.talnodex.festivalapplock.adapter.CustomListViewAdapter;

/**
 * A section title row in the app list, such as "Recommended" or "Apps"; it draws its own small
 * layout and ignores the row layout it is given.
 */
public class Header implements Item {
    private final String name;

    public Header(String name) {
        this.name = name;
    }

    @Override
    public int getViewType() {
        // The ordinal has to stay within the adapter's view type count of two.
        return CustomListViewAdapter.RowType.HEADER_ITEM.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent, int resourceId) {
        // The adapter hands back only header views here, so the cast holds as long as row_header's
        // root is a TextView.
        TextView view = (TextView) (convertView != null ? convertView
                : inflater.inflate(R.layout.row_header, parent, false));
        view.setText(name);
        return view;
    }
}
