/*
 * Fetches a list of reviews from the server and lets the user post a new one under a name typed
 * into a popup. onCreateView wires the views, shows a one-time showcase hint and, if a network is
 * up, starts ShowReviewsAsyncTask. Swipe-to-refresh runs ShowReviewsRefreshAsyncTask. The send
 * button runs SendCommentAsyncTask, which on success clears the text field and starts that same
 * refresh. Both fetch tasks write the raw response into the shared jsonResult field on the
 * background thread. Their onPostExecute parses it on the UI thread into a fresh listOfReviews and
 * replaces the list adapter.
 */
package com.tellazo.cabdegoa;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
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
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class FragmentReviews extends Fragment {

	/**
	 * sendReview posts the typed comment; btname only opens the name popup.
	 */
	Button sendReview,btname;
	EditText etReview;
	ListView reviewList;
	/**
	 * Replaced by a new list on each successful fetch, never appended to, so old reviews do not
	 * pile up.
	 */
	ArrayList<ReviewController> listOfReviews;
	/**
	 * Written in doInBackground by whichever fetch task ran last and read in onPostExecute, so a
	 * failed fetch leaves the previous body (or null) in place.
	 */
	String jsonResult;
	ProgressBar pBar;

	/**
	 * Replaced on every onShowPopup call; the OK listener dismisses whatever window this holds at
	 * that moment.
	 */
	public PopupWindow popWindow;
	/**
	 * Static, so the chosen name outlives this fragment instance and is shared by every instance
	 * in the process; "NODATA" is the sentinel the send button checks before posting.
	 */
	static String name = "NODATA";
	ShowcaseView sv;
	SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Uses the same preferences file name as HomeDesc, so the first-run flags of both screens live
	 * in one file.
	 */
	SharedPreferences prefs = null;
	ImageView center;
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Stored in the view field declared further down.
		view = inflater.inflate(R.layout.fragment_reviews, container, false);
		prefs = getActivity().getSharedPreferences("com.example.taxiapp",
				Context.MODE_PRIVATE);
		mSwipeRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.activity_main_swipe_refresh_layout);
		reviewList = (ListView) view.findViewById(R.id.listViewReviews);
		etReview = (EditText) view.findViewById(R.id.editText);
		sendReview = (Button) view.findViewById(R.id.buttonComment);
		btname = (Button) view.findViewById(R.id.buttonName);
		pBar =(ProgressBar) view.findViewById(R.id.progressBar);
		mSwipeRefreshLayout
				.setColorSchemeResources(R.color.orange, R.color.green,
						R.color.blue);
		center = (ImageView) view.findViewById(R.id.centerrev);
		// The default of true means a fresh install shows the hint, and the flag is set to false
		// right after, so it appears only once unless the preferences are cleared.
		if (prefs.getBoolean("reviewfirstrun", true)) {
			System.out.println("+++++++++++++++++++inside pref");
			sv = new ShowcaseView.Builder(getActivity(), true)
					.setTarget(new ViewTarget(center))
					.setContentTitle("Swipe")
					.setContentText("Swipe Down to Refresh")
					.setStyle(R.style.CustomShowcaseTheme1).build();
			// commit() writes synchronously on the UI thread, so the flag is saved before the view
			// is returned.
			prefs.edit().putBoolean("reviewfirstrun", false).commit();
		}

		ConnectivityManager cm = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null with no network, which the null check turns into false.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as connected, so the fetch can still fail; its
        // failure string is not shown to the user.
        Boolean isConnected = activeNetwork != null
                && activeNetwork.isConnectedOrConnecting();
        System.out.println("connection : " + isConnected);
        if (isConnected) {
        	new ShowReviewsAsyncTask().execute();
        }
        else {
        	Toast.makeText(getActivity(),
					"Check Internet Connection", Toast.LENGTH_LONG).show();
			}
		
			
			
		mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				
				ConnectivityManager cm = (ConnectivityManager) getActivity()
		                .getSystemService(Context.CONNECTIVITY_SERVICE);
		        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		        Boolean isConnected = activeNetwork != null
		                && activeNetwork.isConnectedOrConnecting();
		        System.out.println("connection : " + isConnected);
		        if (isConnected) {
		        	new ShowReviewsRefreshAsyncTask().execute();
		        }
		        else {
		        	Toast.makeText(getActivity(),
							"Check Internet Connection", Toast.LENGTH_LONG).show();
		        	// No task is started on this path, so the spinner must be stopped here or it
		        	// would keep turning.
		        	mSwipeRefreshLayout.setRefreshing(false);
					}
				
					
				
				
			}
		});
		
		
		sendReview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// An empty field only prints to the console; text made only of spaces is not
				// trimmed and is sent.
				if (!etReview.getText().toString().equals("")) {
					// With no name set yet, the popup opens instead of sending; the typed comment
					// stays, and a second press of send posts it.
					if (!name.equals("NODATA")) {
						
						
					
						
						ConnectivityManager cm = (ConnectivityManager) getActivity()
				                .getSystemService(Context.CONNECTIVITY_SERVICE);
				        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
				        Boolean isConnected = activeNetwork != null
				                && activeNetwork.isConnectedOrConnecting();
				        System.out.println("connection : " + isConnected);
				        if (isConnected) {
				        	 // Text goes in as params[0] and the name as params[1], the order
				        	 // SendCommentAsyncTask reads them.
				        	 new SendCommentAsyncTask().execute(etReview.getText()
										.toString(), name);
				        }
				        else {
				        	Toast.makeText(getActivity(),
									"Check Internet Connection", Toast.LENGTH_LONG).show();
							}
					}

					else {
						onShowPopup(v);
					}

				} else
					System.out.println("Empty");

			}
		});

		btname.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onShowPopup(v);

			}
		});

		return view;
	}

	View view;

	@SuppressWarnings("deprecation")
	public void onShowPopup(View v) {

		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View inflatedView = inflater.inflate(R.layout.reviewspopover, null,
				false);

		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		final EditText etName = (EditText) inflatedView
				.findViewById(R.id.editTextName);
		Button btOK = (Button) inflatedView.findViewById(R.id.buttonOK);

		etName.setHint("Your name");

		// The last argument makes the window focusable, which the EditText needs to get keyboard
		// input.
		popWindow = new PopupWindow(inflatedView, size.x - 150,
				LayoutParams.WRAP_CONTENT, true);

		popWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.background_grey));
		popWindow.setFocusable(true);
		popWindow.update();
		popWindow.setOutsideTouchable(true);

		popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

		btOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				name = etName.getText().toString();
				popWindow.dismiss();
			}
		});

	}

	/**
	 * Shows the progress bar, then POSTs to the reviews endpoint and reads the whole reply into
	 * jsonResult. doInBackground returns null on success or an "Exception: ..." string, which
	 * onPostExecute does not look at.
	 */
	public class ShowReviewsAsyncTask extends AsyncTask {
		@Override
		protected void onPreExecute() {
			pBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Object doInBackground(Object... params) {

			try {

				System.out.println("Inside POST");
				String link;
				String data;
				BufferedReader reader = null;

				link = "http://app-server.example/CABDeGOA/displayReviews.php";
				// The form body is one URL-encoded pair, team=team.
				data = URLEncoder.encode("team", "UTF-8") + "="
						+ URLEncoder.encode("team", "UTF-8");

				URL url = new URL(link);
				URLConnection conn = url.openConnection();

				// Enabling output lets the request carry the form body written below.
				conn.setDoOutput(true);
				OutputStreamWriter wr = new OutputStreamWriter(
						conn.getOutputStream());

				wr.write(data);
				wr.flush();

				System.out.println("After POST");

				// Reading the input stream sends the request and waits for the reply; readLine
				// drops line breaks, so the lines are joined with nothing between them.
				reader = new BufferedReader(new InputStreamReader(
						conn.getInputStream()));

				StringBuilder sb = new StringBuilder();
				String line = reader.readLine();

				// Read Server Response
				while (line != null) {
					sb.append(line);
					line = reader.readLine();
				}
				System.out.println(sb.toString());
				jsonResult = sb.toString();
				wr.close();
				reader.close();
				return null;

			} catch (Exception e) {
				// On any failure jsonResult keeps what an earlier fetch stored, or null, and
				// onPostExecute works from that value.
				return new String("Exception: " + e.getMessage());
			}

		}

		@SuppressWarnings("null")
		@Override
		protected void onPostExecute(Object result) {

			try {
				JSONObject jObj = new JSONObject(jsonResult);

				// Expects {"success":1,"teams":[{"Comment":...,"Name":...}]}; any other success
				// value leaves the current list and adapter as they are.
				int success = jObj.getInt("success");
				System.out.println("" + success);
				if (success == 1) {

					listOfReviews = new ArrayList<ReviewController>();
					JSONArray teamsarr = jObj.getJSONArray("teams");

					for (int i = 0; i < teamsarr.length(); i++) {
						JSONObject t = teamsarr.getJSONObject(i);

						String comment = t.getString("Comment");
						// This local name shadows the static field, so parsing never changes the
						// poster's name.
						String name = t.getString("Name");

						listOfReviews
								.add(new ReviewController(comment, name));
					}

					ReviewAdapter adapter = new ReviewAdapter(
							getActivity(), listOfReviews);
					
					
					reviewList.setAdapter(adapter);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Outside the try, so the bar is hidden even when parsing throws.
			pBar.setVisibility(View.INVISIBLE);
		}// onPostExecute

	}

	/**
	 * Same request and parsing as ShowReviewsAsyncTask, but it has no progress bar and instead
	 * stops the swipe spinner. It is also started after a successful post, so the new review shows
	 * up.
	 */
	public class ShowReviewsRefreshAsyncTask extends AsyncTask {
		

		@Override
		protected Object doInBackground(Object... params) {

			try {

				System.out.println("Inside POST");
				String link;
				String data;
				BufferedReader reader = null;

				link = "http://app-server.example/CABDeGOA/displayReviews.php";
				data = URLEncoder.encode("team", "UTF-8") + "="
						+ URLEncoder.encode("team", "UTF-8");

				URL url = new URL(link);
				URLConnection conn = url.openConnection();

				conn.setDoOutput(true);
				OutputStreamWriter wr = new OutputStreamWriter(
						conn.getOutputStream());

				wr.write(data);
				wr.flush();

				System.out.println("After POST");

				reader = new BufferedReader(new InputStreamReader(
						conn.getInputStream()));

				StringBuilder sb = new StringBuilder();
				String line = reader.readLine();

				// Read Server Response
				while (line != null) {
					sb.append(line);
					line = reader.readLine();
				}
				System.out.println(sb.toString());
				jsonResult = sb.toString();
				wr.close();
				reader.close();
				return null;

			} catch (Exception e) {
				return new String("Exception: " + e.getMessage());
			}

		}

		@SuppressWarnings("null")
		@Override
		protected void onPostExecute(Object result) {

			try {
				JSONObject jObj = new JSONObject(jsonResult);

				int success = jObj.getInt("success");
				System.out.println("" + success);
				if (success == 1) {

					listOfReviews = new ArrayList<ReviewController>();
					JSONArray teamsarr = jObj.getJSONArray("teams");

					for (int i = 0; i < teamsarr.length(); i++) {
						JSONObject t = teamsarr.getJSONObject(i);

						String comment = t.getString("Comment");
						String name = t.getString("Name");

						listOfReviews
								.add(new ReviewController(comment, name));
					}

					ReviewAdapter adapter = new ReviewAdapter(
							getActivity(), listOfReviews);
					
					
					reviewList.setAdapter(adapter);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// After the try/catch, so the swipe spinner stops on parse failure as well.
			mSwipeRefreshLayout.setRefreshing(false);
		}// onPostExecute

	}

	/**
	 * Posts the comment and name as form fields with Apache HttpClient. doInBackground returns
	 * null only for HTTP 200; any other status or an exception gives an error string that
	 * onPostExecute treats as failure.
	 */
	public class SendCommentAsyncTask extends AsyncTask {
		/**
		 * Hold params[0] and params[1], cast to String; any other type there throws a
		 * ClassCastException before the request is built.
		 */
		String comm, naav;

		@Override
		protected Object doInBackground(Object... params) {

			comm = (String) params[0];
			naav = (String) params[1];
			HttpClient httpclient = new DefaultHttpClient();

			// Prepare a request object
			HttpPost httppost = new HttpPost(
					"http://app-server.example/CABDeGOA/insertReview.php");

			HttpResponse response;
			try {
				// Add your data
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);

				// These field names are what the server reads; the list holds them in this order.
				nameValuePairs.add(new BasicNameValuePair("comment", comm));
				nameValuePairs.add(new BasicNameValuePair("name", naav));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				// Execute the request
				response = httpclient.execute(httppost);

				System.out.println("Response============= "
						+ response.toString());
				// The client is shut down before the status check; the status line already sits in
				// the response object.
				httpclient.getConnectionManager().shutdown();
				// A status such as 500 returns an "Error: ..." string, so the user sees the toast
				// and the text stays in the field.
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
					return new String("Error: " + response.getStatusLine());
			} catch (ClientProtocolException e) {
				return new String("Exception: " + e.getMessage());
			} catch (Exception e) {
				return new String("Exception: " + e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// A failed post keeps the typed text, so that it can be sent again.
			if (result != null) {
				Toast.makeText(getActivity(), "Something went wrong,Try again!!", Toast.LENGTH_LONG).show();
				return;
			}
			etReview.setText("");
			
			
			// Connectivity is checked again before reloading, since it may have dropped during the
			// post.
			ConnectivityManager cm = (ConnectivityManager) getActivity()
	                .getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
	        Boolean isConnected = activeNetwork != null
	                && activeNetwork.isConnectedOrConnecting();
	        System.out.println("connection : " + isConnected);
	        if (isConnected) {
	        	new ShowReviewsRefreshAsyncTask().execute();
	        }
	        else {
	        	Toast.makeText(getActivity(),
						"Check Internet Connection", Toast.LENGTH_LONG).show();
				}
	        
		}

	}

}
