/*
 * Lets the user pick bikes to rent from a grid that is filled from a server. A background POST
 * fetches JSON, and its titles and image links go into the shared Datafields lists that back the
 * grid. Tapping a tile opens a dialog for quantity, phone number and start date, which are stored
 * in Datafields maps keyed by that tile's title. The Next menu item moves on to RentBikeListing
 * once one bike is confirmed. On the first run a showcase hint points at the next button.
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

public class RentBikeActivity extends ActionBarActivity {
	GridView gridView;
	ProgressBar pBar;
	ShowcaseView sv;
	ImageView iv;

	/**
	 * Holds the flag that shows the showcase hint only once.
	 */
	SharedPreferences prefs = null; 
	/**
	 * Written by doInBackground and read later by onPostExecute.
	 */
	String jsonResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_rent_bike);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		gridView = (GridView) findViewById(R.id.gridView1);
		pBar = (ProgressBar) findViewById(R.id.progressBar2);
		
		iv = (ImageView) findViewById(R.id.rightbike);
		
		prefs = getSharedPreferences("com.example.taxiapp", Context.MODE_PRIVATE);

		// Datafields is shared static state, so the previous catalogue and choices are cleared
		// before the fetch appends new titles at indexes matching the grid.
		Datafields.Image.clear();
		Datafields.Title.clear();
		Datafields.Quantity.clear();
		Datafields.position.clear();
		Datafields.PhoneNumber.clear();
		Datafields.FromDate.clear();
		
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network exists, which counts as not connected.
		Boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
		System.out.println("connection : "+isConnected);

		if(isConnected)
		{
			GridViewDisplayAsyncTask task = new GridViewDisplayAsyncTask();
			task.execute();
		}
		else {
			Toast.makeText(getApplicationContext(), "Check Internet Connection", Toast.LENGTH_LONG).show();
			pBar.setVisibility(View.INVISIBLE);
		}

		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {

				System.out.println("GridView Item Clicked====== "+position);
				final Dialog d = new Dialog(RentBikeActivity.this);
				d.setContentView(R.layout.dialog_box);
				final EditText et = (EditText) d.findViewById(R.id.editText1);
				final EditText etNum = (EditText) d.findViewById(R.id.editText2);
				final DatePicker dPicker = (DatePicker) d.findViewById(R.id.datePicker);
				Button bSubmit = (Button) d.findViewById(R.id.button1);
				Button bCancel = (Button) d.findViewById(R.id.button2);

				d.setTitle("Enter Details");
				dPicker.setCalendarViewShown(false);
				d.show();

				bSubmit.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Quantity must be a positive whole number of at most nine digits, so that it fits an int.
						if( et.getText().toString().matches("[0-9]{1,9}") && Integer.parseInt(et.getText().toString())>0)
						{
							// A phone number of six characters or fewer leaves the dialog open
							// without any message.
							if( !etNum.getText().toString().equals("") && etNum.getText().toString().length() > 6 )
							{
								// The old entry for this grid index is dropped, so each index
								// appears at most once in position.
								if(Datafields.position.contains(position))
								{
									// indexOf is taken first because remove(int) removes by list
									// index, not by the boxed value.
									int pos = Datafields.position.indexOf(position);
									System.out.println("Position================="+pos);
									Datafields.position.remove(pos);
								}
								// DatePicker months start at zero, hence +1; day 5 with month
								// value 2 gives "5-3-" followed by the year, with no padding.
								String checkDate =Integer.toString(dPicker.getDayOfMonth()) + "-"+Integer.toString(dPicker.getMonth()+1) + "-"+Integer.toString(dPicker.getYear());
								System.out.println(checkDate);
								Datafields.position.add(position);
								// The maps are keyed by title, so tiles with the same title share
								// one entry.
								Datafields.Quantity.put(Datafields.Title.get(position), Integer.parseInt(et.getText().toString()));
								Datafields.PhoneNumber.put(Datafields.Title.get(position), etNum.getText().toString());
								Datafields.FromDate.put(Datafields.Title.get(position), checkDate);

								d.cancel();
							}
						}
					}
				});	
				bCancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						d.cancel();
					}
				});
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// The flag defaults to true, so the hint shows until this line first writes false.
		if (prefs.getBoolean("rentbikefirstrun", true)) {
		    sv = new ShowcaseView.Builder( this, true)
		    .setTarget(new ViewTarget(iv))
		    .setContentTitle("Next")
		    
		    .setContentText("Select Your Desired Bike and Click Here")
		    .setStyle(R.style.CustomShowcaseTheme1)
		    .build();
		    
		    prefs.edit().putBoolean("rentbikefirstrun", false).commit();
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.map_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		System.out.println(""+id);
		if(id==R.id.action_next){

			// An empty Quantity map means no dialog has been submitted yet.
			if(Datafields.Quantity.isEmpty())
			{
				Toast.makeText(getApplicationContext(), "Select a Bike", Toast.LENGTH_LONG).show();
			}
			else {
				System.out.println("home clicked");
				Intent i = new Intent (this, RentBikeListing.class); 
				startActivity(i);
				finish();
			}
		}
		else if(id == android.R.id.home){
			System.out.println("home clicked");
			Intent i = new Intent (this, DrawerActivity.class); 
			startActivity(i);
			finish();
		}

		// Runs even after finish, for every item.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back always opens DrawerActivity and closes this screen.
		Intent i = new Intent (this, DrawerActivity.class); 
		startActivity(i);
		finish();
	}

	public class GridViewDisplayAsyncTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object[] params) {
			String data="";
			try{
				System.out.println("Inside POST");
				String link="http://rentals.example/CABDeGOA/bikeRent.php";
				// The body is the form-encoded pair team=team.
				data=URLEncoder.encode("team","UTF-8")+ "="+URLEncoder.encode("team","UTF-8");
				URL url = new URL (link);
				URLConnection conn = url.openConnection();
				// Turning on output makes the HTTP connection send the request as a POST.
				conn.setDoOutput(true);
				OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
				wr.write( data );
				wr.flush();
				System.out.println("After POST");
				BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					// Lines are joined with no separator, which is fine for JSON.
					sb.append(line); 
				}
				System.out.println(sb.toString());
				jsonResult = sb.toString();
				wr.close();
				reader.close();
			}
			catch(Exception e) { return new String("Exception: " + e.getMessage());}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				JSONObject jObj = new JSONObject(jsonResult);
				int success = jObj.getInt("success");
				System.out.println(""+success);  
				// Any other value leaves the grid without an adapter.
				if(success==1){	
					JSONArray teamsarr = jObj.getJSONArray("teams");
					for(int i=0; i<teamsarr.length(); i++){
						//create a JSONObject for fetching single bike data
						JSONObject t = teamsarr.getJSONObject(i);

						//fetch bike data and store into ArrayList variables
						String title = t.getString("Title");
						String image = t.getString("Link");

						// Title and Image are appended together, so index i in each describes the
						// same bike.
						Datafields.Title.add(title);
						Datafields.Image.add(image);
					}

					//After obtaining the data, we call the adapter class that manages the GridView.
					RentbikeAdapter adapter = new RentbikeAdapter(getApplicationContext(), Datafields.Image, Datafields.Title);
					gridView.setAdapter(adapter);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached after success, a failed status or a parse error alike.
			pBar.setVisibility(View.INVISIBLE);
		}
	}
}
