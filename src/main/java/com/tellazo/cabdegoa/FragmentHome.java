/*
 * Builds the home screen's slideshow: one slide per built-in drawable, each with a caption
 * overlay, auto-flipping every 5 seconds. On the first run, and only on the first view creation in
 * the process, a ShowcaseView points at the drawer icon. A touch listener passes every event to a
 * GestureDetector for flings, and it treats a short press with little movement as a tap that opens
 * HomeDesc for the displayed slide. Flings move the slideshow forward or back and restart its
 * timer. getNextImage and getNextTitle step through the shared news lists with separate wrapping
 * cursors.
 */
package com.tellazo.cabdegoa;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.androidquery.AQuery;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import java.util.Calendar;

public class FragmentHome extends Fragment {
	/**
	 * Cursor for getNextImage; Titleindex is the separate cursor for getNextTitle.
	 */
	private int index;
	private ViewFlipper mViewFlipper;
	private Context mContext;
	private int Titleindex;
	private AQuery aq;
	View view;
        ProgressDialog pDialog;
	ProgressBar pb;
	String jsonResult;
	ShowcaseView sv;
	ImageView left;
	int padding;
	
	

	/**
	 * Horizontal distance in pixels; the tap check in the touch listener also uses it as the
	 * movement limit.
	 */
	private static final int SWIPE_MIN_DISTANCE = 100;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	
	/**
	 * Created during field initialisation and fed only from the flipper's touch listener.
	 */
	private final GestureDetector detector = new GestureDetector(
			new SwipeGestureDetector());
	 
