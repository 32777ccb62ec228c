/*
 * Loads a list of titled image links from the server and shows them through InsightsAdapter.
 * onCreateView clears the static Datafields.STTitle and STImage lists, checks the network and
 * starts SouthTourAsyncTask. Its background step stores the raw reply in jsonResult; onPostExecute
 * parses it on the UI thread, appends to both lists and sets the adapter. The lists are shared
 * static state, so the clear must happen before the task appends.
 */
package com.tellazo.cabdegoa;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentSouth extends Fragment {


	ListView list;
	String jsonResult;
	/**
	 * Kept as a field, but only onCreateView reads it.
	 */
	boolean isConnected;
	ProgressBar pb;

	public FragmentSouth() {
		// Required empty public constructor
	}

	View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.fragment_south, container, false);
		list = (ListView) view.findViewById(R.id.list2);
		pb =(ProgressBar) view.findViewById(R.id.progress4);

		// onPostExecute only appends, so without this clear a recreated fragment would show each
		// entry twice.
		Datafields.STTitle.clear();
		Datafields.STImage.clear();

		ConnectivityManager cm = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		isConnected = activeNetwork != null
				&& activeNetwork.isConnectedOrConnecting();
		System.out.println("connection : " + isConnected);
		// When offline nothing loads, so the progress bar is hidden at once.
		if (isConnected) {
			new SouthTourAsyncTask().execute();
		} else {
			Toast.makeText(getActivity(), "Check Internet Connection", Toast.LENGTH_LONG).show();
			pb.setVisibility(View.GONE);
		}

		return view;
	}

	class SouthTourAsyncTask extends AsyncTask {

	
		@Override
		protected Object doInBackground(Object... params) {
			try {

				System.out.println("Inside POST");
				String link;
				String data;
				BufferedReader reader = null;

				link = "http://app-server.example/CABDeGOA/southTour.php";
				// The form body is the single URL-encoded pair team=CSK.
				data = URLEncoder.encode("team", "UTF-8") + "="
						+ URLEncoder.encode("CSK", "UTF-8");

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
				System.out.println("******************" + sb.toString());
				jsonResult = sb.toString();
				wr.close();
				reader.close();
				// Null marks success; the "Exception: ..." string on failure is never inspected,
				// and jsonResult then stays null for this instance.
				return null;

			} catch (Exception e) {
				return new String("Exception: " + e.getMessage());
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			try {
				// Null means the request failed, so nothing is parsed and only the progress bar is
				// hidden.
				if (jsonResult != null) {
					JSONObject jObj = new JSONObject(jsonResult);

					int success = jObj.getInt("success");
					System.out.println("" + success);
					// Expects {"success":1,"teams":[{"Title":...,"Link":...}]}; other success
					// values leave the list empty.
					if (success == 1) {
						JSONArray teamsarr = jObj.getJSONArray("teams");

						for (int i = 0; i < teamsarr.length(); i++) {
							JSONObject t = teamsarr.getJSONObject(i);

							String name = t.getString("Title");
							String image = t.getString("Link");
							// Both lists grow at the same index, so position i in each belongs to
							// the same entry.
							Datafields.STImage.add(image);
							Datafields.STTitle.add(name);
						}

						InsightsAdapter ad = new InsightsAdapter(getActivity(),
								Datafields.STImage, Datafields.STTitle);
						list.setAdapter(ad);

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Hidden whether parsing succeeded or threw.
			pb.setVisibility(View.GONE);
		}
	}
	
	

}
