/*
 * Shows the entries picked earlier as a swipeable list and books them. Rows are built from the
 * shared Datafields store: Datafields.position holds each picked index into Title and Image, and
 * Quantity, PhoneNumber and FromDate are keyed by title. Swiping a row deletes it from both the
 * local lists and the shared store. Booking first runs PushNotificationAsyncTask, whose
 * onPostExecute starts one SendToServerAsyncTask per remaining entry. Each of those shows a
 * success or error popup from its server reply and hides the progress bar.
 */
package com.tellazo.cabdegoa;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.Toast;

import com.tellazo.cabdegoa.SwipeMenuListView.OnMenuItemClickListener;
import com.tellazo.cabdegoa.SwipeMenuListView.OnSwipeListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RentBikeListing extends ActionBarActivity {
	private SwipeMenuListView mListView;
	ProgressBar pBar;
	ImageView iv2,iv3;
	
	private ListingAdapter ad;
	/**
	 * These lists run in parallel: row i of the adapter takes the image, name and quantity at
	 * index i, which matches Datafields.position index i, so all of them must be changed together.
	 */
	ArrayList<String> alImage = new ArrayList<String>();
	ArrayList<String> alName = new ArrayList<String>();
	ArrayList<Integer> alQuan = new ArrayList<Integer>();
	int mRowCount = 0;
	/**
	 * Anchor view for the popups shown by SendToServerAsyncTask. It is set when the book item is
	 * selected, before any task starts.
	 */
	View vGlobal;
	
	
	SharedPreferences prefs = null;
	ShowcaseView sv;
	/**
	 * Step of the first-run guide: 0 while the swipe hint is shown, 1 or more once the book hint
	 * is up. Only ShowcaseViewOnClick advances it.
	 */
	private int mState = 0;
	TableLayout table;
	Button btBook; 
	/**
	 * Holds the popup shown last, so its button handlers dismiss that one. Both popup methods
	 * overwrite it.
	 */
	public PopupWindow popWindow;
	@Override   
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listing);
		mListView = (SwipeMenuListView) findViewById(R.id.listView);

		pBar = (ProgressBar) findViewById(R.id.progressBar4);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		prefs = getSharedPreferences("com.example.taxiapp", MODE_PRIVATE);

		iv2 = (ImageView) findViewById(R.id.centerlist);
		iv3 = (ImageView) findViewById(R.id.rightlist);

		// Copies the picked entries in selection order so that list index i lines up with
		// Datafields.position index i. Quantity is looked up by the entry's title because the maps
		// are keyed by title, not by index.
		for (int i = 0; i < Datafields.position.size(); i++) {
			
			alImage.add(Datafields.Image.get(Datafields.position.get(i)));
			alName.add(Datafields.Title.get(Datafields.position.get(i)));
			alQuan.add(Datafields.Quantity.get(Datafields.Title.get(Datafields.position.get(i))));
		}

		ad = new ListingAdapter(RentBikeListing.this, alImage, alName,alQuan);
		mListView.setAdapter(ad);

		// Each row gets a single delete button, 90 dp wide. It sits at menu index 0, which
		// onMenuItemClick matches.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// Delete
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem
						.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
								0x25)));
				deleteItem.setWidth(dp2px(90));
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);
			}
		};

		mListView.setMenuCreator(creator);

		mListView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Index 0 is the only item, the delete button.
				switch (index) {
				case 0:
					alImage.remove(position);
					alName.remove(position);
					alQuan.remove(position);
					Datafields.Quantity.remove(Datafields.Title.get(Datafields.position.get(position)));
					Datafields.PhoneNumber.remove(Datafields.Title.get(Datafields.position.get(position)));
					Datafields.FromDate.remove(Datafields.Title.get(Datafields.position.get(position)));
					Datafields.position.remove(position);
					// Refreshes the rows from the shortened local lists the adapter was built on.
					ad.notifyDataSetChanged();
					break;
				}
				return false;
			}
		});
		mListView.setOnSwipeListener(new OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {

			}

			@Override
			public void onSwipeEnd(int position) {

			}
		});

		mListView.setCloseInterpolator(new BounceInterpolator());
	}

	@Override
	protected void onResume() {

		super.onResume();
		// The guide shows once: the flag defaults to true and is written false right after the
		// first build, so later resumes skip it.
		if (prefs.getBoolean("bikefirstrun", true)) {
			sv = new ShowcaseView.Builder(this, true)
					.setTarget(new ViewTarget(iv2))
					.setContentTitle("Swipe").setContentText("Swipe Left to Delete Entry")
					.setStyle(R.style.CustomShowcaseTheme3)
					.setOnClickListener(ShowcaseViewOnClick).build();
			prefs.edit().putBoolean("bikefirstrun", false).commit();
		}
	}

	/**
	 * Converts dp to pixels using the display density, truncating the result. At density 2.0,
	 * dp2px(90) gives 180.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	View.OnClickListener ShowcaseViewOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The first click moves the highlight to the book icon, and any later click hides the
			// guide. mState rises on every click, so the sequence runs once per activity instance.
			switch (mState) {

			case 0:

				sv.setShowcase(new ViewTarget(iv3), true);
				sv.setContentTitle("Book Now");
				sv.setContentText("Click Here to Book Your Bike");
				sv.setStyle(R.style.CustomShowcaseTheme);
				break;

			default:

				sv.hide();
				RentBikeListing.this.setVisible(true);
				break;
			}
			mState++;
		}
	};
	
	/**
	 * Shows the success popup centred over v, 150 px narrower than the screen (930 px on a 1080 px
	 * display). OK opens DrawerActivity and finishes this activity; the cancel image only closes
	 * the popup.
	 */
	public void onShowSuccessPopup(View v) {

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		View inflatedView = inflater.inflate(R.layout.estimatepopover, null,
				false);

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		Button btOK = (Button) inflatedView.findViewById(R.id.buttonOK);
		ImageView btCancel = (ImageView) inflatedView.findViewById(R.id.imageViewCancel);

		// Creating the PopupWindow
		
		popWindow = new PopupWindow(inflatedView, size.x - 150,
				LayoutParams.WRAP_CONTENT, true);
		popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.fb_popup_bg));
		popWindow.setFocusable(true);
		popWindow.update();

		// Together with the background drawable set above, this lets a tap outside the window
		// close it.
		popWindow.setOutsideTouchable(true);
		// Displaying the popup centered on the screen
		popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		btOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.dismiss();
				Intent i = new Intent(getApplicationContext(),
						DrawerActivity.class);
				startActivity(i);
				finish();
			}
		});

		btCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
	}
	
	/**
	 * Takes the same steps as onShowSuccessPopup but inflates the error layout. Its OK button also
	 * opens DrawerActivity and finishes.
	 */
	public void onShowErrorPopup(View v) {

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		View inflatedView = inflater.inflate(R.layout.errorpopover, null,
				false);

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		Button btOK = (Button) inflatedView.findViewById(R.id.buttonOK);
		ImageView btCancel = (ImageView) inflatedView.findViewById(R.id.imageViewCancel);

		// Creating the PopupWindow
		
		
		popWindow = new PopupWindow(inflatedView, size.x - 150,
				LayoutParams.WRAP_CONTENT, true);
		popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.fb_popup_bg));
		popWindow.setFocusable(true);
		popWindow.update();

		popWindow.setOutsideTouchable(true);
		// Displaying the popup centered on the screen
		popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		btOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.dismiss();
				Intent i = new Intent(getApplicationContext(),
						DrawerActivity.class);
				startActivity(i);
				finish();
			}
		});

		btCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.book, menu);
		return true;
	}

	/**
	 * The book item needs at least one picked entry and a network connection before the push task
	 * starts. The home item returns to RentBikeActivity and finishes this one. super is called for
	 * every item.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();
		System.out.println("" + id);
		if (id == R.id.action_book) {
			
			View v = findViewById(R.id.action_book);
			// Kept for the popups that SendToServerAsyncTask shows after its background work, by
			// which time this menu event is over.
			vGlobal = v;
			if(Datafields.position.size()!=0){
				

				ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
				Boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

				System.out.println("connection : "+isConnected);
				if(isConnected)
				{
					// Starts the chain: the push post runs first, and only its onPostExecute posts
					// the entries.
					new PushNotificationAsyncTask().execute("Rent Bike");
				}
				else{
					Toast.makeText(getApplicationContext(), "Check Internet Connection", Toast.LENGTH_LONG).show();
				}

			}
			else{
				Toast.makeText(getApplicationContext(), "No Bike Selected", Toast.LENGTH_LONG).show();
			}
		}

		if (id == android.R.id.home) {
			System.out.println("home clicked");

			Intent i = new Intent(this, RentBikeActivity.class);

			startActivity(i);

			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Back goes explicitly to RentBikeActivity and finishes, the same as the home item, instead of
	 * using default back handling.
	 */
	@Override
	public void onBackPressed() {

		Intent i = new Intent(this, RentBikeActivity.class);
		startActivity(i);
		finish();

	}

	/**
	 * Takes the message as its first argument, posts it together with Datafields.regId, and does
	 * not read the reply body.
	 */
	class PushNotificationAsyncTask extends AsyncTask {

		String msg;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown here but hidden by SendToServerAsyncTask or by the offline branch below, not
			// by this task.
			pBar.setVisibility(View.VISIBLE);

		}

		@Override
		protected Object doInBackground(Object[] arg0) {
			msg = (String) arg0[0];

			HttpClient httpClient = new DefaultHttpClient();

			HttpPost httpPost = new HttpPost(
					"https://cabrental-api.example/CABDeGOA/send_message.php");
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
			nameValuePair.add(new BasicNameValuePair("regId", Datafields.regId));
			nameValuePair.add(new BasicNameValuePair("message", msg));

			try {

				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));

			} catch (UnsupportedEncodingException e) {
				// log exception
				e.printStackTrace();
			}

			// make POST request to the above given URL
			try {

				HttpResponse response = httpClient.execute(httpPost);

				Log.d("Http Response:", response.toString());

				System.out.println("Http Response: " + response.toString());
				httpClient.getConnectionManager().shutdown();

			} catch (ClientProtocolException e) {
				// log exception
				e.printStackTrace();
			} catch (Exception e) {
				// log exception
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(Object o) {
			// Runs whether or not the push post succeeded, because doInBackground reports nothing
			// back.
			System.out.println("Inside onPostExecute");
			
			
			// Starts one server task per picked entry. With two entries, two SendToServerAsyncTask
			// instances run at once, and each shows its own popup.
			for(int i=0;i<Datafields.position.size();i++)
			{
				
				// The timestamp uses the device's default locale format and is taken separately
				// for each entry.
				String currentDateTimeString = DateFormat.getDateTimeInstance().format(new Date());
				System.out.println("Sent Date: "+currentDateTimeString);
				String fromdate = Datafields.FromDate.get(Datafields.Title.get(Datafields.position.get(i))).toString();
				System.out.println("From Date: "+fromdate);
				String type = Datafields.Title.get(Datafields.position.get(i)).toString();
				System.out.println("Type: "+type);
				String quan = Datafields.Quantity.get(Datafields.Title.get(Datafields.position.get(i))).toString();
				System.out.println("Quantity: "+quan);
				String phnum = Datafields.PhoneNumber.get(Datafields.Title.get(Datafields.position.get(i))).toString();
				System.out.println("Phone Number: "+phnum);
				
				ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
				Boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

				System.out.println("connection : "+isConnected);
				if(isConnected)
				{
					// Arguments go in the order sent date, from date, type, quantity, phone;
					// SendToServerAsyncTask reads arg[0] to arg[4] in that same order.
					new SendToServerAsyncTask().execute(currentDateTimeString, fromdate ,type ,quan ,phnum);					
				}
				else{
					Toast.makeText(getApplicationContext(), "Check Internet Connection", Toast.LENGTH_LONG).show();
					pBar.setVisibility(View.INVISIBLE);
				}					
			}
			
			
		}
	}//end of PushNotificationAsyncTask class
	
	/**
	 * Posts one entry's five fields as form data and keeps the reply, which is expected to be a
	 * JSON object with an integer success field.
	 */
	public class SendToServerAsyncTask extends AsyncTask 
	{
		String sentdate;
		String fromdate;
		String type;
		String quan;
		String phno;
		// Each task keeps its own reply, as several run at once when several bikes are booked.
		String jsonResult;
		
		@Override
		protected Object doInBackground(Object[] arg) {

			sentdate=(String)arg[0];
			fromdate=(String)arg[1];
			type=(String)arg[2];
			quan=(String)arg[3];
			phno=(String)arg[4];
			
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost("https://cabrental-api.example/CABDeGOA/insertRentDetails.php");
			
			try {
				// Add your data
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
				
				nameValuePairs.add(new BasicNameValuePair("SentDate",sentdate));
				nameValuePairs.add(new BasicNameValuePair("FromDate",fromdate));
				nameValuePairs.add(new BasicNameValuePair("Type",type));
				nameValuePairs.add(new BasicNameValuePair("Quantity",quan));
				nameValuePairs.add(new BasicNameValuePair("MobileNo",phno));
				


				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				// Execute HTTP Post Request
				HttpResponse response = httpclient.execute(httppost);
				
				//get response from server
				BufferedReader bReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));

				// Only the first line of the body is kept, so the JSON must fit on it.
				jsonResult=bReader.readLine();
				httpclient.getConnectionManager().shutdown();
				
				System.out.println("Response============= "+jsonResult);

			} catch (ClientProtocolException e) {
				// "0" marks a failed request, which onPostExecute turns into the error popup.
				jsonResult = "0";
				e.printStackTrace();
			} catch (Exception e) {
				jsonResult = "0";
				e.printStackTrace();
			}
			return null;		
		}
		@Override
		protected void onPostExecute(Object obj) {

			try 
			{
				// A null or "0" reply gives the error popup. A parsed success of 1 gives the
				// success popup, 0 the error popup, and any other value no popup. A parse error is
				// caught and also shows no popup.
				if(jsonResult!=null && !jsonResult.equals("0")){
					// parse json data
					JSONObject jsonResponse = new JSONObject(jsonResult);
					int success=jsonResponse.getInt("success");
					System.out.println("Response in side server"+success);
					
					if(success==1)
					{
						onShowSuccessPopup(vGlobal);
					}
					else if(success==0)
					{
						onShowErrorPopup(vGlobal);
					}

				}
				else{
					onShowErrorPopup(vGlobal);
				}

			} catch (Exception e) {
				e.printStackTrace();

			}
			// Hidden by whichever task finishes first, even while others are still running.
			pBar.setVisibility(View.INVISIBLE);
		}		
	}
}
