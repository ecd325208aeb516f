/*
 * Shows the list of closed song requests passed in as JSON, with the media player pane in a
 * right-hand sliding menu and an optional banner ad. onCreate decodes the "requestsJson" extra
 * with Gson into SongRequest objects and binds them to the list through RequestBinderData. Binding
 * to MediaPlayerService hands the service to the right pane and refreshes it with the active song.
 * The action bar carries one item that opens RequestCreateActivity; onPositiveButtonClicked
 * filters the list and installs clearSearch, which clears the filter and restores that item.
 */
package com.belnoren.kpopkaraoke.pro.activities;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.belnoren.kpopkaraoke.pro.App;
import com.belnoren.kpopkaraoke.pro.ISimpleDialogListener;
import com.belnoren.kpopkaraoke.pro.MediaPlayerService;
import com.belnoren.kpopkaraoke.pro.MediaPlayerService.LocalBinder;
import com.belnoren.kpopkaraoke.pro.R;
import com.belnoren.kpopkaraoke.pro.RequestBinderData;
import com.belnoren.kpopkaraoke.pro.RightPaneFragment;
import com.belnoren.kpopkaraoke.pro.entities.SongRequest;

import java.util.List;

@SuppressLint("NewApi")
public class RequestsClosedActivity extends SecondaryActivity implements
		ISimpleDialogListener {

	RequestBinderData bindingData;
	RightPaneFragment rightPane;
	/**
	 * True only while bound, so onStop does not call unbindService on an unbound connection, which
	 * would throw.
	 */
	boolean mBound = false;
	ListView list;
	MediaPlayerService mService;
	App app;
	private AdView adView;
	private Menu menu;
	/**
	 * Built in onCreateOptionsMenu and used by onPositiveButtonClicked for the clear-filter item.
	 */
	OnMenuItemClickListener clearSearch;
	private static final Gson GSON = new Gson();
	/**
	 * The anonymous subclass keeps the element type, so Gson produces SongRequest objects.
	 */
	private static final TypeToken<List<SongRequest>> SONG_REQUEST_LIST_TYPE = new TypeToken<List<SongRequest>>() {
	};
	String requestsJson;

	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// Bound to MediaPlayerService, cast the IBinder and get
			// the service instance
			LocalBinder binder = (LocalBinder) service;
			mService = binder.getService();
			mBound = true;
			rightPane.setService(mService);
			// The pane is refreshed only when the active song has a non-empty path; with a path of
			// "" nothing changes.
			if (!"".equals(app.ActiveSong().Path())) {
				rightPane.update(app.ActiveSong().Title(), app.ActiveSong()
						.Cover(), app.ActiveSong().Artist(), app.ActiveSong()
						.Duration(), app.ActiveSong().Path(), true);
			}

		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			// Only the flag is cleared; mService still holds the old reference.
			mBound = false;
		}

	};

	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = new Intent(this, MediaPlayerService.class);
		// Binds again on every start to pair with the unbind in onStop.
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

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
	public void onCreate(Bundle savedInstanceState) {
		Bundle extras = getIntent().getExtras();
		// The intent must include extras with "requestsJson"; with no extras Bundle, getExtras
		// returns null and this call throws.
		requestsJson = extras.getString("requestsJson");

		super.onCreate(savedInstanceState);
		setContentView(R.layout.requests);
		Intent intent = new Intent(this, MediaPlayerService.class);
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

		
		
		TextView titleTextView = (TextView) LayoutInflater.from(this).inflate(R.layout.title, null);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		titleTextView.setText("Closed Requests");
	    this.getSupportActionBar().setDisplayShowCustomEnabled(true);
		this.getSupportActionBar().setCustomView(titleTextView, params);
		
		// LEFT_RIGHT enables both sides, needed for the secondary menu set below.
		getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		// The secondary menu must exist before the transaction below fills its R.id.menu_frame_two
		// container.
		getSlidingMenu().setSecondaryMenu(R.layout.menu_frame_two);
		getSlidingMenu().setSecondaryShadowDrawable(R.drawable.shadowright);

		app = (App) getApplicationContext();
		app.CurrentView(this.getClass().getSimpleName());
		rightPane = new RightPaneFragment(app, this);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame_two, rightPane).commit();

		// Lets the action bar move with the content when a menu slides open.
		setSlidingActionBarEnabled(true);

		// A JSON array yields one SongRequest per element; a null string yields a null list.
		List<SongRequest> songRequests = GSON.fromJson(requestsJson,
				SONG_REQUEST_LIST_TYPE.getType());

		bindingData = new RequestBinderData(this, songRequests);

		list = (ListView) findViewById(R.id.list);

		list.setAdapter(bindingData);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
			}
		});

		LinearLayout layout = (LinearLayout) findViewById(R.id.ads);
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		// The ad view is always added, but an ad loads only if app.showAds() is true.
		layout.addView(adView);
		if (app.showAds()) {
			AdRequest adRequest = new AdRequest.Builder().build();

			adView.loadAd(adRequest);
		}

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
		super.onCreateOptionsMenu(menu);

		OnMenuItemClickListener create = new OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem arg0) {
				// Opens the request creation screen; returning false keeps normal click handling.
				Intent intent = new Intent(RequestsClosedActivity.this,RequestCreateActivity.class);
				RequestsClosedActivity.this.startActivity(intent);
				return false;
			}

		};

		
		clearSearch = new OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem arg0) {
				// Restores the full list, then puts the create item back in place of the clear
				// item.
				bindingData.clearFilter();

				// Title-only items get id Menu.NONE (0), so removeItem(0) targets the item added
				// by title.
				menu.removeItem(0);
				menu.add("Search").setOnMenuItemClickListener(create)
						.setIcon(R.drawable.request_create)
						.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
				return false;
			}

		};

		menu.add("Search").setOnMenuItemClickListener(create)
				.setIcon(R.drawable.request_create)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		// Kept for onPositiveButtonClicked; null until the options menu has been built.
		this.menu = menu;
		return true;
	}


	@Override
	public void onPositiveButtonClicked(int requestCode, String keyword) {
		// Filters by the keyword and replaces the create item with a remove-icon item bound to
		// clearSearch; menu and clearSearch must already have been set by onCreateOptionsMenu.
		bindingData.filter(keyword);
		this.getSupportActionBar().setTitle("Search");

		menu.removeItem(0);
		menu.add("Search").setOnMenuItemClickListener(clearSearch)
				.setIcon(R.drawable.content_remove)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {

	}

}
