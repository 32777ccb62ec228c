/*
 * Shows an about-us screen whose single image toggles a bottom popup with a contact name, a number
 * and a call button. onCreateView inflates the layout, shows a one-time ShowcaseView hint on the
 * image (guarded by a flag in shared preferences) and wires the click toggle. onShowPopup builds
 * the popup, and its dismiss listener resets the same toggle state, so the image's selected look
 * and the toggle field stay in step.
 */
package com.tellazo.cabdegoa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

public class AboutUs extends Fragment 
{
	View view;
	 private AQuery aq;
	 ImageView iv;
	 private PopupWindow popWindow;
	 /**
	  * Records whether the popup was opened by the last click; the image click flips it and the
	  * popup's dismiss listener clears it again.
	  */
	 private boolean toggle = false;
	 ShowcaseView sv;
	 SharedPreferences prefs = null;
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) 
		{
			view = inflater.inflate(R.layout.fragment_aboutus, container, false);
			aq= new AQuery(getActivity());
			iv=(ImageView) view.findViewById(R.id.iv);
			// The same preferences store name is used by BookTaxiFragmentParent, which keeps its
			// own first-run flag there.
			prefs = getActivity().getSharedPreferences(
			        "com.example.taxiapp", Context.MODE_PRIVATE);
			
			// The flag defaults to true, so the hint appears on the first visit; it is written
			// false with commit right after, so later visits skip it.
			if (prefs.getBoolean("aboutusfirstrun", true))
			{
				System.out.println("+++++++++++++++++++inside pref");
				sv=new ShowcaseView.Builder(getActivity(), true)
				.setTarget(new ViewTarget(iv))
				.setContentTitle("Contact Details")
				.setContentText("Can Contact the Proprietor Instantly")
				.setStyle(R.style.CustomShowcaseTheme3).build();
				
				 prefs.edit().putBoolean("aboutusfirstrun", false).commit();
			}
			iv.setOnClickListener(new OnClickListener() 
			{
				
				@Override
				public void onClick(final View v) 
				{
					// When toggle is already true, this branch only clears the selected state and
					// the flag; it makes no popup call itself.
					if(toggle)
					{
						iv.setSelected(false);
						toggle=false;
					}
					else
					{
						iv.setSelected(true);
						toggle=true;
						// The clicked image is passed on as the anchor view the popup is shown
						// against.
						onShowPopup(v,"Jordan Ellis","5550100199");
					}
				}
			});
			return view;
		}
		
		public void onShowPopup(View v, String name,
			String number) 
	{
		// inflate the layout of the popup window
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.fb_popup_layout, null,
				false);

		Display display = getActivity().getWindowManager()
				.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		TextView nameView = (TextView) popupView.findViewById(R.id.name);
		TextView no = (TextView) popupView.findViewById(R.id.number);
		ImageView callbtn = (ImageView) popupView.findViewById(R.id.callbtn);
		nameView.setText(name);
		no.setText(number);
		callbtn.setOnClickListener(new OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				// ACTION_CALL starts the call directly instead of opening the dialer, which
				// Android only allows with the CALL_PHONE permission.
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:5550100199"));
				startActivity(callIntent);
				
			}
		});

		// create the popup window
		int width = LinearLayout.LayoutParams.MATCH_PARENT;
		int height = LinearLayout.LayoutParams.WRAP_CONTENT;
		// The final true makes the window focusable; together with setOutsideTouchable below, a
		// tap outside or the back key dismisses it.
		popWindow = new PopupWindow(popupView, width, height, true);

		popWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.fb_popup_bg));
		popWindow.setAnimationStyle(R.style.Animation);

		// display the popup at the bottom
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

		// Resetting the selection and toggle here means the next click on the image opens a fresh
		// popup, whatever way this one was closed.
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() 
		{

			@Override
			public void onDismiss() 
			{
				iv.setSelected(false);
				toggle=false;
			}
		});
	}
}
