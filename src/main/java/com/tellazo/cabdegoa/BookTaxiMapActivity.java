package com.tellazo.cabdegoa;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * The step before BookTaxiFragmentParent: takes the device's last known position into Datafields.
 * The map is not rebuilt here; one line of text says the position found, or that none is known.
 */
public class BookTaxiMapActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null)
			location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		// 0 and 0 tell BookTaxiFragmentParent that no position is known.
		Datafields.latitude = location == null ? 0 : location.getLatitude();
		Datafields.longitude = location == null ? 0 : location.getLongitude();

		TextView tv = new TextView(this);
		tv.setPadding(32, 32, 32, 32);
		tv.setTextSize(18);
		tv.setText(location == null ? getString(R.string.position_unknown)
				: getString(R.string.position_known, Datafields.latitude, Datafields.longitude));
		setContentView(tv);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.map_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_next) {
			startActivity(new Intent(this, BookTaxiFragmentParent.class));
			finish();
		} else if (id == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, DrawerActivity.class));
		finish();
	}
}
