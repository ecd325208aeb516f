package com.belnoren.kpopkaraoke.pro.activities;

import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.belnoren.kpopkaraoke.pro.R;
import com.belnoren.kpopkaraoke.pro.SecondaryListFragment;

/**
 * Base of the section screens. The full navigation list (SecondaryListFragment) is the view behind
 * the content, and the action bar's home button is shown; subclasses open the list by answering
 * android.R.id.home with toggle().
 */
public class SecondaryActivity extends SlidingFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The behind view is set here, so subclasses only call setContentView after
		// super.onCreate.
		setBehindContentView(R.layout.menu_frame);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new SecondaryListFragment()).commit();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Adds no item, so the items a subclass adds after calling this keep their positions from 0.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
}
