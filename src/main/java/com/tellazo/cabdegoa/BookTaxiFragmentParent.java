/*
 * Runs the taxi booking screen: it downloads a destination list, lets the user pick or type a
 * destination, asks in dialogs for any missing phone, date and location details, then submits the
 * booking. Booking data travels through static Datafields fields, reset to "NODATA" in onCreate
 * and filled by the list click, the dialogs and the geocoder before sendGCMandToServer starts the
 * submission. That chain runs PushNotificationAsyncTask, whose onPostExecute reads Datafields and
 * launches SendToServerAsyncTask. That task's reply picks a success or error popup, anchored on
 * the view kept in vGlobal. DestinationsAsyncTask and SendToServerAsyncTask both write jsonResult,
 * and each parses it in its own onPostExecute.
 */
package com.tellazo.cabdegoa;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class BookTaxiFragmentParent extends ActionBarActivity
{
	ListView list;
	/**
	 * Raw server reply shared by the destination and booking tasks; each overwrites it in
	 * doInBackground and reads it back in onPostExecute.
	 */
	String jsonResult;
	ProgressBar pb;
	/**
	 * Anchor view saved by sendGCMandToServer, so the result popup, shown two async steps later,
	 * has a view to attach to.
	 */
	View vGlobal;
	boolean isConnected;
    /**
     * Holds the most recent result popup so its button listeners can dismiss it; each new popup
     * replaces the reference.
     */
    public PopupWindow popWindow;
    EditText etDestination;
    ImageView iv;
    ShowcaseView sv;
    SharedPreferences prefs = null;
    @Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_destination);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		// "NODATA" marks details not yet gathered; onOptionsItemSelected compares PhNumber and
		// CurrentLocation against it to decide whether to ask for them. The lists are cleared so
		// the download does not append to entries from an earlier visit, because list row
		// positions must match InTitle indexes.
		Datafields.PhNumber="NODATA";
		Datafields.Destination="NODATA";
		Datafields.FromDateStr="NODATA";
		Datafields.CurrentLocation="NODATA";
		Datafields.InImage.clear();
		Datafields.InTitle.clear();
		list=(ListView) findViewById(R.id.list);
		pb=(ProgressBar) findViewById(R.id.progress);
		iv=(ImageView) findViewById(R.id.righdest);
		prefs = getSharedPreferences(
		        "com.example.taxiapp", Context.MODE_PRIVATE);
		// The custom action bar view holds the EditText where the destination is typed or copied
		// in from a tapped list row.
		actionBar.setCustomView(R.layout.actionbar_number);
		etDestination=(EditText) actionBar.getCustomView().findViewById(R.id.numberfield);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM);
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// Offline, the destination task never runs and the progress bar is hidden, so the list
		// gets no adapter on this visit.
		isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
		System.out.println("connection : "+isConnected);
		if (isConnected) 
		{
			new DestinationsAsyncTask().execute();
		}
		else
		{
			pb.setVisibility(View.GONE);
		}
		
		list.setOnItemClickListener(new OnItemClickListener() 
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				view.setSelected(true);
				// The row position indexes InTitle directly; this works because DestAdapter is
				// built from the same list in the same order.
				etDestination.setText(Datafields.InTitle.get(position));
				
				
			}
		});
	}
    

	@Override
	protected void onResume() 
	{
		super.onResume();
		// Same one-time hint mechanism as the about screen, under its own key, so each screen's
		// hint is shown once independently.
		if (prefs.getBoolean("destfirstrun", true))
		{
			sv=new ShowcaseView.Builder(BookTaxiFragmentParent.this, true)
			.setTarget(new ViewTarget(iv))
			.setContentTitle("Book Now")
			.setContentText("Click Here to Book Your Cab")
			.setStyle(R.style.CustomShowcaseTheme).build();
			 prefs.edit().putBoolean("destfirstrun", false).commit();
		}
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.book, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		
		int id = item.getItemId();
		System.out.println(""+id);
		
		if (id == R.id.action_book) 
		{
			// The menu item's view becomes the anchor for the result popup, passed through
			// sendGCMandToServer into vGlobal.
			final View v=findViewById(R.id.action_book);
			// An empty destination stops here with a toast and stores nothing in Datafields.
			if(!etDestination.getText().toString().equals(""))
			{
				Datafields.Destination=etDestination.getText().toString();
				// The details dialog opens when the phone is missing or empty, or when no location
				// is known yet; otherwise the booking is sent straight away.
				if(Datafields.PhNumber.equals("NODATA") || Datafields.PhNumber.equals("") || Datafields.CurrentLocation.equals("NODATA"))
				{
					final Dialog d=new Dialog(this);
					d.setContentView(R.layout.tour_dialog_box);
					final EditText etNum=(EditText) d.findViewById(R.id.editText1);
					final DatePicker dPicker=(DatePicker) d.findViewById(R.id.datePicker);
					Button bSubmit=(Button) d.findViewById(R.id.button1);
					Button bCancel=(Button) d.findViewById(R.id.button2);
					d.setTitle("Enter Details");
					dPicker.setCalendarViewShown(false);
					d.show();
					bSubmit.setOnClickListener(new OnClickListener() 
					{
						
						@Override
						public void onClick(View arg0) 
						{
							// The phone must be longer than six characters: "1234567" (7) passes,
							// while "123456" fails and leaves the dialog open with no message.
							if(!etNum.getText().toString().equals("") && etNum.getText().toString().length()>6)
							{
							// DatePicker months are zero-based, hence the +1: day 5 with month
							// index 0 gives "5-1-" followed by the year.
							String checkDate = Integer.toString(dPicker.getDayOfMonth()) + "-"+ Integer.toString(dPicker.getMonth() + 1) + "-"+ Integer.toString(dPicker.getYear());			    	
					    	System.out.println(checkDate);
					    	Datafields.FromDateStr=checkDate;
					    	Datafields.PhNumber=etNum.getText().toString();
					    	// Both coordinates at zero is treated as having no position fix, so
					    	// the user types a location in a second dialog instead of geocoding.
					    	if(Datafields.latitude==0 && Datafields.longitude==0)
					    	{
					    		final Dialog d=new Dialog(BookTaxiFragmentParent.this);
								d.setContentView(R.layout.loacation);
								final EditText et=(EditText) d.findViewById(R.id.editText1);
								Button bSubmit=(Button) d.findViewById(R.id.button1);
								Button bCancel=(Button) d.findViewById(R.id.button2);
								d.setTitle("Where are you?");
								d.show();
								bSubmit.setOnClickListener(new OnClickListener() 
								{
									
									@Override
									public void onClick(View arg0) 
									{
										if(!et.getText().toString().equals(""))
						    			{						    				
						    				Datafields.CurrentLocation=et.getText().toString();
						    				sendGCMandToServer(v);
						    				d.cancel();
						    			}
						    			else
						    			{
						    				
						    				Toast.makeText(getApplicationContext(), "Where are You?", Toast.LENGTH_LONG).show();
						    			}
									}
								});
								bCancel.setOnClickListener(new OnClickListener() 
								{
									
									@Override
									public void onClick(View arg0) 
									{
										d.cancel();
									}
								});
					    	}
					    	else
					    	{
					    		try
					    		{
					    			Geocoder geocoder = new Geocoder(BookTaxiFragmentParent.this, Locale.getDefault());
					        		// Reverse geocoding uses the first address line of the first
					        		// result; an empty result list throws on get(0), which lands
					        		// in the catch below and falls back to the manual location
					        		// dialog.
					        		List<Address> addresses = geocoder.getFromLocation(Datafields.latitude, Datafields.longitude, 1);
					        		String cityName = addresses.get(0).getAddressLine(0);
					        		Datafields.CurrentLocation=cityName;
					        		sendGCMandToServer(v);
					    		}
					    		catch(Exception e)
					    		{
					    			Toast.makeText(getApplicationContext(),"Something went wrong,Try again!!",Toast.LENGTH_LONG).show();
					    			final Dialog d=new Dialog(BookTaxiFragmentParent.this);
									d.setContentView(R.layout.loacation);
									final EditText et=(EditText) d.findViewById(R.id.editText1);
									Button bSubmit=(Button) d.findViewById(R.id.button1);
									Button bCancel=(Button) d.findViewById(R.id.button2);
									d.setTitle("Where are you?");
									d.show();
									bSubmit.setOnClickListener(new OnClickListener() 
									{
										
										@Override
										public void onClick(View arg0) 
										{
											if(!et.getText().toString().equals(""))
							    			{						    				
							    				Datafields.CurrentLocation=et.getText().toString();
							    				sendGCMandToServer(v);
							    				d.cancel();
							    			}
							    			else
							    			{
							    				
							    				Toast.makeText(getApplicationContext(), "Where are You?", Toast.LENGTH_LONG).show();
							    			}
										}
									});
									bCancel.setOnClickListener(new OnClickListener() 
									{
										
										@Override
										public void onClick(View arg0) 
										{
											d.cancel();
										}
									});
					    		}
					    	}
					    	
							// The details dialog closes on every path after a valid phone entry,
							// even while the location dialog it opened is still showing.
							d.cancel();
							}
						}
					});
					bCancel.setOnClickListener(new OnClickListener() 
					{
						
						@Override
						public void onClick(View arg0) 
						{
							d.cancel();
						}
					});
				}
				else
				{
					// All details are already held, for example after an earlier attempt in this
					// activity, so the booking is sent without asking again.
					sendGCMandToServer(v);
				}
			}
			else
			{
				Toast.makeText(getApplicationContext(), "Select or type your destination", Toast.LENGTH_LONG).show();
			}			
		}
		else if (id == android.R.id.home)
		{
			// Up navigation starts the map activity and finishes this one, the same as the back
			// key below.
			Intent i=new Intent(BookTaxiFragmentParent.this,BookTaxiMapActivity.class);
			startActivity(i);
			finish();
		}
		// The booking branch also falls through to the superclass, whose result is returned to the
		// framework.
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Entry point of the submission chain; connectivity is checked again because the state may
	 * have changed since onCreate.
	 */
	public void sendGCMandToServer(View v)
	{
		vGlobal=v;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
		System.out.println("connection : "+isConnected);
		if (isConnected) 
		{
			// This string arrives as arg0[0] in doInBackground and is sent as the message field.
			new PushNotificationAsyncTask().execute("Book Taxi");
		}
		else
		{
			Toast.makeText(getApplicationContext(), "Check Internet Connection",Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * First step of submission: posts regId and the message as form fields. The response is only
	 * logged and every failure is caught, so onPostExecute always goes on to the booking upload.
	 */
	class PushNotificationAsyncTask extends AsyncTask
	{
		String msg;
		/**
		 * The progress bar shown here stays visible until SendToServerAsyncTask finishes, or until
		 * the connectivity check in onPostExecute fails.
		 */
		protected void onPreExecute() 
		{
			super.onPreExecute();
			// Showing progress bar
			pb.setVisibility(View.VISIBLE);
		}
		@Override
		protected Object doInBackground(Object... arg0) 
		{
			msg=(String)arg0[0];
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost("https://taxi-backend.example/CABDeGOA/send_message.php");
			// Post data for the push message
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
			nameValuePair.add(new BasicNameValuePair("regId", Datafields.regId));
			nameValuePair.add(new BasicNameValuePair("message", msg));
			try
			{
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
			}
			catch (UnsupportedEncodingException e1) 
			{
				// writing error to Log
				e1.printStackTrace();
			}
			try
			{
				HttpResponse response = httpClient.execute(httpPost);
				// writing response to log
				Log.d("Http Response:", response.toString());
				System.out.println("Http Response: "+response.toString());
				httpClient.getConnectionManager().shutdown();
			}
			catch (ClientProtocolException e)
			{
				// writing exception to log
				e.printStackTrace();
			}
			catch (Exception e)
			{
				// writing exception to log
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Object o) 
		{	
			System.out.println("Inside PushNotificationAsyncTask onPostExecute");
			//Publish Date
			String currentDateTimeString = DateFormat.getDateTimeInstance().format(new Date());
			System.out.println("Sent Date: "+currentDateTimeString);
			//From Date
			String fromdate=Datafields.FromDateStr;
			System.out.println("From Date: "+fromdate);
			//Destination
			String destination=Datafields.Destination;
			System.out.println("Destination: "+Datafields.Destination);
			//CurrentLocation
			String currentLocation=Datafields.CurrentLocation;
			System.out.println("Current Location: "+Datafields.CurrentLocation);
			//Phone Number
			String phnum=Datafields.PhNumber;
			System.out.println("Phone Number: "+phnum);
			//Internet Connection
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			Boolean isConnected = activeNetwork != null &&activeNetwork.isConnectedOrConnecting();
			System.out.println("connection : "+isConnected);
			if (isConnected) 
			{
				// Argument order must match the indexes 0 to 4 read in
				// SendToServerAsyncTask.doInBackground.
				new SendToServerAsyncTask().execute(currentDateTimeString,fromdate,currentLocation,destination,phnum);
			}
			else
			{
				Toast.makeText(getApplicationContext(), "Check Internet Connection",Toast.LENGTH_LONG).show();
				pb.setVisibility(View.INVISIBLE);
			}
		}
	}
	/**
	 * Posts the five booking fields as form data and keeps only the first line of the reply, which
	 * onPostExecute parses as JSON with an integer "success".
	 */
	public class SendToServerAsyncTask extends AsyncTask
	{
		String sentdate,fromdate,currloc,dest,phno;
		@Override
		protected Object doInBackground(Object... params) 
		{
			sentdate=(String) params[0];
			fromdate=(String) params[1];
			currloc=(String) params[2];
			dest=(String) params[3];
			phno=(String) params[4];
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost("https://taxi-backend.example/CABDeGOA/insertBookTaxiDetails.php");
			try 
			{
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
				nameValuePairs.add(new BasicNameValuePair("SentDate",sentdate));
				nameValuePairs.add(new BasicNameValuePair("FromDate",fromdate));
				nameValuePairs.add(new BasicNameValuePair("CurrentLocation",currloc));
				nameValuePairs.add(new BasicNameValuePair("Destination",dest));
				nameValuePairs.add(new BasicNameValuePair("MobileNo",phno));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httppost);
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
				// Only one line is read, so a reply spread over several lines is cut after its
				// first line.
				jsonResult=reader.readLine();
				httpclient.getConnectionManager().shutdown();
				System.out.println("Response============= "+jsonResult);
			}
			catch (ClientProtocolException e) 
			{
				// "0" is the failure marker that onPostExecute checks for before any parsing.
				jsonResult = "0";
				e.printStackTrace();
			}
			catch (Exception e) 
			{
				jsonResult ="0";
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Object o)
		{
			try 
			{
				// A null or "0" reply shows the error popup; success 1 shows the success popup and
				// 0 the error popup. Any other value shows neither, and a parse error is caught
				// and logged. The progress bar is hidden afterwards in every case.
				if (jsonResult!=null && !jsonResult.equals("0")) 
				{
					JSONObject jObj = new JSONObject(jsonResult);
					int success = jObj.getInt("success");
					System.out.println("Response in side server"+success);
					//if response is success//
					if(success==1)
					{
						onShowSuccessPopup(vGlobal);
					}
					else if(success==0)
					{
						onShowErrorPopup(vGlobal);
					}
				}
				else
				{
					onShowErrorPopup(vGlobal);
				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			pb.setVisibility(View.INVISIBLE);
		}
	}
 /**
  * Centered popup narrower than the display. OK dismisses it, opens DrawerActivity and finishes
  * this activity. The cancel image only dismisses, leaving Datafields filled, so pressing book
  * again sends without the dialogs.
  */
 public void onShowSuccessPopup(View v) 
 {
		// inflate the layout of the popup window
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.estimatepopover, null,false);
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		Button btOK = (Button)popupView.findViewById(R.id.buttonOK);
		ImageView btCancel=(ImageView) popupView.findViewById(R.id.imageViewCancel);
		// The width is the display width minus 150 pixels: a 1080-pixel-wide display gives 930.
		popWindow = new PopupWindow(popupView, size.x - 150,LayoutParams.WRAP_CONTENT, true);
		popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.fb_popup_bg));
		popWindow.setFocusable(true);
		popWindow.update();
		popWindow.setOutsideTouchable(true);
		
		// display the popup in the center
		popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		btOK.setOnClickListener(new OnClickListener()
		{	
			@Override
			public void onClick(View v) 
			{
				popWindow.dismiss();
				Intent i=new Intent(getApplicationContext(),DrawerActivity.class);
				startActivity(i);
				finish();
			}
		});
		btCancel.setOnClickListener(new OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				popWindow.dismiss();
			}
		});
 }
 
 /**
  * Builds the popup and wires both buttons exactly as onShowSuccessPopup does; only the inflated
  * layout differs.
  */
 public void onShowErrorPopup(View v) 
 {
		// inflate the layout of the popup window
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.errorpopover, null,false);
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		Button btOK = (Button)popupView.findViewById(R.id.buttonOK);
		ImageView btCancel=(ImageView) popupView.findViewById(R.id.imageViewCancel);
		popWindow = new PopupWindow(popupView, size.x - 150,LayoutParams.WRAP_CONTENT, true);
		popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.fb_popup_bg));
		popWindow.setFocusable(true);
		popWindow.update();
		popWindow.setOutsideTouchable(true);
		
		// display the popup in the center
		popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		btOK.setOnClickListener(new OnClickListener()
		{	
			@Override
			public void onClick(View v) 
			{
				popWindow.dismiss();
				Intent i=new Intent(getApplicationContext(),DrawerActivity.class);
				startActivity(i);
				finish();
			}
		});
		btCancel.setOnClickListener(new OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				popWindow.dismiss();
			}
		});
}
 
	/**
	 * Posts a fixed form field over URLConnection and reads the whole reply line by line into
	 * jsonResult. onPostExecute fills the Datafields lists from the "teams" array's Title and Link
	 * when success is 1, then always installs the adapter.
	 */
	class DestinationsAsyncTask extends AsyncTask
	{
		@Override
		protected Object doInBackground(Object... params)
		{
			String data = "";
			try 
			{
				System.out.println("Inside POST");
				String link="http://taxi-backend.example/CABDeGOA/destinations.php";
				data = URLEncoder.encode("team", "UTF-8") + "="	+ URLEncoder.encode("CSK", "UTF-8");
				URL url = new URL(link);
				URLConnection conn = url.openConnection();
	 
				conn.setDoOutput(true);
				OutputStreamWriter wr = new OutputStreamWriter(
						conn.getOutputStream());
	 
				wr.write( data );
				wr.flush();
				System.out.println("After POST");
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(conn.getInputStream()));
	 
				StringBuilder sb = new StringBuilder();
				String line = null;
	 
				// Read Server Response
				while((line = reader.readLine()) != null)
				{
					// Append server response in string
					sb.append(line);
				}
				System.out.println("******************"+sb.toString());
				jsonResult=sb.toString();
				wr.close();
				reader.close();
				
				} 
				catch(Exception e) 
				{
					// The returned error string is not read by onPostExecute, which only checks
					// jsonResult; that field stays as it was, null on a first load.
					return new String("Exception: " + e.getMessage());
				}
				return null;
		}
		protected void onPreExecute()
		{
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(Object result) 
		{
			super.onPostExecute(result);
			try 
			{
				if(jsonResult!=null)
				{
					JSONObject jObj= new JSONObject(jsonResult);
					 int success=jObj.getInt("success");
					 System.out.println(""+success);
					 if(success==1)
					 {
						 JSONArray teamsarr = jObj.getJSONArray("teams");
						 // Each entry appends to both lists at the same index, keeping image and
						 // title aligned for the adapter and the item click.
						 for(int i=0;i<teamsarr.length();i++)
						 {
							 JSONObject t = teamsarr.getJSONObject(i);
							 String name = t.getString("Title");
							 String image=t.getString("Link");
							 Datafields.InImage.add(image);
							 Datafields.InTitle.add(name);
						 }
					 }
				}
				
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			// The adapter is set even after a failure, in which case the list simply shows no rows
			// and the progress bar still goes away.
			DestAdapter ad = new DestAdapter(BookTaxiFragmentParent.this, Datafields.InImage, Datafields.InTitle);
			list.setAdapter(ad);
			pb.setVisibility(View.GONE);
		}
	}

@Override
public void onBackPressed() 
{
	// Back behaves like Up: it starts the map activity and finishes this one instead of returning
	// to whatever screen came before.
	Intent i=new Intent(BookTaxiFragmentParent.this,BookTaxiMapActivity.class);
	startActivity(i);
	finish();
}


	

}
