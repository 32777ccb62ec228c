/*
 * Supplies rows for a bike list from two parallel lists, where each row loads an image from a URL
 * string and shows a title. Images are fetched through AQuery with a progress bar and a fallback
 * drawable, and the title text is drawn in black. Recycled views are reused.
 */
package com.tellazo.cabdegoa;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.ArrayList;

public class RentbikeAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<String> imagid;
		private ArrayList<String> title;
		/** Each adapter inflates its rows with the inflater of its own context. */
		private LayoutInflater inflater = null;

		private AQuery aq;


		/**
		 * Keeps references to both lists, so changes made to them later show up after the adapter
		 * is notified.
		 */
		public RentbikeAdapter(Context context, ArrayList<String> imagid, ArrayList<String> title) {
			
			super();
			this.context = context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			aq = new AQuery(context);

			this.imagid = imagid;
			this.title = title;
		}

		@Override
		public int getCount() {
			// The row count comes from imagid alone, so title must hold at least as many entries
			// or getView fails at the last indexes.
			return imagid.size();
		}

		@Override
		public Object getItem(int position) {

			// Returns the position itself rather than the row's data.
			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;

			// A recycled row is reused as is, and its image and text are overwritten below.
			if (convertView == null) {
				vi = inflater.inflate(R.layout.rentbikelistitem, null, true);
			}

			ImageView imgID = (ImageView) vi.findViewById(R.id.icon);
			ProgressBar pb = (ProgressBar) vi.findViewById(R.id.progressBar1);
			// Loads the URL with memory and file caching on and no target width. The bar pb shows
			// while the image loads, and taxinew2 appears as the fallback image.
			aq.id(imgID).progress(pb).image(imagid.get(position),true,true,0,R.drawable.taxinew2);

			TextView tv = (TextView) vi.findViewById(R.id.textView2);
			tv.setTextColor(Color.BLACK);

			tv.setText(title.get(position));
			return vi;
		}
	}
