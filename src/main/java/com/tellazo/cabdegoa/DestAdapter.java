/*
 * Builds list rows from a list of image URLs and a matching list of titles, alternating between a
 * left-aligned layout on even rows and a right-aligned one on odd rows. Each row's image is loaded
 * asynchronously through AQuery with a progress bar, and its title is set from the same index.
 */
package com.tellazo.cabdegoa;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.ArrayList;

public class DestAdapter extends BaseAdapter
{
    private Activity activity;
    private ArrayList<String> imagid;
    private ArrayList<String> title;
    /**
     * Static, so each new adapter overwrites the inflater that all instances share.
     */
    private static LayoutInflater inflater=null;
    private AQuery aq;

    public DestAdapter(Activity activity, ArrayList<String> imagid,ArrayList<String> title) {
        this.activity = activity;
        inflater = (LayoutInflater) this.activity.
        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        aq=new AQuery(activity);
        this.imagid=imagid;
        this.title=title;
    }


    @Override
    public int getCount() {
       // The row count comes from the image list alone, so the title list needs at least as many
       // entries or getView fails on get.
       return imagid.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position number itself, not the row's data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// convertView is never reused; inflating fresh keeps each row on the layout its position
    	// parity calls for.
    	View view = null;
    	
    		// rows alternate between left- and right-aligned layouts
    		if(position%2 == 0){
    			view =  inflater.inflate(R.layout.rowleft, null, true);
    		}else{
    			view =  inflater.inflate(R.layout.rowright, null, true);
    		}
    	
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        final ProgressBar pb = (ProgressBar) view.findViewById(R.id.progressBar1);
        // image(url, true, true) enables AQuery's memory and file caches, and the bar is shown
        // until the image arrives.
        aq.id(icon).progress(pb).image(imagid.get(position), true, true);
        TextView tv = (TextView) view.findViewById(R.id.textView2);
        tv.setText(title.get(position));
        
        return view; 
    }
}
