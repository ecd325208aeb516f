/*
 * Shows the artist's name above a date picker that runs from today to one year ahead, beside a
 * sliding right pane that controls playback through MediaPlayerService. onStart binds the service
 * and onStop unbinds it. When the connection arrives, the pane gets the service and, if a song is
 * active, that song's details. The action bar has one search item. Confirming the search dialog
 * filters bindingData, when it is set, and turns the item into a clear-search item; clicking that
 * item puts the plain search item back.
 */
package com.belnoren.kpopkaraoke.pro.activities.artist;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.squareup.timessquare.CalendarPickerView;
import com.belnoren.kpopkaraoke.pro.App;
import com.belnoren.kpopkaraoke.pro.BinderData;
import com.belnoren.kpopkaraoke.pro.FindOnDialogFragment;
import com.belnoren.kpopkaraoke.pro.ISimpleDialogListener;
import com.belnoren.kpopkaraoke.pro.MediaPlayerService;
import com.belnoren.kpopkaraoke.pro.R;
import com.belnoren.kpopkaraoke.pro.RightPaneFragment;
import com.belnoren.kpopkaraoke.pro.activities.SecondaryActivity;

import java.util.Calendar;
import java.util.Date;

@SuppressLint("NewApi")
public class ArtistCalendarActivity extends SecondaryActivity implements ISimpleDialogListener {

	/**
	 * Target of search filtering; while it is null, confirming the search dialog changes nothing.
	 */
	BinderData bindingData;
	App app;
	RightPaneFragment rightPane;
	String artist;
	int artistGender;
	MediaPlayerService mService;
	/**
	 * Tracks whether mConnection is currently bound, so onStop calls unbindService only after a
	 * successful connection.
	 */
	boolean mBound = false;
	private Menu menu;
	private AdView adView;
	/**
	 * Created in onCreateOptionsMenu and installed by onPositiveButtonClicked, so it is null until
	 * the menu has been built.
	 */
	MenuItem.OnMenuItemClickListener clearSearch;

	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The cast needs the service's binder to be a MediaPlayerService.LocalBinder; any
			// other binder throws ClassCastException.
			MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
			mService = binder.getService();
			mBound = true;
			rightPane.setService(mService);
			// An empty path means no song is active, so the pane is only refreshed when there is a
			// current song to show.
			if (!"".equals(app.ActiveSong().Path())) {
				rightPane.update(app.ActiveSong().Title(),
						app.ActiveSong().Cover(), app.ActiveSong().Artist(),
						app.ActiveSong().Duration(), app.ActiveSong().Path(),
						true);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			// Runs when the connection is lost without unbindService, so onStop then skips
			// unbinding.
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
	protected void onStop() {
		super.onStop();
		if (mBound) {
			unbindService(mConnection);
			mBound = false;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = new Intent(this, MediaPlayerService.class);
		// BIND_AUTO_CREATE creates the service if needed; the result arrives later through
		// mConnection on the main thread.
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The launching intent must carry extras, or getExtras() returns null; a missing "artist"
		// yields null and a missing "gender" yields 0.
		artist = getIntent().getExtras().getString("artist");
		artistGender = getIntent().getExtras().getInt("gender");

		super.onCreate(savedInstanceState);
		setContentView(R.layout.artist_calendar);

		overridePendingTransition(R.anim.activity_open_translate,
				R.anim.activity_close_scale);

		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#222125")));
		getSupportActionBar().setTitle("");

		// A centered custom title view takes the place of the emptied default title.
		TextView textview = (TextView) LayoutInflater.from(this).inflate(
				R.layout.title, null);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.FILL_PARENT,
				ActionBar.LayoutParams.FILL_PARENT, Gravity.CENTER);
		textview.setText("Calendar");

		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(textview, params);

		// Enables both sliding menus; the right (secondary) one holds the playback pane added
		// below.
		getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		getSlidingMenu().setSecondaryMenu(R.layout.menu_frame_two);
		getSlidingMenu().setSecondaryShadowDrawable(R.drawable.shadowright);

		app = (App) getApplicationContext();
		// The pane must exist before onServiceConnected uses it, which holds because binding
		// starts in onStart, after onCreate.
		rightPane = new RightPaneFragment(app, this);

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame_two, rightPane).commit();

		setSlidingActionBarEnabled(true);

		TextView artistName = (TextView) findViewById(R.id.tvCity);
		artistName.setText(artist);

		final Calendar nextYear = Calendar.getInstance();
		// Calendar.add keeps the day of month where possible; starting from 29 February, the end
		// date becomes 28 February of the next year.
		nextYear.add(Calendar.YEAR, 1);

		CalendarPickerView calendar = (CalendarPickerView) findViewById(R.id.calendar_view);
		final Date today = new Date();
		calendar.init(today, nextYear.getTime()).withSelectedDate(today);

		app = (App) getApplicationContext();
		// The banner is always added to the ads container, but an ad is only requested when
		// app.showAds() is true; otherwise the view stays empty.
		LinearLayout layout = (LinearLayout) findViewById(R.id.ads);
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		layout.addView(adView);

		if (app.showAds()) {
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);

		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home button opens or closes the sliding menu.
		case android.R.id.home:
			toggle();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Opens the search dialog, whose Search button reaches onPositiveButtonClicked through
		// ISimpleDialogListener.
		MenuItem.OnMenuItemClickListener search = new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				FindOnDialogFragment
						.createBuilder(ArtistCalendarActivity.this,
								getSupportFragmentManager())
						.setTitle("Search").setMessage("message")
						.setPositiveButtonText("Search")
						.setNegativeButtonText("Cancel").show();
				return false;
			}
		};

		// Clears the filter and replaces the clear-search item with the plain search item.
		clearSearch = new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {

				bindingData.clearFilter();
				// Items added with only a title get id 0, so removeItem(0) removes whichever
				// search item is showing.
				menu.removeItem(0);
				menu.add("Search").setOnMenuItemClickListener(search)
						.setIcon(R.drawable.action_search)
						.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
				return false;
			}
		};

		menu.add("Search").setOnMenuItemClickListener(search)
		.setIcon(R.drawable.action_search)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		// Kept so that onPositiveButtonClicked can swap the item later.
		this.menu = menu;
		return true;
	}

	@Override
	public void onPositiveButtonClicked(int requestCode, String keyword) {
		if (bindingData == null) return;

		bindingData.filter(keyword);
		getSupportActionBar().setTitle("Search");
		// Replaces the search item with a remove-icon item whose click runs clearSearch.
		menu.removeItem(0);
		menu.add("Search").setOnMenuItemClickListener(clearSearch)
				.setIcon(R.drawable.content_remove)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
	}

	/**
	 * Cancelling the dialog leaves the filter and the menu unchanged.
	 */
	@Override
	public void onNegativeButtonClicked(int requestCode) {

	}

}
