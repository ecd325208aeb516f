/*
 * Shows a list of artists decoded from a JSON string that the launching intent carries, lets the
 * user narrow it with a search dialog, and hosts a playback side pane. The intent's "artistsJson"
 * extra is decoded by Gson into Artist objects, which feed the BinderData adapter behind the
 * ListView. Tapping a row starts GetArtistSongsAsynkTask for that artist. The activity binds to
 * MediaPlayerService, and once connected it hands the service to the right-pane fragment. The
 * search flow needs onCreateOptionsMenu to run before the dialog's positive button, because that
 * handler swaps items in the stored menu.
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
import android.util.Log;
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
import com.belnoren.kpopkaraoke.pro.BinderData;
import com.belnoren.kpopkaraoke.pro.FindOnDialogFragment;
import com.belnoren.kpopkaraoke.pro.ISimpleDialogListener;
import com.belnoren.kpopkaraoke.pro.MediaPlayerService;
import com.belnoren.kpopkaraoke.pro.R;
import com.belnoren.kpopkaraoke.pro.RightPaneFragment;
import com.belnoren.kpopkaraoke.pro.entities.Artist;

import java.util.List;

@SuppressLint("NewApi")
public class ArtistsActivity extends SecondaryActivity implements
		ISimpleDialogListener {

	ListView list;

	private static final Gson GSON = new Gson();
	private AdView adView;

	/**
	 * The anonymous subclass keeps the generic List<Artist> type at runtime, so Gson builds Artist
	 * elements instead of generic maps.
	 */
	private static final TypeToken<List<Artist>> ARTIST_LIST_TYPE = new TypeToken<List<Artist>>() {
	};
	private ProgressBar progressBar1;
	private Menu menu;
	/**
	 * Adapter that the search handlers filter and reset; it is set only in onCreate, so those
	 * handlers depend on it.
	 */
	BinderData bindingData;
	/**
	 * Built in onCreateOptionsMenu and attached by onPositiveButtonClicked to the swapped menu
	 * item; it is null until the menu has been created.
	 */
	MenuItem.OnMenuItemClickListener clearSearch;
	String artistsJson;
	MediaPlayerService mService;
	/**
	 * True from onServiceConnected until onStop unbinds or the service disconnects; onStop checks
	 * it so that unbindService runs only while bound.
	 */
	boolean mBound = false;
	RightPaneFragment rightPane;

	App app;

	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// Bound to MediaPlayerService, cast the IBinder and get
			// the service instance
			MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
			ArtistsActivity.this.mService = binder.getService();
			mBound = true;
			rightPane.setService(mService);
			// An empty path means no song is active, so the pane is refreshed only when there is
			// an active song to show.
			if (!"".equals(app.ActiveSong().Path())) {
				rightPane.update(app.ActiveSong().Title(), app.ActiveSong()
						.Cover(), app.ActiveSong().Artist(), app.ActiveSong()
						.Duration(), app.ActiveSong().Path(), true);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			// Only the flag is cleared; mService and the pane keep their reference to the last
			// service instance.
			mBound = false;
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.activity_open_scale,
				R.anim.activity_close_translate);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Bind to MediaPlayerService
		Intent intent = new Intent(this, MediaPlayerService.class);
		// Binding here pairs with the unbind in onStop, so the binding follows the visible part of
		// the lifecycle.
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Unbind from the service
		if (mBound) {
			unbindService(mConnection);
			mBound = false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate; the launching intent must carry extras holding the
		// "artistsJson" string, or getExtras() yields nothing to read from.
		this.artistsJson = this.getIntent().getExtras().getString("artistsJson");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.artists);
		Intent intent = new Intent(this, MediaPlayerService.class);
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		overridePendingTransition(R.anim.activity_open_translate,
				R.anim.activity_close_scale);
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#222125")));
		getSupportActionBar().setTitle("");
		// A centred custom TextView stands in for the default title, which is set to empty just
		// above.
		TextView titleTextView = (TextView) LayoutInflater.from(this).inflate(
				R.layout.title, null);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		titleTextView.setText(R.string.main_section_artists);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(titleTextView, params);
		// menus on both sides, touch anywhere to open
		getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		// The right-hand menu uses the menu_frame_two layout, and its container is filled with
		// rightPane a few lines below.
		getSlidingMenu().setSecondaryMenu(R.layout.menu_frame_two);
		app = (App) this.getApplicationContext();
		app.CurrentView(this.getClass().getSimpleName());
		rightPane = new RightPaneFragment(app, this);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame_two, rightPane).commit();
		this.setSlidingActionBarEnabled(true);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);

		final List<Artist> artists = GSON.fromJson(artistsJson,
				ARTIST_LIST_TYPE.getType());

		bindingData = new BinderData(ArtistsActivity.this, artists);

		list = (ListView) findViewById(R.id.list);
		Log.i("BEFORE", "<<------------- Before SetAdapter-------------->>");
		list.setAdapter(bindingData);
		Log.i("AFTER", "<<------------- After SetAdapter-------------->>");

		// Click event for single list row
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// The row position is used directly as an index into artists.
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Each tap starts a fresh task and passes the progress bar so the task can use it;
				// onResume sets the bar invisible again when the activity returns.
				new GetArtistSongsAsynkTask(ArtistsActivity.this,
						artists.get(position).ART_ID,
						artists.get(position).ART_GENDER,
						artists.get(position).ART_NAME, progressBar1)
						.execute((Void) null);
			}
		});
		// When showAds() is false, no AdView is created and the ads container stays empty.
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
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:

			// The home button opens or closes the sliding menu instead of navigating up.
			this.toggle();
			return true;
		default:

			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		progressBar1.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuItem.OnMenuItemClickListener search = new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// The dialog reports back through this activity's ISimpleDialogListener methods;
				// the positive button passes the entered keyword.
				FindOnDialogFragment
						.createBuilder(ArtistsActivity.this,
								getSupportFragmentManager())
						.setTitle("Search").setMessage("message")
						.setPositiveButtonText("Search")
						.setNegativeButtonText("Cancel").show();
				return false;
			}
		};
		// menu.add(title) with no id gives the item id 0, which is why removeItem(0) removes the
		// current search item. Trace: the user searches "abc", the item becomes the remove icon
		// wired here, then a tap clears the filter and puts the search icon back.
		clearSearch = new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				bindingData.clearFilter();
				menu.removeItem(0);
				menu.add("Search").setOnMenuItemClickListener(search)
						.setIcon(R.drawable.action_search)
						.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
								| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
				return false;
			}
		};

		menu.add("Search").setOnMenuItemClickListener(search)
				.setIcon(R.drawable.action_search)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
						| MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		// Kept so that onPositiveButtonClicked, which receives no menu, can swap the item.
		this.menu = menu;

		return true;

	}

	@Override
	public void onPositiveButtonClicked(int requestCode, String keyword) {
		// Filters first, then replaces item 0 with a remove icon whose listener is clearSearch, so
		// the next tap undoes the filter.
		bindingData.filter(keyword);
		getSupportActionBar().setTitle("Search");
		menu.removeItem(0);
		menu.add("Search").setOnMenuItemClickListener(clearSearch)
				.setIcon(R.drawable.content_remove)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
						| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
	}

	/**
	 * Cancel leaves the current filter and menu item unchanged.
	 */
	@Override
	public void onNegativeButtonClicked(int requestCode) {

	}
}
