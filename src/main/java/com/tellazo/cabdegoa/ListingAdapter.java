/*
 * Feeds a list view from three parallel lists (image URLs, titles and quantities), filling the
 * item_list_app layout at each index. A row is inflated only when no recycled view is given, its
 * image loads through AQuery with a progress bar, and its text views get the title and quantity.
 */
package com.tellazo.cabdegoa;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.ArrayList;

public class ListingAdapter extends BaseAdapter {
	/**
	 * Static and shared by all instances, so each constructor replaces it.
	 */
	private static LayoutInflater inflater = null;
	private Activity activity;
	private AQuery aq;
	private ArrayList<String> imagid;
	private ArrayList<String> title;
	private ArrayList<Integer> quan;

	public ListingAdapter(Activity a, ArrayList<String> im, ArrayList<String> t, ArrayList<Integer> q) {
		activity = a;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		aq = new AQuery(a);
		imagid = im;
		title = t;
		quan = q;
	}

	@Override
	public int getCount() {
		// The image list sets the count, so title and quan need at least as many entries.
		return imagid.size();
	}

	@Override
	public Object getItem(int position) {
		// Gives back the position instead of the item's data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.item_list_app, null, true);
		ImageView v = (ImageView) vi.findViewById(R.id.iv_icon);
		ProgressBar pb = (ProgressBar) vi.findViewById(R.id.pb);
		// Both true flags turn on AQuery's memory and file caching for the icon.
		aq.id(v).progress(pb).image(imagid.get(position), true, true);
		TextView mainTitle = (TextView) vi.findViewById(R.id.tv_name);
		mainTitle.setText(title.get(position));
		TextView num = (TextView) vi.findViewById(R.id.tv_quan);
		// Appending "" makes a String, so setText takes text rather than treating the int as a
		// resource id.
		num.setText(quan.get(position)+"");
		
		return vi;
	}
}
