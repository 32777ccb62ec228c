/*
 * Turns each ReviewController into a row showing its comment in bold blue and its author name in
 * green. Rows come from the reviewrow layout.
 */
package com.tellazo.cabdegoa;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ReviewAdapter extends ArrayAdapter<ReviewController> {

	private Context context;

	private ArrayList<ReviewController> reviewArrayList = null;

	/**
	 * The list passed to the constructor also backs the superclass, so the count and getView index
	 * the same entries.
	 */
	public ReviewAdapter(Context context, ArrayList<ReviewController> reviewArray) {
		super(context, R.layout.reviewrow, reviewArray);
		this.context = context;
		this.reviewArrayList = reviewArray;
	}

	/**
	 * Inflates a fresh row on every call and ignores convertView, so no state from an earlier row
	 * can carry over. The colors and typeface are reapplied each time before the texts are set
	 * from the review at this position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.reviewrow, parent, false);
		TextView comment = (TextView) rowView.findViewById(R.id.comment);
		TextView name = (TextView) rowView.findViewById(R.id.name);
		comment.setTextColor(Color.parseColor("#0091EA"));
		comment.setTypeface(Typeface.DEFAULT_BOLD);
		name.setTextColor(Color.parseColor("#2E7D32"));
		comment.setText(reviewArrayList.get(position).getComment());
		name.setText(reviewArrayList.get(position).getName());

		return rowView;
	}

}
