package com.tellazo.cabdegoa;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Launcher: measures the display, loads the places of the home slides into Datafields and opens
 * DrawerActivity.
 */
public class Splash extends Activity {

	/**
	 * Display density, used to turn dp into pixels.
	 */
	public static float Scaling_factor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Resources res = getResources();
		Scaling_factor = res.getDisplayMetrics().density;

		// Place i belongs with slide i of FragmentHome.
		Datafields.GITitle.clear();
		Datafields.GIContent.clear();
		Datafields.images.clear();
		Datafields.GITitle.addAll(Arrays.asList(res.getStringArray(R.array.place_titles)));
		Datafields.GIContent.addAll(Arrays.asList(res.getStringArray(R.array.place_descriptions)));
		TypedArray galleries = res.obtainTypedArray(R.array.place_galleries);
		for (int i = 0; i < galleries.length(); i++) {
			Datafields.images.put(i, new ArrayList<String>(Arrays.asList(res.getStringArray(galleries.getResourceId(i, 0)))));
		}
		galleries.recycle();

		startActivity(new Intent(this, DrawerActivity.class));
		finish();
	}
}
