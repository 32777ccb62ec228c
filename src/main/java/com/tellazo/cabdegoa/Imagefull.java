/*
 * Shows one image full screen, loaded from the URL in the "link" extra into a TouchImageView while
 * a progress bar spins, and lets the user pinch to zoom it. Touch events reach a
 * ScaleGestureDetector, whose listener multiplies a running zoom factor and applies it through a
 * shared Matrix. When the "from" extra is "insights", back and home open DrawerActivity and close
 * this screen.
 */
package com.tellazo.cabdegoa;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ProgressBar;

import com.androidquery.AQuery;

public class Imagefull extends ActionBarActivity {
	
	ProgressBar pb;
	String link, from;
	AQuery aq;
	TouchImageView img;
	
	/**
	 * Shared with ScaleListener, which resets it from scale on every pinch step.
	 */
	private Matrix matrix = new Matrix();
	/**
	 * Running zoom factor, kept between 0.1 and 5 by onScale.
	 */
	private float scale = 1f;
	private ScaleGestureDetector SGD;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagefull);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		Intent i = getIntent();
		link = i.getStringExtra("link");
		from = i.getStringExtra("from");
		
		aq = new AQuery(this);
		img = (TouchImageView)findViewById(R.id.fullimg);
		pb = (ProgressBar)findViewById(R.id.progressBarimg);
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		// AQuery loads the link into img with pb as its progress indicator; the two false flags
		// turn off memory and file caching.
		aq.id(img).progress(pb).image(link, false, false);
		SGD = new ScaleGestureDetector(this, new ScaleListener());
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent ev) {
		// The detector gets the activity's touch events, and returning true marks each one as
		// consumed.
		SGD.onTouchEvent(ev);
        return true;
    }
	
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	    @Override
	    public boolean onScale(ScaleGestureDetector detector) {
	        // The factor compounds across steps, so 4.0 times a step of 1.5 gives 6.0, which the
	        // next line clamps to 5.0.
	        scale *= detector.getScaleFactor();

	        // Don't let the object get too small or too large.
	        scale = Math.max(0.1f, Math.min(scale, 5.0f));

	        // setScale replaces whatever the matrix held, so it always shows just the accumulated
	        // scale.
	        matrix.setScale(scale, scale);
	        img.setImageMatrix(matrix);
	        return true;
	    }
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    int i = item.getItemId();
	    System.out.println(i + ".......................");
	    // Handle item selection
	    switch (i) {
	    case android.R.id.home:
	        // Only the "insights" origin gets a fresh DrawerActivity; in either case the item
	        // still goes on to the superclass.
	        if(from.equals("insights")){
	        	Intent ih = new Intent(this, DrawerActivity.class);
		        startActivity(ih);
		        finish();
	        }
	        
	        return super.onOptionsItemSelected(item);
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	    
	}
	
	@Override
	public void onBackPressed() {
		if(from.equals("insights")){
        	Intent ih = new Intent(this, DrawerActivity.class);
	        startActivity(ih);
	        finish();
        }
	}
}
