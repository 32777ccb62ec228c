package com.tellazo.cabdegoa;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The hub every screen returns to: a drawer of sections over a content frame that opens on
 * FragmentHome. Sections that are activities finish this one, as they come back by starting a new
 * DrawerActivity.
 */
public class DrawerActivity extends ActionBarActivity {
	DrawerLayout drawerLayout;
	ListView drawerList;
	ActionBarDrawerToggle toggle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drawer);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.left_drawer);
		drawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.drawer_sections)));
		toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
		drawerLayout.addDrawerListener(toggle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		drawerList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In the order of R.array.drawer_sections.
				switch (position) {
				case 0: show(new FragmentHome()); break;
				case 1: open(BookTaxiMapActivity.class); break;
				case 2: open(RentBikeActivity.class); break;
				case 3: open(RentCarActivity.class); break;
				case 4: show(new FragmentNorth()); break;
				case 5: show(new FragmentSouth()); break;
				case 6: show(new FragmentGoanInsides()); break;
				case 7: show(new FragmentReviews()); break;
				case 8: show(new AboutUs()); break;
				}
			}
		});

		if (savedInstanceState == null) {
			show(new FragmentHome());
		}
	}

	private void show(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
		drawerLayout.closeDrawer(drawerList);
	}

	private void open(Class<?> activity) {
		startActivity(new Intent(this, activity));
		finish();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		toggle.syncState();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return toggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}
}
