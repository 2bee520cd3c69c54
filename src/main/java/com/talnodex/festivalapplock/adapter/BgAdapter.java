/*
 * Supplies the theme grid with one center-cropped image for each drawable id in the given array.
 * The array's length is the item count, and each position also serves as its item id.
 */
package com.talnodex.festivalapplock.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * One thumbnail image per background in the theme grid.
 */
public class BgAdapter extends BaseAdapter {
    private final Context context;
    private final Integer[] thumbs;

    public BgAdapter(Context context, Integer[] thumbs) {
        this.context = context;
        this.thumbs = thumbs;
    }

    @Override
    public int getCount() {
        return thumbs.length;
    }

    @Override
    public Object getItem(int position) {
        return thumbs[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is, so the size and scale type below are set only once
        // for each new view.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            // Converts 160 dp to pixels: at density 2.0 a cell is 320 pixels tall, and at 1.5 it
            // is 240.
            int height = (int) (160 * context.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        imageView.setImageResource(thumbs[position]);
        return imageView;
    }
}
