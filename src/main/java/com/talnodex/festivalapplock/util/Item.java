/*
 * Contract for list rows: each row reports a view-type index and builds or recycles its own view.
 */
package com.talnodex.festivalapplock.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface Item {
    public abstract int getViewType();

    public abstract View getView(LayoutInflater inflater, View convertView,
            ViewGroup parent, int resourceId);
}
