/*
 * Shows a list of insight images with titles fetched from the server. onCreateView clears the
 * shared InImage and InTitle lists, checks connectivity and starts the background fetch. The fetch
 * POSTs a fixed form body, keeps the raw response in jsonResult, and onPostExecute parses it into
 * those lists before attaching an InsightsAdapter. Tapping a row opens Imagefull with that row's
 * link and finishes the host activity.
 */
package com.tellazo.cabdegoa;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

public class FragmentGoanInsides extends Fragment {
	View view;
	ListView listview;
	ProgressBar pb;
	boolean isConnected;
	/**
	 * Written on the background thread and read in onPostExecute; it stays null when the request
	 * fails.
	 */
	String jsonResult;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.fragment_goan_insides,container, false);
		listview=(ListView)view.findViewById(R.id.lview);
		pb=(ProgressBar)view.findViewById(R.id.progress);
		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE); 
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		 // A null active network means the device has no network at all.
		 isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
		 // Cleared before fetching so that re-creating the view does not append duplicate rows.
		 Datafields.InImage.clear();
		 Datafields.InTitle.clear();
		 System.out.println("connection : "+isConnected);
		 if (isConnected) {
			new InsightsAsyncTask().execute();
		} else {
			Toast.makeText(getActivity(),"Check Internet Connection", Toast.LENGTH_LONG).show();
			pb.setVisibility(View.GONE);
		}
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	        public void onItemClick(AdapterView<?> parent, View view, int position,
	                long id) {
	        	Intent i = new Intent(getActivity(),Imagefull.class);
				// The position indexes InImage directly; this is valid because the adapter was
				// built from the same list.
				i.putExtra("link", Datafields.InImage.get(position));
				i.putExtra("from", "insights");
				startActivity(i);
				getActivity().finish();
	        }
	    });
		return view;
	}
	class InsightsAsyncTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... arg0) {
			try {
				System.out.println("Inside POST");
				String link = "http://tour-backend.example/CABDeGOA/insights.php";
				// The form body is team=CSK, URL-encoded.
				String data = URLEncoder.encode("team", "UTF-8") + "="; 
				data += URLEncoder.encode("CSK", "UTF-8");
				
				URL url = new URL(link);
				URLConnection conn = url.openConnection();
				// Enabling output on an HTTP connection makes it send the body as a POST.
				conn.setDoOutput(true);
				OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
				wr.write(data);
				wr.flush();
				System.out.println("After POST");
				 
				BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

	            StringBuilder sb = new StringBuilder();
	            String line = reader.readLine();
	            // Lines are joined without separators, which leaves JSON content intact.
	            while (line != null) {
	                sb.append(line);
	                line = reader.readLine();
	            }                
	            System.out.println("******************" + sb.toString());
	            jsonResult = sb.toString();
	            wr.close();
	            reader.close();
			} catch (Exception e) {
				
				// jsonResult remains null on this path, so onPostExecute builds an empty list.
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
				
				// A null result skips parsing, but the empty adapter below is still attached.
				if (jsonResult != null) {
					JSONObject jObj = new JSONObject(jsonResult);
					
					// Expects {"success":1,"teams":[{"Title":...,"Link":...}]}; any other success
					// value leaves the lists empty.
					int success = jObj.getInt("success");
					System.out.println("" + success);
					if (success == 1) {
						JSONArray teamsarr = jObj.getJSONArray("teams");
						
						for (int i = 0; i < teamsarr.length(); i++) {
							JSONObject t = teamsarr.getJSONObject(i);
							String name=t.getString("Title");
							String image=t.getString("Link");
							// Image and title are appended together, keeping both lists at equal
							// length.
							Datafields.InImage.add(image);
							Datafields.InTitle.add(name);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs even after a failed request or a parse exception, so the spinner is always
			// hidden and the list shows whatever rows were parsed.
			InsightsAdapter ad = new InsightsAdapter(getActivity(), Datafields.InImage, Datafields.InTitle);
			listview.setAdapter(ad);
			pb.setVisibility(View.GONE);
		}
	}
}
