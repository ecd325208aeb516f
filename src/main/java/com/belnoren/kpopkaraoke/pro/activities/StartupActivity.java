/*
 * Runs at launch and updates the shared preferences, then opens MainActivity and finishes itself.
 * On the first run it stores the flag, the version, a device id and the player flag. On later runs
 * it rewrites only a changed version.
 */
package com.belnoren.kpopkaraoke.pro.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.belnoren.kpopkaraoke.pro.App;
import com.belnoren.kpopkaraoke.pro.DeviceIdentifier;

public class StartupActivity extends Activity{
	App app;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Intent i = new Intent(StartupActivity.this, MainActivity.class);

		SharedPreferences pref = getSharedPreferences("Preferences", MODE_PRIVATE);
		// The default of false means a missing key is treated as the first run.
		boolean first = pref.getBoolean("first_time", false);
		String appVersion = "";
	    try {
	    	// If the package lookup fails, appVersion stays at its initial value and that value is
	    	// stored.
	    	appVersion = StartupActivity.this.getPackageManager().getPackageInfo(StartupActivity.this.getPackageName(), 0 ).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (!first) {
			// record first time
			SharedPreferences.Editor ed = pref.edit();
			ed.putBoolean("first_time", true);
			ed.putString("version", appVersion);
			// register user
			try {
				// If no device id is obtained, device_id is left unset and the other values are
				// still committed.
				ed.putString("device_id", DeviceIdentifier.getDeviceIdentifier(getApplicationContext(), true));
			} catch (DeviceIdentifier.DeviceIDException e) {
				e.printStackTrace();
			} 
			ed.putBoolean("first_time_player", true);
		    ed.commit();
		    
		}else{
			// check app version and update if got new version
			String ver =  pref.getString("version", "");
			// The preferences are written only when the stored version differs from the installed
			// one.
			if (!ver.equals(appVersion)){
				SharedPreferences.Editor ed = pref.edit();
			    ed.putString("version", appVersion);
			    ed.commit();
			}
		}
		
		// The default is true, and nothing here sets this flag to false. Whenever it is true, it
		// is written back and passed to App.
		boolean playerFirstTime = pref.getBoolean("first_time_player", true);
		if (playerFirstTime){
			SharedPreferences.Editor ed = pref.edit();
			ed.putBoolean("first_time_player", true);
		    ed.commit();
		    app = ((App) getApplicationContext());
		    app.PlayerFirstTime(true);
		}
		
		startActivity(i);
		// finish removes this activity from the back stack, so Back from MainActivity does not
		// return here.
		finish();
	}
}
