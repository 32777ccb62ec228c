/*
 * Feeds a list view from two parallel lists, one of image URLs and one of titles, one row per
 * index. Each row inflates inlistitem when no recycled view is given, then AQuery loads that row's
 * image while its progress bar shows.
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

public class InsightsAdapter extends BaseAdapter {
	/**
	 * Static, so every instance shares it and each constructor overwrites it.
	 */
	private static LayoutInflater inflater = null;
	private Activity activity;
	private AQuery aq;
	private ArrayList<String> imagid;
	private ArrayList<String> title;

	public InsightsAdapter(Activity a, ArrayList<String> im, ArrayList<String> t) {
		activity = a;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		aq = new AQuery(a);
		imagid = im;
		title = t;
	}

	@Override
	public int getCount() {
		// The row count comes from the image list, so title needs at least as many entries.
		return imagid.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself rather than the row's data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A recycled row is reused as is, and its views are filled again below.
		if (convertView == null)
			vi = inflater.inflate(R.layout.inlistitem, null, true);
		ImageView v = (ImageView) vi.findViewById(R.id.icon);
		ProgressBar pb = (ProgressBar) vi.findViewById(R.id.progressBar1);
		// The true flags let AQuery keep the image in its memory and file caches.
		aq.id(v).progress(pb).image(imagid.get(position), true, true);
		TextView mainTitle = (TextView) vi.findViewById(R.id.textView2);
		mainTitle.setText(title.get(position));
		return vi;
	}
}
