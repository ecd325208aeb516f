package com.belnoren.kpopkaraoke.pro.activities;

import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.belnoren.kpopkaraoke.pro.R;
import com.belnoren.kpopkaraoke.pro.SampleListFragment;

/**
 * Base of the home and sites screens. Like SecondaryActivity, but the view behind the content is
 * the short navigation list (SampleListFragment).
 */
public class BaseActivity extends SlidingFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBehindContentView(R.layout.menu_frame);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new SampleListFragment()).commit();
		// Subclasses answer android.R.id.home with toggle().
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Adds no item; subclasses add their own after calling this.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
}
