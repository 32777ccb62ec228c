/*
 * Shows the detail screen for one entry chosen by the int "code" intent extra. It shows a title
 * and a text from Datafields plus a Gallery of image URLs loaded with AQuery. Tapping a gallery
 * image opens a popup that loads that image at almost the full screen width. onCreate must call
 * fetchhashData before setvisualData and before the adapter is built, since both read title, thumb
 * and imageslist. Both the up button and back start DrawerActivity and finish this activity.
 */
package com.tellazo.cabdegoa;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import java.util.ArrayList;

public class HomeDesc extends ActionBarActivity {
	int flag = 0;

	Button gal;

	RelativeLayout rl;

	private PopupWindow popWindow;
	/**
	 * One AQuery bound to this activity loads both the gallery thumbnails and the popup image.
	 */
	private AQuery aq;
	/**
	 * Pixel size of each gallery cell, set once in onCreate.
	 */
	int width, height;
	String team;

	View view;
	ImageView imgDesc;
	ProgressBar pbDesc;
	LinearLayout lindesc;
	String dated = "", id = "", title = "", thumb = "";
	ArrayList<String> images;
	ArrayList<String> imageslist, contentlist, contentkeylist;
	ShowcaseView sv;
	int code;
	ListView listview;
	Animation rightout, leftin;
	ArrayList<Bitmap> bitmapArray = new ArrayList<Bitmap>();
	RelativeLayout parent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_desc);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		aq = new AQuery(this);
		// Same preferences file name as FragmentReviews, which keeps its own first-run flag there.
		prefs = getSharedPreferences("com.example.taxiapp", Context.MODE_PRIVATE);
		// A missing extra gives 0, so entry 0 is shown; the value is also copied into the static
		// Datafields.code for other screens.
		code = getIntent().getIntExtra("code", 0);
		Datafields.code = code;
		System.out.println("Code: " + code);

		// Scales 66 by Splash.Scaling_factor and rounds to the nearest pixel; a factor of 1.5
		// gives 99.0 + 0.5 = 99.5, truncated to 99.
		width = (int) (Splash.Scaling_factor * 66.0f + 0.5f);
		height = (int) (Splash.Scaling_factor * 66.0f + 0.5f);

		lindesc = (LinearLayout) findViewById(R.id.LinDesc);
		
		fetchhashData(code);

		setvisualData();

		Gallery gal = (Gallery) findViewById(R.id.gallery1);
		gal.setAdapter(new ImageAdapter(this));
		// Starts the gallery on the middle image so there are pictures on both sides; 5 images
		// give 2, 4 give 2, an empty list gives 0.
		int pos=(imageslist.size())/2;
		gal.setSelected(true);
		gal.setSelection(pos);
		// Shown once; the flag is cleared right after, as in FragmentReviews.
		if (prefs.getBoolean("descfirstrun", true)){
			 System.out.println("+++++++++++++++++++inside pref");
			sv = new ShowcaseView.Builder(this, true)
	        .setTarget(new ViewTarget(gal))
	        .setContentTitle("Gallery")
	        .setContentText("Some More Pictures For You")
	        .setStyle(R.style.CustomShowcaseTheme1)
	        .build();
			prefs.edit().putBoolean("descfirstrun",false).commit();
		}

		gal.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// The position indexes imageslist directly, matching the order ImageAdapter draws.
				onShowPopup(v,"Addr", imageslist.get(position) );

			}
		});

		// The click listener below only logs to the console.
		lindesc.setClickable(true);

		lindesc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("U r here............");
			}
		});

	}
	
	SharedPreferences prefs = null;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Builds two TextViews in code, a bold 25sp title and an italic 18sp body, in the same yellow,
	 * and appends them to lindesc. Each call adds two more views, so it is meant to run once per
	 * onCreate.
	 */
	private void setvisualData() {

		TextView tv1 = new TextView(getApplicationContext());
		TextView tv2 = new TextView(getApplicationContext());

		tv1.setTypeface(null, Typeface.BOLD);

		tv1.setTextColor(Color.BLACK);
		tv1.setPadding(0, 0, 0, 20);
		tv1.setTextSize(25);
		tv1.setTextColor(Color.parseColor("#e1c600"));

		tv2.setTypeface(null, Typeface.ITALIC);
		tv2.setTextColor(Color.BLACK);
		tv2.setPadding(0, 0, 0, 20);
		tv2.setTextSize(18);
		tv2.setTextColor(Color.parseColor("#e1c600"));
		tv1.setText(title);
		tv2.setText(thumb);
		lindesc.addView(tv1);
		lindesc.addView(tv2);

	}

	/**
	 * Reads entry icode from the shared Datafields collections into title, thumb and imageslist.
	 * The same key must be present in all three, since the gallery reads the image list at once.
	 */
	private void fetchhashData(int icode) {

		title = Datafields.GITitle.get(icode);
		System.out.println("TitleDesc: " + title);
		thumb = Datafields.GIContent.get(icode);
		System.out.println("ThumbDesc: " + thumb);
		// imageslist refers to the shared list in Datafields, not a copy.
		imageslist = Datafields.images.get(icode);

	}

	/**
	 * Loads imageLink into the popup's ImageView through AQuery, which shows pb while loading,
	 * with both memory and file caching turned on. The popup is 50 px narrower than the screen,
	 * e.g. 1030 px on a 1080 px display, and is centred. The address argument is not read.
	 */
	public void onShowPopup(View v,  String address , String imageLink) {

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View inflatedView = inflater.inflate(R.layout.popover, null, false);

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		ImageView image = (ImageView) inflatedView.findViewById(R.id.img);
		
		ProgressBar pb = (ProgressBar) inflatedView.findViewById(R.id.poppb);

		aq.id(image).progress(pb).image(imageLink, true, true);


		popWindow = new PopupWindow(inflatedView, size.x - 50,
				LayoutParams.WRAP_CONTENT, true);

		popWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.fb_popup_bg));
		popWindow.setFocusable(false);
		popWindow.setOutsideTouchable(true);

		popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int i = item.getItemId();
		System.out.println(i + ".......................");
		// android.R.id.home is the action bar's up button, turned on in onCreate.
		if (i == android.R.id.home) {

			Intent in = new Intent(this, DrawerActivity.class);
			startActivity(in);
			finish();

		}

		// super still runs after finish(), which does not end the method.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back does the same as up and skips super.onBackPressed, so the drawer screen is always
		// started anew rather than resumed from the back stack.
		Intent in = new Intent(this, DrawerActivity.class);
		startActivity(in);
		finish();
	}

	/**
	 * Gallery adapter over imageslist; its size and order follow that list. getView builds a new
	 * ImageView each time, ignoring convertView, sizes it width by height and loads its URL
	 * through AQuery. 0 asks for no downscaling and taxinew2 is the fallback image.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context context;
		private int itemBackground;

		public ImageAdapter(Context c) {
			context = c;
			// background drawn behind each gallery image
			TypedArray a = obtainStyledAttributes(R.styleable.MyGallery);
			// Index 0 of the MyGallery styleable; 0 is used when the theme does not set it.
			itemBackground = a.getResourceId(0, 0);
			a.recycle();
		}

		// total number of elements in the list
		public int getCount() {
			return imageslist.size();
		}

		// single list item at 'position'

		public Object getItem(int position) {
			// Returns the position itself, not the URL; the click listener reads imageslist
			// directly instead.
			return position;
		}

		// id of the list item 'position'
		public long getItemId(int position) {
			return position;
		}

		// returns the view for each element in the list
		public View getView(int position, View convertView, ViewGroup parent) {
			System.out.println("position: " + position);
			ImageView imageView = new ImageView(context);
			aq.id(imageView).image(imageslist.get(position), true, true, 0,
					R.drawable.taxinew2);
			imageView.setLayoutParams(new Gallery.LayoutParams(width, height));
			imageView.setBackgroundResource(itemBackground);
			return imageView;
		}
	}

}