	SharedPreferences prefs=null;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){

		view = inflater.inflate(R.layout.fragment_home,container, false);
		 mContext = getActivity();
		 left=(ImageView)view.findViewById(R.id.drawer);
		 prefs=getActivity().getSharedPreferences("com.example.taxiapp", Context.MODE_PRIVATE);
		 // Counts view creations since the process started, not since install.
		 Datafields.check++;
		 System.out.println("+++++++++++++++++++"+Datafields.check);
		 // The hint needs both an unset preference and check == 1, and the preference is cleared
		 // on the first pass either way, so at most one showcase appears per install.
		 if(prefs.getBoolean("homefirstrun", true)){
			 System.out.println("+++++++++++++++++++inside pref");
		if(Datafields.check==1){
			System.out.println("+++++++++++++++++++inside check");
			sv=new ShowcaseView.Builder(getActivity(), true)
	        .setTarget(new ViewTarget(left))
	        .setContentTitle("Drawer")
	        .setContentText("Some More Interesting Things For You")
	        .setStyle(R.style.CustomShowcaseTheme2)
	        .build();
		}
		prefs.edit().putBoolean("homefirstrun", false).commit();
	}
		 
		 aq=new AQuery(getActivity());
		 mViewFlipper=(ViewFlipper)view.findViewById(R.id.view_flipper);
                 
                pDialog = new ProgressDialog(getActivity());   
                // Slide i takes drawable i and title i, so the two arrays must have the same
                // length.
                for(int i = 0; i < gallery_grid_Images.length; i++)
				{
					final RelativeLayout vflin = new RelativeLayout(getActivity());
						
					
					RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams
							  ( LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT);
						relParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);	
					LayoutParams vfparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,0.1f);
					LayoutParams vftvparam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,0.4f);
					// Scales 10 by Splash.Scaling_factor and rounds to nearest; for example a
					// factor of 2.25 gives 22.5 + 0.5 = 23.0, which becomes 23.
					padding = (int) (10 * Splash.Scaling_factor + 0.5f);
					
			        ImageView image = new ImageView(getActivity());
			        image.setBackgroundResource(gallery_grid_Images[i]);
	       			// Slides are added in array order, so the flipper's displayed child index
	       			// matches i.
	       			image.setId(i);
			        image.setLayoutParams(vftvparam);
				
					RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
					        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					
					  params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
					  params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
					  
					final TextView vftv = new TextView(getActivity());
					vftv.setGravity(Gravity.CENTER);
					vftv.setText(gallery_grid_Title[i]);
					
					
					
					vftv.setPadding(0, padding, 0, padding);
					vftv.setLayoutParams(params2);
					vftv.setTypeface(null, Typeface.ITALIC);
					vftv.setTextColor(Color.WHITE);
					// Half-transparent black behind the white caption keeps the text readable over
					// the photo.
					vftv.setBackgroundColor(Color.parseColor("#80000000"));
					vftv.setTextSize(25);
					
					
					vflin.addView(image);
					vflin.addView(vftv);
				    mViewFlipper.addView(vflin);
					}
				
				System.out.println("1...........");
				
				// Starts automatic flipping with a 5000 ms interval between slides.
				mViewFlipper.setAutoStart(true);
				mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext,
						R.anim.left_in));
				mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,
						R.anim.left_out));
				mViewFlipper.setFlipInterval(5000);
				mViewFlipper.startFlipping();
				
				System.out.println("2............");
				
				mViewFlipper.setOnTouchListener(new View.OnTouchListener() {
			        private long startClickTime;
			        private float startX;
			        // A press shorter than 100 ms that moves less than a swipe counts as a tap; the
			        // rest falls through to swipe detection.
			        private static final int MAX_CLICK_DURATION = 100;

			        @Override
			        public boolean onTouch(View view, MotionEvent event) {
			            switch (event.getAction()) {
			                case MotionEvent.ACTION_DOWN: {
			                    // Press time and x position are recorded here for the tap test on
			                    // ACTION_UP.
			                    startClickTime = Calendar.getInstance().getTimeInMillis();
			                    startX = event.getX();
			                    break;
			                }
			                case MotionEvent.ACTION_UP: {
			                    // a short press counts as a click on the shown slide
			                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
			                    // For example, a press lasting 80 ms that moves 30 px counts as a
			                    // tap, while 150 ms or a 120 px move does not.
			                    if(clickDuration < MAX_CLICK_DURATION && Math.abs(event.getX() - startX) < SWIPE_MIN_DISTANCE) {
			                    	Intent i = new Intent(getActivity(),HomeDesc.class);
									// The code is the slide index 0 to 4, in gallery_grid_Images
									// order.
									i.putExtra("code", mViewFlipper.getDisplayedChild());
									System.out.println("***************code: "+ mViewFlipper.getDisplayedChild());
									startActivity(i);
									getActivity().finish();
			                    }
			                }
			            }

			            // Every event also goes to the fling detector.
			            detector.onTouchEvent(event);
			        	
			        	// Resets to the left-moving animations after the detector runs, so after a
			        	// backward fling the next automatic flip slides left again.
			        	mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext,
							R.anim.left_in));
						mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,
							R.anim.left_out));
			       	// Returning true consumes ACTION_DOWN as well, which the view needs in order
			       	// to receive the later MOVE and UP events.
			       	return true;
			        }
				});
				 
			    	// Its callbacks are empty; onFling attaches it to each in-animation.
			    	mAnimationListener = new Animation.AnimationListener() {
			    	    @Override public void onAnimationStart(Animation animation) {
			    	    }
			    	    @Override public void onAnimationRepeat(Animation animation) {
			    	    	
			    	    }
			    	    @Override public void onAnimationEnd(Animation animation) {
			    	    	
			    	    }
			    	};
		return view;
	}

	
		private Animation.AnimationListener mAnimationListener;

		/**
		 * The order here fixes each slide's index and therefore the code passed to HomeDesc.
		 */
		int[] gallery_grid_Images = {
				R.drawable.dudhsagar,
				R.drawable.basilicaofbomjesus,
				R.drawable.chaporabeach,
				R.drawable.aguadafort,
				R.drawable.donapaulajetty
				
		};
		
		String gallery_grid_Title[] = {
				"Dudhsagar Falls",
				"Basilica Of Bom Jesus",
				"Chapora Beach",
				"Aguada Fort",
				"Dona Paula Jetty"
		};

		/**
		 * Handles flings forwarded by the touch listener: right-to-left shows the next slide and
		 * left-to-right the previous one.
		 */
		class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {		
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				
				// This is true only when a fling passed both the distance and velocity tests; an
				// exception is printed and false is returned.
				boolean rest = false;
				try {
					// right to left swipe
					if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
							&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

						
						mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext,
								R.anim.left_in));
						mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,
								R.anim.left_out));
						    mViewFlipper.getInAnimation().setAnimationListener(mAnimationListener);
			    	    	 // Stopping and restarting the flipping after showNext resets the
			    	    	 // timer, so the next automatic flip comes a full 5 s after the swipe.
			    	    	 mViewFlipper.showNext();
			    	    	 mViewFlipper.stopFlipping();
							mViewFlipper.setAutoStart(true);
							mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext,
									R.anim.left_in));
							mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,
									R.anim.left_out));
							
							mViewFlipper.setFlipInterval(5000);
							
							mViewFlipper.startFlipping();
							rest = true;
			    	    	
					}

					// left to right swipe
					else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
							&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

						  // Uses right-moving animations so the previous slide enters from the
						  // left.
						  mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext,
								  R.anim.right_in));
				    	  mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,
				    			  R.anim.right_out));
				    	    mViewFlipper.getInAnimation().setAnimationListener(mAnimationListener);
				    	    mViewFlipper.showPrevious();	    	    	
				    	    mViewFlipper.stopFlipping();
				    	    mViewFlipper.setAutoStart(true);
				    	    mViewFlipper.setFlipInterval(5000);
				    	    mViewFlipper.startFlipping();
				    	    rest = true;
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return rest;
			}
		}
		
		/**
		 * Appends a slide that holds only the drawable, with no caption overlay.
		 */
		private void setFlipperImage(int res) {
			
			ImageView flipperImageView = new ImageView(getActivity());
			flipperImageView.setBackgroundResource(res);
			mViewFlipper.addView(flipperImageView);
			
		}
		
		/**
		 * Returns NewsImage entries in turn and wraps the cursor to 0 at the end; with size 3 it
		 * yields indices 0, 1, 2, 0. If the list is empty, get(0) throws.
		 */
		protected String getNextImage(){
			
				
				System.out.println("***********size: "+Datafields.NewsImage.size());
			if(index==Datafields.NewsImage.size())
				index=0;
			System.out.println("**************index: "+index);
				return Datafields.NewsImage.get(index++);
			
	}
		/**
		 * Same wrapping as getNextImage but with its own cursor, so the two stay aligned only if
		 * they are called equally often.
		 */
		private String getNextTitle(){
			if(Titleindex==Datafields.NewsTitle.size())
				Titleindex=0;
			return Datafields.NewsTitle.get(Titleindex++);

		}

}
