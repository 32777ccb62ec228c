/*
 * Fetches the north tour list by POSTing a fixed form body to the server, then parses the JSON
 * response into the shared NTImage and NTTitle lists. It shows those lists through an
 * InsightsAdapter. The raw response is passed from the background thread to onPostExecute through
 * jsonResult. Unlike the insights screen, it sets no item-click handler, and it attaches the
 * adapter only when the response reports success.
 */
package com.tellazo.cabdegoa;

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

/**
 * Fetches the north tour list; when there is no connection, nothing is requested and the spinner
 * is hidden.
 */
public class FragmentNorth extends Fragment {
	View view;
	ListView list;
	ProgressBar pb;
	boolean isConnected;
	/**
	 * Set by doInBackground and read in onPostExecute; it stays null if the request fails.
	 */
	String jsonResult;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.fragment_north,container, false);
		list=(ListView)view.findViewById(R.id.list1);
		pb=(ProgressBar)view.findViewById(R.id.progress3);
		// Cleared before fetching so that a recreated view does not show duplicate rows.
		Datafields.NTTitle.clear();
		Datafields.NTImage.clear();
		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE); 
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		 isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
		 System.out.println("connection : "+isConnected);
		 if (isConnected) {
			 new NorthTourAsyncTask().execute();
		} else {
			Toast.makeText(getActivity(),"Check Internet Connection", Toast.LENGTH_LONG).show();
			pb.setVisibility(View.GONE);
		}
		 
		return view;
	}
class NorthTourAsyncTask extends AsyncTask {

	@Override
	protected Object doInBackground(Object... arg0) {
		try {
			System.out.println("Inside POST");
			String link = "http://tour-backend.example/CABDeGOA/northTour.php";
			String data = URLEncoder.encode("team", "UTF-8") + "="; 
			data += URLEncoder.encode("CSK", "UTF-8");
			
			URL url = new URL(link);
			URLConnection conn = url.openConnection();
			// Enabling output makes the HTTP request a POST carrying the team=CSK body.
			conn.setDoOutput(true);
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write(data);
			wr.flush();
			System.out.println("After POST");
			 
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

            StringBuilder sb = new StringBuilder();
            String line = reader.readLine();
            // Response lines are concatenated without newlines before parsing.
            while (line != null) {
                sb.append(line);
                line = reader.readLine();
            }                
            System.out.println("******************" + sb.toString());
            jsonResult = sb.toString();
            wr.close();
            reader.close();
		} catch (Exception e) {
			
			// On this path jsonResult stays null, so onPostExecute skips parsing.
			return new String("Exception: " + e.getMessage());
			
		}
		return null;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		try {
			
			if (jsonResult != null) {
				JSONObject jObj = new JSONObject(jsonResult);
				
				int success = jObj.getInt("success");
				System.out.println("" + success);
				// The adapter is attached only when success is 1; for any other value the list
				// stays without an adapter.
				if (success == 1) {
					JSONArray teamsarr = jObj.getJSONArray("teams");
					
					for (int i = 0; i < teamsarr.length(); i++) {
						JSONObject t = teamsarr.getJSONObject(i);
						String name=t.getString("Title");
						String image=t.getString("Link");
						// Image and title are added at the same index, so both lists stay equal in
						// length.
						Datafields.NTImage.add(image);
						Datafields.NTTitle.add(name);
					}
					InsightsAdapter ad = new InsightsAdapter(getActivity(), Datafields.NTImage, Datafields.NTTitle);
					list.setAdapter(ad);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs on every path, including a failed request and a parse exception, so the spinner
		// never stays visible.
		pb.setVisibility(View.GONE);
	}
}

}
