/*
 * Shows global search results in a list, with a right-side player pane bound to MediaPlayerService
 * and a banner ad. The results arrive as JSON through the launching intent. onCreate parses the
 * JSON into SearchResults and lists its lyrics entries. Tapping one starts a GetSongAsynkTask with
 * that entry's artist and song ids and the shared progress bar. onStart and onStop bind and unbind
 * the service, and onResume hides the progress bar whenever the screen returns to the front.
 */
package com.belnoren.kpopkaraoke.pro.activities;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.belnoren.kpopkaraoke.pro.App;
import com.belnoren.kpopkaraoke.pro.GetSongAsynkTask;
import com.belnoren.kpopkaraoke.pro.MediaPlayerService;
import com.belnoren.kpopkaraoke.pro.R;
import com.belnoren.kpopkaraoke.pro.ResultsSongBinderData;
import com.belnoren.kpopkaraoke.pro.RightPaneFragment;
import com.belnoren.kpopkaraoke.pro.entities.SearchResults;

@SuppressLint("NewApi")
public class GlobalSearchResultsActivity extends SecondaryActivity {
	private static final Gson GSON = new Gson();
	/**
	 * The anonymous subclass carries the SearchResults type for Gson's fromJson call in onCreate.
	 */
	private static final TypeToken<SearchResults> SEARCH_RESULTS_TYPE = new TypeToken<SearchResults>() {
	};
	private AdView adView;
	App app;
	/**
	 * Set in onServiceConnected and cleared by onServiceDisconnected or onStop, so onStop unbinds
	 * only while a connection is live.
	 */
	boolean mBound = false;
	MediaPlayerService mService;
	ResultsSongBinderData bindingData;
	ListView list;
	RightPaneFragment rightPane;
	ProgressBar progressBar1;

	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// Assumes the bound service hands back a MediaPlayerService.LocalBinder; any other
			// binder type makes this cast throw ClassCastException.
			MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
			mService = binder.getService();
			mBound = true;
			rightPane.setService(mService);
			// An empty path means no song is active, so the pane keeps its state; otherwise it
			// shows the active song's details.
			if (!"".equals(app.ActiveSong().Path()))
				rightPane.update(app.ActiveSong().Title(),
						app.ActiveSong().Cover(), app.ActiveSong().Artist(),
						app.ActiveSong().Duration(), app.ActiveSong().Path(),
						true);
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			mBound = false;
		}
	};
	/**
	 * Raw JSON from the "results" extra, read before super.onCreate and parsed once in onCreate.
	 */
	String searchResults;

	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = new Intent(this, MediaPlayerService.class);
		// The service is bound on every start and released on every stop, so the right pane gets a
		// fresh service reference each time the screen becomes visible.
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Skips unbinding when no connection is live, and resetting the flag stops a second
		// unbind.
		if (mBound) {
			unbindService(mConnection);
			mBound = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Sets the animation pair for the transition each time this screen pauses.
		overridePendingTransition(R.anim.activity_open_scale,
				R.anim.activity_close_translate);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The launching intent must carry extras with a "results" string; with no extras,
		// getExtras() returns null and this line throws.
		searchResults = getIntent().getExtras().getString("results");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_results);
		overridePendingTransition(R.anim.activity_open_translate,
				R.anim.activity_close_scale);
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#222125")));
		TextView title = (TextView) LayoutInflater.from(this).inflate(
				R.layout.title, null); // Custom layout title
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		title.setText(getResources().getString(R.string.main_section_results));
		// menus on both sides, touch anywhere on the content
		getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(title, params);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

		getSlidingMenu().setSecondaryMenu(R.layout.menu_frame_two);
		getSlidingMenu().setSecondaryShadowDrawable(R.drawable.shadowright);

		// The connection callback reads app and rightPane; the bind happens in onStart, after
		// onCreate, so both are set by then.
		app = (App) this.getApplicationContext();
		rightPane = new RightPaneFragment(app, this);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame_two, rightPane).commit();

		setSlidingActionBarEnabled(true);
		// Looked up before the click listener is attached, since every tapped row hands this bar
		// to its GetSongAsynkTask.
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);

		// results.lyrics must be non-null, because both the adapter and the click handler
		// index into it.
		final SearchResults results = GSON.fromJson(searchResults,
				SEARCH_RESULTS_TYPE.getType());
		bindingData = new ResultsSongBinderData(this, results.lyrics);

		list = (ListView) findViewById(R.id.list);
		list.setAdapter(bindingData);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position indexes results.lyrics, the list the adapter was built from.
				new GetSongAsynkTask(GlobalSearchResultsActivity.this,
						results.lyrics.get(position).SNG_ARTID,
						results.lyrics.get(position).SNG_ID, progressBar1)
						.execute((Void) null);

			}
		});

		// The banner view is always added, but an ad is requested only when app.showAds() is true.
		LinearLayout layout = (LinearLayout) findViewById(R.id.ads);
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		layout.addView(adView);
		if (app.showAds()) {
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A progress bar left visible by a song task that opened another screen is hidden when
		// this screen comes back.
		progressBar1.setVisibility(View.INVISIBLE);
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

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No items are added, so this screen has no search action.
		super.onCreateOptionsMenu(menu);
		return true;
	}
}
