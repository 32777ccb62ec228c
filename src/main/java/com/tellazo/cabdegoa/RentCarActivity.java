/*
 * Loads the rentable cars from the server into a grid and lets the user pick cars with a quantity,
 * phone number and start date. onCreate clears the shared Datafields store, dropping any earlier
 * picks. GridViewDisplayAsyncTask then fills Title and Image in server order and binds the grid to
 * them. A grid tap opens a dialog whose submit writes the pick into Datafields, keyed by title.
 * The next menu item hands over to RentCarListing, while home and back return to DrawerActivity.
 */
package com.tellazo.cabdegoa;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class RentCarActivity extends ActionBarActivity {

	GridView gridView;
	ImageView iv;
	ProgressBar pBar;
	SharedPreferences prefs = null;
	/**
	 * Raw response text, written by GridViewDisplayAsyncTask in the background and read by its
	 * onPostExecute.
	 */
	String jsonResult;
	ShowcaseView sv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_rent_car);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		gridView = (GridView) findViewById(R.id.gridView1);
		pBar = (ProgressBar) findViewById(R.id.progressBar3);
		iv = (ImageView) findViewById(R.id.rightcar);

		prefs = getSharedPreferences("com.example.taxiapp", MODE_PRIVATE);

		// Clearing before the load keeps grid positions equal to Title indexes, which the click
		// handler relies on when it calls Title.get(position).
		Datafields.Image.clear();
		Datafields.Title.clear();
		Datafields.Quantity.clear();
		Datafields.position.clear();
		Datafields.PhoneNumber.clear();
		Datafields.FromDate.clear();
		
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		Boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

		System.out.println("connection : "+isConnected);
		if(isConnected)
		{
			new GridViewDisplayAsyncTask().execute();					
		}
		else{
			Toast.makeText(getApplicationContext(), "Check Internet Connection", Toast.LENGTH_LONG).show();
			pBar.setVisibility(View.INVISIBLE);
		}

		gridView.setOnItemClickListener(new OnItemClickListener() {

			
			public void onItemClick(AdapterView<?> parent, View v,
					final int position, long id) {

				System.out.println("GridView Item Clicked====== " + position);
				final Dialog d = new Dialog(RentCarActivity.this);

				d.setContentView(R.layout.dialog_box);
				final EditText et = (EditText) d.findViewById(R.id.editText1);
				final EditText etNum = (EditText) d.findViewById(R.id.editText2);
				final DatePicker dPicker = (DatePicker) d.findViewById(R.id.datePicker);
				Button bSubmit = (Button) d.findViewById(R.id.button1);
				Button bCancel = (Button) d.findViewById(R.id.button2);

				d.setTitle("Enter Details");
				dPicker.setCalendarViewShown(false);

				d.show();
				bSubmit.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View arg0) {
						// Quantity must be 1 to 9 digits, so parseInt cannot overflow (at most
						// 999999999), and above zero, so "0" is refused. The phone text needs at
						// least 7 characters. Invalid input leaves the dialog open without any
						// message.
						if (et.getText().toString().matches("[0-9]{1,9}") && Integer.parseInt(et.getText().toString())>0 && !etNum.getText().toString().equals("") && etNum.getText().toString().length()>6) {

							// Re-picking the same car drops its old index so that position holds
							// it only once. The map puts below then overwrite the old values under
							// the same title.
							if(Datafields.position.contains(position))
							{
								int pos=Datafields.position.indexOf(position);
								System.out.println("Position================="+pos);
								Datafields.position.remove(pos);	
							}
							// DatePicker months start at 0, hence the +1. There is no zero
							// padding, so day 5 with month index 2 becomes "5-3-" followed by the
							// year.
							String checkDate = Integer.toString(dPicker.getDayOfMonth()) + "-" +
									Integer.toString(dPicker.getMonth()+1) + "-" +
									Integer.toString(dPicker.getYear());
							System.out.println(checkDate);
							
									
							Datafields.position.add(position);
							Datafields.Quantity.put(Datafields.Title.get(position), Integer.parseInt(et.getText().toString()));
							Datafields.PhoneNumber.put(Datafields.Title.get(position), etNum.getText().toString());
							Datafields.FromDate.put(Datafields.Title.get(position), checkDate);

							d.cancel();
						}
					}
				});
				bCancel.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View arg0) {
						d.cancel();
					}
				});

			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (prefs.getBoolean("rentcarfirstrun", true)) {
			sv = new ShowcaseView.Builder(this, true)
					.setTarget(new ViewTarget(iv))
					.setContentTitle("Next").setContentText("Select Your Desired Car and Click Here")
					.setStyle(R.style.CustomShowcaseTheme).build();
			prefs.edit().putBoolean("rentcarfirstrun", false).commit();
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.map_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		System.out.println("" + id);
		if (id == R.id.action_next) {

			// Quantity gains an entry only on a valid submit, so a non-empty map means at least
			// one car was picked.
			if (Datafields.Quantity.isEmpty()) {
				Toast.makeText(getApplicationContext(), "Select a Car",
						Toast.LENGTH_LONG).show();
			} else {
				System.out.println("home clicked");
				Intent i = new Intent(this, RentCarListing.class);
				startActivity(i);
				finish();
			}
		} else if (id == android.R.id.home) {
			System.out.println("home clicked");

			Intent i = new Intent(this, DrawerActivity.class);

			startActivity(i);

			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {

		Intent i = new Intent(this, DrawerActivity.class);
		startActivity(i);
		finish();

	}

	/**
	 * Posts a fixed form field and stores the whole response in jsonResult, with its lines joined
	 * without separators.
	 */
	public class GridViewDisplayAsyncTask extends AsyncTask 
	{
		@Override
		protected Object doInBackground(Object[] arg0) {

			
			try {
				System.out.println("Inside POST");
				// Send data
				String link = "http://cabrental-api.example/CABDeGOA/carRent.php";
				String data = URLEncoder.encode("team", "UTF-8") + "="
						+ URLEncoder.encode("team", "UTF-8");

				URL url = new URL(link);
				URLConnection conn = url.openConnection();

				conn.setDoOutput(true);

				OutputStreamWriter wr = new OutputStreamWriter(
						conn.getOutputStream());

				wr.write(data);
				wr.flush();

				System.out.println("After POST");

				// Get the server response
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						conn.getInputStream()));

				StringBuilder sb = new StringBuilder();
				String line = reader.readLine();

				while (line != null) // Read Server Response
				{
					sb.append(line);
					line = reader.readLine();
				}

				System.out.println(sb.toString());
				jsonResult = sb.toString();
				wr.close();
				reader.close();

			} catch (Exception e) {
				// onPostExecute ignores this returned string. On failure jsonResult keeps its
				// earlier value, so when no reply ever arrived, parsing fails there and is caught.
				return new String("Exception: " + e.getMessage());
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object o) {

			try {
				// parse json data
				JSONObject jObj = new JSONObject(jsonResult);

				int success = jObj.getInt("success");
				
				System.out.println("" + success);
				// Only a success of 1 fills the grid. Each team's Title and Link are appended to
				// the shared lists, which the adapter then displays.
				if (success == 1) {

					JSONArray teamsarr = jObj
							.getJSONArray("teams");
					for (int i = 0; i < teamsarr.length(); i++) {
						JSONObject t = teamsarr.getJSONObject(i);
						String title = t.getString("Title");
						String image = t.getString("Link");
						Datafields.Title.add(title);
						Datafields.Image.add(image);

					}
					// Populate the GridView
					RentbikeAdapter adapter = new RentbikeAdapter(
							getApplicationContext(), Datafields.Image,
							Datafields.Title);
					gridView.setAdapter(adapter);

				}
			} catch (Exception e) {
				 e.printStackTrace();
			}
			// Sits outside the try, so the progress bar is hidden after a parse failure as well.
			pBar.setVisibility(View.INVISIBLE);

		}
		
	}//end of GridViewDisplayAsyncTask class

}//end of RentCarActivity class
