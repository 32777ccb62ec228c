/*
 * Shows the cars the user has picked for rent as a swipe-to-delete list and sends them as a
 * booking. onCreate copies the image, title and quantity of each entry in Datafields.position into
 * three parallel lists that back the adapter. Swiping a row deletes it from those lists and from
 * the shared Datafields stores together. On the first resume after install, a two-step showcase
 * tour runs, gated by a "carfirstrun" preference. The Book action checks that a car is selected
 * and that a network is up, then runs PushNotificationAsyncTask. That task's onPostExecute starts
 * one SendToServerAsyncTask per selected car, and each task's reply picks a success or error popup
 * anchored at vGlobal.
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

public class RentCarListing extends ActionBarActivity {

	/**
	 * Adapter over alImage, alName and alQuan; the delete handler calls notifyDataSetChanged on it
	 * after shrinking those lists.
	 */
	private ListingAdapter ad;

	Button btBook;
	public PopupWindow popWindow;
	TableLayout table;
	ShowcaseView sv;
	ProgressBar pBar;
	ImageView iv2, iv3;
	int mRowCount = 0;
	SharedPreferences prefs = null;
	private SwipeMenuListView mListView;
	/**
	 * Set to the action_book view when Book is pressed, so the background tasks' onPostExecute has
	 * an anchor for their popups; it stays null until then.
	 */
	View vGlobal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listing);

		mListView = (SwipeMenuListView) findViewById(R.id.listView);
		pBar = (ProgressBar) findViewById(R.id.progressBar4);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// first time task
		prefs = getSharedPreferences("com.example.taxiapp", MODE_PRIVATE);

		iv2 = (ImageView) findViewById(R.id.centerlist);
		iv3 = (ImageView) findViewById(R.id.rightlist);

		// Datafields.position holds indexes into Datafields.Image and Datafields.Title, and the
		// quantity is looked up by the title. For example, position [2, 0] yields rows for entry 2
		// and then entry 0, in that order. Index i in all three lists describes the same row.
		for (int i = 0; i < Datafields.position.size(); i++) {
			alImage.add(Datafields.Image.get(Datafields.position.get(i)));
			alName.add(Datafields.Title.get(Datafields.position.get(i)));
			alQuan.add(Datafields.Quantity.get(Datafields.Title.get(Datafields.position.get(i))));
		}

		ad = new ListingAdapter(RentCarListing.this, alImage, alName, alQuan);
		mListView.setAdapter(ad);

		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		mListView.setMenuCreator(creator);

		// step 2. listener item click event
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				// Index 0 is the only menu item, the delete item added by the creator above.
				case 0:
					// delete
					alImage.remove(position);
					alName.remove(position);
					alQuan.remove(position);
					// These three title-keyed removals read Datafields.position.get(position), so
					// they must run before that entry is removed from Datafields.position.
					Datafields.Quantity.remove(Datafields.Title.get(Datafields.position.get(position)));
					Datafields.PhoneNumber.remove(Datafields.Title.get(Datafields.position.get(position)));
					Datafields.FromDate.remove(Datafields.Title.get(Datafields.position.get(position)));
					// Removing from position last keeps it aligned with alImage, alName and
					// alQuan, which were already shortened by one.
					Datafields.position.remove(position);
					ad.notifyDataSetChanged();
					break;
				}
				return false;
			}
		});

		// set SwipeListener
		mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				// swipe start
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end
			}
		});

		// other setting
		mListView.setCloseInterpolator(new BounceInterpolator());

	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// A missing key defaults to true, so the tour shows on the first resume only. The flag is
		// then written as false with a synchronous commit.
		if (prefs.getBoolean("carfirstrun", true)) {

			// ShowcaseViewOnClick advances this tour on each click, so sv must be assigned before
			// any click arrives.
			sv = new ShowcaseView.Builder(this, true).setTarget(new ViewTarget(iv2))
					.setContentTitle("Swipe").setContentText("Swipe Left to Delete Entry").setStyle(R.style.CustomShowcaseTheme2)
					.setOnClickListener(ShowcaseViewOnClick).build();
			prefs.edit().putBoolean("carfirstrun", false).commit();
		}
	}
	/**
	 * These field initializers run when the activity is constructed, before onCreate fills the
	 * lists, even though they are declared below it.
	 */
	ArrayList<String> alImage = new ArrayList<String>();
	ArrayList<String> alName = new ArrayList<String>();
	ArrayList<Integer> alQuan = new ArrayList<Integer>();

	/**
	 * applyDimension returns a float scaled by the display density; the int cast truncates any
	 * fraction.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
				.getDisplayMetrics());
	}
	
	
	// OnClickListener for ShowcaseView
		View.OnClickListener ShowcaseViewOnClick = new View.OnClickListener() {
			// Counts tour clicks. Click 0 moves the highlight to iv3 with the "Book Now" text and
			// style, and any later click hides the tour. The count lives as long as this listener,
			// which is one per activity instance.
			private int mState = 0;
			@Override
			public void onClick(View view) {
				switch (mState) {
				case 0:
					sv.setShowcase(new ViewTarget(iv3), true);
					sv.setContentTitle("Book Now");
					sv.setContentText("Click Here to Book Your Car");
					sv.setStyle(R.style.CustomShowcaseTheme3);
					break;
				default:
					sv.hide();
					RentCarListing.this.setVisible(true);
					break;
				}
				mState++;
			}
		};
	
	/**
	 * Centers a popup that is the screen width minus 150 px wide, e.g. 930 px on a 1080 px screen,
	 * with a wrapped height. OK returns to DrawerActivity and closes this screen; the cancel image
	 * only dismisses the popup. SendToServerAsyncTask calls this with vGlobal as the anchor.
	 */
	public void onShowSuccessPopup(View v) {
		// Inflate the popup layout
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.estimatepopover, null, false);
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// Creating the PopupWindow
		Button btOK = (Button) layout.findViewById(R.id.buttonOK);
		ImageView btCancel = (ImageView) layout.findViewById(R.id.imageViewCancel);
		// The popup is kept in the shared popWindow field, which the error popup also assigns, and
		// the button listeners dismiss through that field.
		popWindow = new PopupWindow(layout, size.x - 150, LayoutParams.WRAP_CONTENT, true);
		popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.fb_popup_bg));
		popWindow.setFocusable(true);
		popWindow.update();
		popWindow.setOutsideTouchable(true);
		popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		btOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.dismiss();
				Intent i = new Intent(getApplicationContext(), DrawerActivity.class);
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
	 * Builds the same popup as onShowSuccessPopup but from the errorpopover layout, with identical
	 * OK and cancel behaviour.
	 */
	public void onShowErrorPopup(View v) {
		// Inflate the popup layout
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.errorpopover, null, false);
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// Creating the PopupWindow
		Button btOK = (Button) layout.findViewById(R.id.buttonOK);
		ImageView btCancel = (ImageView) layout.findViewById(R.id.imageViewCancel);
		popWindow = new PopupWindow(layout, size.x - 150, LayoutParams.WRAP_CONTENT, true);
		popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.fb_popup_bg));
		popWindow.setFocusable(true);
		popWindow.update();
		popWindow.setOutsideTouchable(true);
		popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		btOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.dismiss();
				Intent i = new Intent(getApplicationContext(), DrawerActivity.class);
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
	 * Book needs a non-empty selection and an active network; otherwise a toast explains which is
	 * missing. Home starts RentCarActivity and finishes this screen rather than relying on default
	 * up navigation. Both cases still fall through to super.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		System.out.println("" + id);

		if (id == R.id.action_book) {
			View v = findViewById(R.id.action_book);
			vGlobal = v;
			if (Datafields.position.size() != 0) {
				ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

				NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
				// A null active network means no connection at all, so it counts as disconnected.
				Boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
				System.out.println("connection : " + isConnected);

				if (isConnected) {

					// "Rent Car" arrives in doInBackground as params[0] and becomes msg.
					new PushNotificationAsyncTask().execute("Rent Car");
				} else {
					Toast.makeText(getApplicationContext(), "Check Internet Connection", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "No Car Selected", Toast.LENGTH_LONG).show();
			}
		}
		if (id == android.R.id.home) {
			System.out.println("home clicked");
			Intent i = new Intent(this, RentCarActivity.class);
			startActivity(i);
			finish();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back behaves like the home button: it reopens RentCarActivity and finishes this
		// activity.
		Intent i = new Intent(this, RentCarActivity.class);
		startActivity(i);
		finish();
	}

	/**
	 * Raw AsyncTask that shows the progress bar, posts regId and message to send_message.php, and
	 * logs the response without reading its body. Its onPostExecute then fans out one booking
	 * upload per selected car.
	 */
	class PushNotificationAsyncTask extends AsyncTask {

		String msg;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			this.msg = (String) params[0];

			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost("https://backend.example/CABDeGOA/send_message.php");
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);

			nameValuePair.add(new BasicNameValuePair("regId", Datafields.regId));
			nameValuePair.add(new BasicNameValuePair("message", msg));

			// An encoding failure is only logged, and the post is still executed below without a
			// form body.
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			try {
				HttpResponse response = httpClient.execute(httpPost);
				Log.d("Http Response:", response.toString());
				System.out.println("Http Response: " + response.toString());
				// The connection manager is shut down only when execute returns; on an exception
				// the client is left as is.
				httpClient.getConnectionManager().shutdown();
			} catch (ClientProtocolException e1) {
				e1.printStackTrace();
			} catch (Exception e) {

				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Runs on the UI thread after the push post, whether or not it succeeded. For each
		 * selected car it formats the current time in the default locale and gathers the title,
		 * from date, quantity and phone number, then starts its own upload. For example, two cars
		 * start two SendToServerAsyncTasks, and each one shows its own popup. On the offline
		 * branch the bar is hidden here; otherwise each upload hides it when it finishes.
		 */
		protected void onPostExecute(Object result) {
			System.out.println("Inside onPostExecute");

			for (int i = 0; i < Datafields.position.size(); i++) {
				String currentDateTimeString = DateFormat.getDateTimeInstance().format(new Date());
				System.out.println("Sent Date: " + currentDateTimeString);

				// From date, quantity and phone number are looked up by the car's title, the same
				// key the delete handler removes.
				String fromdate = Datafields.FromDate.get(Datafields.Title.get(Datafields.position.get(i))).toString();
				System.out.println("From Date: " + fromdate);

				String type = Datafields.Title.get(Datafields.position.get(i)).toString();
				System.out.println("Type: " + type);

				String quan = Datafields.Quantity.get(Datafields.Title.get(Datafields.position.get(i))).toString();
				System.out.println("Quantity: " + quan);

				String phnum = Datafields.PhoneNumber.get(Datafields.Title.get(Datafields.position.get(i))).toString();
				System.out.println("Phone Number: " + phnum);

				ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
				Boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
				System.out.println("connection : " + isConnected);

				if (isConnected) {
					// The argument order must match params[0] through params[4] as read in
					// SendToServerAsyncTask.doInBackground.
					new SendToServerAsyncTask().execute(currentDateTimeString, fromdate, type, quan, phnum);
				} else {
					Toast.makeText(getApplicationContext(), "Check Internet Connection", Toast.LENGTH_LONG).show();
					pBar.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * Each task keeps its own reply in jsonResult, as several run at once when several cars are
	 * booked.
	 */
	public class SendToServerAsyncTask extends AsyncTask {
		String sentdate, fromdate, type, quan, phno, jsonResult;

		/**
		 * Posts the five values form-encoded to insertRentDetails.php and keeps only the first
		 * line of the reply in jsonResult. Any exception, including an encoding or network
		 * failure, sets jsonResult to "0", which onPostExecute treats as an error.
		 */
		@Override
		protected Object doInBackground(Object[] params) {
			sentdate = (String) params[0];
			fromdate = (String) params[1];
			type = (String) params[2];
			quan = (String) params[3];
			phno = (String) params[4];

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost("https://backend.example/CABDeGOA/insertRentDetails.php");

			try {
				// Add your data
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
				nameValuePairs.add(new BasicNameValuePair("SentDate", sentdate));
				nameValuePairs.add(new BasicNameValuePair("FromDate", fromdate));
				nameValuePairs.add(new BasicNameValuePair("Type", type));
				nameValuePairs.add(new BasicNameValuePair("Quantity", quan));
				nameValuePairs.add(new BasicNameValuePair("MobileNo", phno));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				// Execute HTTP Post Request
				HttpResponse response = httpclient.execute(httppost);

				// Only one line is read; onPostExecute expects it to be a JSON object with an
				// integer "success" field.
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(),
						"UTF-8"));
				jsonResult = reader.readLine();
				httpclient.getConnectionManager().shutdown();

				System.out.println("Response============= " + jsonResult);

			} catch (ClientProtocolException e) {
				jsonResult = "0";
				e.printStackTrace();
			} catch (Exception e) {
				jsonResult = "0";
				e.printStackTrace();

			}
			return null;
		}

		/**
		 * Runs on the UI thread. {"success":1} shows the success popup and {"success":0} shows the
		 * error popup; any other value shows no popup. A parse error or a missing "success" field
		 * is caught and logged.
		 */
		protected void onPostExecute(Object result) {

			try {
				// A null or "0" result skips the parsing and shows the error popup below.
				if (jsonResult == null || jsonResult.equals("0")) {

				} else {
					JSONObject jsonResponse = new JSONObject(jsonResult);

					int success = jsonResponse.getInt("success");
					System.out.println("Response in side server" + success);
					if (success == 1) {

						onShowSuccessPopup(vGlobal);
					} else if (success == 0) {
						onShowErrorPopup(vGlobal);
					}

				}
				if (jsonResult == null || jsonResult.equals("0")) {
					onShowErrorPopup(vGlobal);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Hidden on every path, including after a caught exception, because this line sits
			// after the try block.
			pBar.setVisibility(View.INVISIBLE);
		}
	}
}
