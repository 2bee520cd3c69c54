/*
 * Shows rows that each hold an image and a text label, read by index from two lists given at
 * construction. The lists are kept by reference, so the caller's later changes appear after
 * notifyDataSetChanged. The row count comes from the icon list, and the name list must be at least
 * as long or getView throws. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.talnodex.festivalapplock.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talnodex.festivalapplock.R;

import java.util.ArrayList;

public class BackActivityListAdapter extends BaseAdapter {
	String TAG = "ListAdapter";
	
	ArrayList<String> iconArray = new ArrayList<>();
	ArrayList<String> nameArray = new ArrayList<>();

	
	int width;
	private LayoutInflater infalter;
	private Activity mContext;


	public BackActivityListAdapter(Activity c, ArrayList<String> listIcon,ArrayList<String> listName) {
		infalter = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = c;
		iconArray = listIcon;
		nameArray = listName;
	}

	@Override
	public int getCount() {
		return iconArray.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself rather than list data, so callers look entries up in their own
		// lists.
		return position;
	}			

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder;
		DisplayMetrics displaymetrics = mContext.getResources().getDisplayMetrics();
		width = displaymetrics.widthPixels;
		int height = displaymetrics.heightPixels;
		
		// Inflate only when no recycled row is given; a reused row already carries its holder in
		// its tag.
		if(row == null) {
            row = LayoutInflater.from(mContext).inflate(R.layout.layout_back_activity_list_item,parent,false);
			holder = new ViewHolder();
			
			holder.image = (ImageView) row.findViewById(R.id.imglogo);
			holder.title = (TextView) row.findViewById(R.id.txtname);
			row.setTag(holder);	
		}else{
			holder = (ViewHolder)row.getTag();
		}

        holder.title.setText(nameArray.get(position));

        // Glide cancels any earlier request on a recycled ImageView, so a reused row does not keep
        // the old icon; the app icon shows while loading.
        Glide.with(mContext).load(iconArray.get(position)).centerCrop().placeholder(R.mipmap.appicon).crossFade().into(holder.image);


        System.gc();
		return row;
	}

	
	public class ViewHolder{		
		ImageView image;
		TextView title,des;
	}
}
