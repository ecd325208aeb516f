/*
 * Builds the home screen and keeps it tied to the media player service while it is visible.
 * onCreate sets a custom action bar title, a two-sided sliding menu whose right side holds a
 * RightPaneFragment, starts the user-id and home-grid tasks, and adds a banner when the App allows
 * ads. onStart binds MediaPlayerService and onStop unbinds it. Once bound, the service is handed
 * to the right pane, which is also filled with the App's active song if there is one. The options
 * menu either opens a search dialog, whose positive answer runs a catalogue-wide search, or opens
 * Top50Activity.
 */
package com.belnoren.kpopkaraoke.pro.activities;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.belnoren.kpopkaraoke.pro.App;
import com.belnoren.kpopkaraoke.pro.FindOnDialogFragment;
import com.belnoren.kpopkaraoke.pro.GetGlobalSearchResultsAsynkTask;
import com.belnoren.kpopkaraoke.pro.GetUserIdAsyncTask;
import com.belnoren.kpopkaraoke.pro.ISimpleDialogListener;
import com.belnoren.kpopkaraoke.pro.LoadHomeScreenAsynkTask;
import com.belnoren.kpopkaraoke.pro.MediaPlayerService;
import com.belnoren.kpopkaraoke.pro.R;
import com.belnoren.kpopkaraoke.pro.RightPaneFragment;

/**
 * The home screen: a grid of the main sections, a global search, a link to the top 50 songs, the
 * media-player side pane and an optional banner ad.
 */
@SuppressLint("NewApi")
public class MainActivity extends BaseActivity implements
		ISimpleDialogListener {

	private ProgressBar progressBar1;
	private AdView adView;
	/**
	 * Set in onServiceConnected and only meaningful while mBound is true; it is null before the
	 * first connection callback.
	 */
	MediaPlayerService mService;
	/**
	 * True from a connection callback until onStop or onServiceDisconnected; onStop checks it so
	 * unbindService runs only for a live binding.
	 */
	boolean mBound = false;
	RightPaneFragment rightPane;

	/**
	 * The application object, cast in onCreate; it holds the active song and the ads and
	 * current-view settings that other screens share.
	 */
	App app;

	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// Bound to MediaPlayerService, cast the IBinder and get
			// the service instance
			MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
			MainActivity.this.mService = binder.getService();
			mBound = true;
			rightPane.setService(mService);
			// An empty path stands for no active song, and in that case the pane is left as it is.
			if (!"".equals(app.ActiveSong().Path())) {
				rightPane.update(app.ActiveSong().Title(), app.ActiveSong()
						.Cover(), app.ActiveSong().Artist(), app.ActiveSong()
						.Duration(), app.ActiveSong().Path(), true);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			// Only the flag is reset; mService and the pane keep the old service reference.
			mBound = false;
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Sets the animation for the switch to the next screen as this one leaves.
		overridePendingTransition(R.anim.activity_open_scale,
				R.anim.activity_close_translate);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Bind to MediaPlayerService
		Intent intent = new Intent(this, MediaPlayerService.class);
		// BIND_AUTO_CREATE starts the service if it is not running. onServiceConnected arrives
		// later on the main thread, so mService stays null for a while after onStart.
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Unbind from the service
		if (mBound) {
			// Clearing the flag keeps a later onStop from unbinding a connection that is no longer
			// registered, which Android rejects with an exception.
			unbindService(mConnection);
			mBound = false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		overridePendingTransition(R.anim.activity_open_translate,
				R.anim.activity_close_scale);
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#222125")));
		getSupportActionBar().setTitle("");
		TextView titleTextView = (TextView) LayoutInflater.from(this).inflate(
				R.layout.title, null);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		titleTextView.setText(R.string.app_name);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		// setDisplayShowCustomEnabled must be on for the custom view to appear; the empty title
		// set above keeps the standard title from showing as well.
		getSupportActionBar().setCustomView(titleTextView, params);
		// menus on both sides, touch anywhere to open
		getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		// The right side holds menu_frame_two, which rightPane fills below; the left side keeps
		// BaseActivity's navigation list.
		getSlidingMenu().setSecondaryMenu(R.layout.menu_frame_two);
		getSlidingMenu().setSecondaryShadowDrawable(R.drawable.shadowright);
		app = (App) this.getApplicationContext();
		// Records "MainActivity" as the current screen name in App.
		app.CurrentView(this.getClass().getSimpleName());
		// rightPane must exist before onServiceConnected runs; that callback comes after onStart.
		rightPane = new RightPaneFragment(app, this);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame_two, rightPane).commit();
		this.setSlidingActionBarEnabled(true);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);

		// Registers the device and stores the server's user id. It runs beside the other tasks,
		// so a slow server does not hold back the grid; the grid task hides the progress bar.
		new GetUserIdAsyncTask(this, progressBar1).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
		// Fills R.id.gridView1 with the section tiles.
		new LoadHomeScreenAsynkTask(this, progressBar1).execute((Void) null);

		// When ads are off, no AdView is made and adView stays null.
		if (app.showAds()) {
			LinearLayout ad = (LinearLayout) findViewById(R.id.ads);
			adView = new AdView(this);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			ad.addView(adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// toggle() opens or closes the sliding menu, so the home button acts as the menu
			// button on this screen.
			this.toggle();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Hidden again when coming back from a screen a task opened.
		progressBar1.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The base adds nothing, so Search is item 0 and the top 50 entry is item 1.
		super.onCreateOptionsMenu(menu);
		MenuItem.OnMenuItemClickListener search = new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				FindOnDialogFragment
						.createBuilder(MainActivity.this,
								getSupportFragmentManager())
						.setTitle(R.string.dialog_title_search)
						.setMessage("message")
						.setPositiveButtonText(R.string.dialog_button_search)
						.setNegativeButtonText(R.string.dialog_button_cancel)
						.show();
				// Returning false lets the click also go on to onOptionsItemSelected, where it
				// falls to the default branch.
				return false;
			}
		};
		MenuItem.OnMenuItemClickListener top50 = new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				startActivity(new Intent(MainActivity.this, Top50Activity.class));
				return false;
			}
		};

		menu.add("Search").setOnMenuItemClickListener(search)
				.setIcon(R.drawable.action_search)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
						| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		menu.add(getString(R.string.main_button_top50_songs))
				.setOnMenuItemClickListener(top50);
		return true;
	}

	/**
	 * Searches the whole catalogue; the task opens GlobalSearchResultsActivity with the results.
	 */
	@Override
	public void onPositiveButtonClicked(int requestCode, String text) {
		// Called with the text typed in the search dialog; requestCode is not used. progressBar1
		// is passed to the task, as with the tasks started in onCreate.
		new GetGlobalSearchResultsAsynkTask(this, text, progressBar1)
				.execute((Void) null);
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {

	}
}
