/*
 * Describes one launchable app as a list row. The constructor builds a launcher intent for the
 * app's component. Callers fill label, subtext, icon and packageName afterwards. getView inflates
 * the given layout once, caches the child views in a RecordHolder set as the view's tag, and
 * reuses that holder when the adapter passes a recycled view back. The lock indicator comes from
 * Constants.lockedPackages, so Constants.initialize must have run before rows are drawn.
 */
package com.talnodex.festivalapplock.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.festivalapplock.R;
import com.talnodex.festivalapplock.adapter.CustomListViewAdapter;

public class LaunchableAppInfo implements Item {
    public Intent intent;
    public CharSequence label;
    public CharSequence subtext;
    public Drawable icon;
    public Drawable lockIcon;
    public String packageName;

    public LaunchableAppInfo(ComponentName componentName) {
    	// A MAIN action with the LAUNCHER category, aimed at this exact component, opens the app
    	// the same way its home-screen icon would.
    	intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(componentName);
    }

    @Override
    public String toString() {
        return "LaunchableAppInfo{" +
                "intent=" + intent +
                ", label=" + label +
                ", subtext=" + subtext +
                ", icon=" + icon +
                ", lockIcon=" + lockIcon +
                ", packageName=" + packageName +
                '}';
    }

    @Override
    public int getViewType() {
        // The adapter uses the ordinal of LIST_ITEM to decide which recycled views can be handed
        // back to this kind of row.
        return CustomListViewAdapter.RowType.LIST_ITEM.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView,
            ViewGroup parent,int resourceId) {
        Context context = inflater.getContext();
        View view = convertView;
        RecordHolder holder = null;
		
		// A null convertView means there is nothing to recycle, so the layout is inflated without
		// attaching it to the parent.
		if(view == null){
			view = inflater.inflate(resourceId, parent, false);
			
			holder = new RecordHolder();
			holder.txtTitle = (TextView) view.findViewById(R.id.item_text);			
			holder.subtext = (TextView) view.findViewById(R.id.item_subtext);
	        holder.imageItem = (ImageView) view.findViewById(R.id.item_image);
	        holder.lockImage = (ImageView) view.findViewById(R.id.lock_image);
			view.setTag(holder);
		}else
			holder = (RecordHolder)view.getTag();
		holder.txtTitle.setText(label);
		holder.txtTitle.setTypeface(Typeface.SANS_SERIF);
		holder.imageItem.setImageDrawable(icon);
		holder.lockImage.setImageDrawable(lockIcon);
		holder.subtext.setText(subtext);
		holder.subtext.setTextColor(Color.WHITE);
		holder.subtext.setTypeface(Typeface.SANS_SERIF);        
		// The locked or unlocked drawable depends on whether packageName is in the shared locked
		// set. A null packageName counts as unlocked unless null was added to the set.
		if (Constants.lockedPackages.contains(packageName))
			holder.lockImage.setImageDrawable(inflater.getContext().getResources().getDrawable(R.mipmap.locked));
		else
			holder.lockImage.setImageDrawable(inflater.getContext().getResources().getDrawable(R.mipmap.unlocked));
		return view;

    } 
    
    /**
     * Caches the four child views so findViewById runs only once for each inflated row.
     */
    static class RecordHolder
	{
		TextView txtTitle;
		TextView subtext;
		ImageView imageItem;
		ImageView lockImage;
	}
}
