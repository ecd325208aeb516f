package com.belnoren.kpopkaraoke.pro.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.belnoren.kpopkaraoke.pro.R;

/**
 * Shows the app's name and version, in a text view made here rather than from a layout.
 */
public class AboutActivity extends SecondaryActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		TextView about = new TextView(this);
		// The name on the first line, "Version " and the version name on the second.
		about.setText(getString(R.string.app_name) + "\nVersion " + versionName);
		setContentView(about);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The home button opens or closes the sliding menu.
			toggle();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
