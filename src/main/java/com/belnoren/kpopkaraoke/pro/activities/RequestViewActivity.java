/*
 * Shows a list of song requests passed in as JSON, with the media player pane in a right-hand
 * sliding menu and an optional banner ad. onCreate decodes the "requestsJson" extra with Gson into
 * SongRequest objects and hands them to a RequestBinderData adapter on the list. The activity
 * binds to MediaPlayerService, and when the binding arrives it gives the service to the right pane
 * and shows the current song there. One action-bar item alternates between opening a search dialog
 * and clearing the filter: onPositiveButtonClicked applies the keyword and swaps the item, and
 * clearSearch swaps it back.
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
import com.belnoren.kpopkaraoke.pro.FindOnDialogFragment;
import com.belnoren.kpopkaraoke.pro.ISimpleDialogListener;
import com.belnoren.kpopkaraoke.pro.MediaPlayerService;
import com.belnoren.kpopkaraoke.pro.MediaPlayerService.LocalBinder;
import com.belnoren.kpopkaraoke.pro.R;
import com.belnoren.kpopkaraoke.pro.RequestBinderData;
import com.belnoren.kpopkaraoke.pro.RightPaneFragment;
import com.belnoren.kpopkaraoke.pro.entities.SongRequest;

import java.util.List;

@SuppressLint("NewApi")
public class RequestViewActivity extends SecondaryActivity implements
		ISimpleDialogListener {


	/**
	 * Adapter that holds the decoded requests; its filter and clearFilter calls drive the search
	 * cycle.
	 */
	RequestBinderData bindingData;
	RightPaneFragment rightPane;
	/**
	 * True only from onServiceConnected until unbinding or disconnect; onStop checks it so
	 * unbindService is not called on a connection that is not bound, which Android rejects with an
	 * exception.
	 */
	boolean mBound = false;
	ListView list;
	MediaPlayerService mService;
	App app;
	private AdView adView;
	/**
	 * Menu kept from onCreateOptionsMenu so onPositiveButtonClicked can swap the action item; it
	 * stays null until the options menu is built.
	 */
	private Menu menu;
	/**
	 * Assigned in onCreateOptionsMenu and read in onPositiveButtonClicked, so the dialog result
	 * can install the clear-filter action.
	 */
	OnMenuItemClickListener clearSearch;
	private static final Gson GSON = new Gson();
	/**
	 * The anonymous subclass keeps the generic type List<SongRequest> at runtime, so Gson builds
	 * SongRequest elements instead of generic maps.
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
			// Refreshes the pane only when the active song has a non-empty path; with a path of ""
			// the pane is left unchanged. This relies on app and rightPane having been set by
			// onCreate.
			if (!"".equals(app.ActiveSong().Path())) {
				rightPane.update(app.ActiveSong().Title(), app.ActiveSong()
						.Cover(), app.ActiveSong().Artist(), app.ActiveSong()
						.Duration(), app.ActiveSong().Path(), true);
			}

		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			// Only clears the flag; mService keeps its last value.
			mBound = false;
		}

	};

	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = new Intent(this, MediaPlayerService.class);
		// Binds again on each start, pairing with the unbind in onStop.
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
	protected void onPause() {
		super.onPause();
		// Sets the animation used while this activity leaves the foreground.
		overridePendingTransition(R.anim.activity_open_scale,R.anim.activity_close_translate);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras holding "requestsJson"; if there is no extras
		// Bundle, getExtras returns null and this call throws.
		requestsJson = extras.getString("requestsJson");

		super.onCreate(savedInstanceState);
		setContentView(R.layout.requests);
		Intent intent = new Intent(this, MediaPlayerService.class);
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_close_scale);


		this.getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#222125")));
		// Blanks the default title so only the centered custom view below shows the heading.
		this.getSupportActionBar().setTitle("");

		TextView titleTextView = (TextView) LayoutInflater.from(this).inflate(R.layout.title, null);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		titleTextView.setText("Requests");
	    this.getSupportActionBar().setDisplayShowCustomEnabled(true);
		this.getSupportActionBar().setCustomView(titleTextView, params);
		
		// LEFT_RIGHT opens menus on both sides and TOUCHMODE_FULLSCREEN lets a swipe anywhere open
		// them; the secondary menu below needs both sides.
		getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

		// The secondary menu layout must be in place before the transaction below, because that
		// transaction fills the R.id.menu_frame_two container inside it.
		getSlidingMenu().setSecondaryMenu(R.layout.menu_frame_two);
		getSlidingMenu().setSecondaryShadowDrawable(R.drawable.shadowright);

		app = (App) getApplicationContext();
		app.CurrentView(this.getClass().getSimpleName());
		rightPane = new RightPaneFragment(app, this);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame_two, rightPane).commit();

		// Lets the action bar slide along with the content when a menu opens.
		setSlidingActionBarEnabled(true);
		
		// A JSON array string yields one SongRequest per element; a null string makes Gson return
		// null.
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
		// The ad view is always added to the layout, but an ad is requested only when
		// app.showAds() is true.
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

		OnMenuItemClickListener search = new OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem arg0) {
				FindOnDialogFragment
						.createBuilder(RequestViewActivity.this,
								getSupportFragmentManager())
						.setTitle("Search").setMessage("message")
						.setPositiveButtonText("Search")
						.setNegativeButtonText("Cancel").show();

				// Returning false leaves the click to the framework's normal handling.
				return false;
			}

		};

		clearSearch = new OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem arg0) {
				// Restores the full list, then swaps the action back to a search item with the
				// search icon.
				bindingData.clearFilter();

				// menu.add(title) gives each item the id Menu.NONE, which is 0, so removeItem(0)
				// targets an item added by title alone.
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

		this.menu = menu;
		return true;
	}


	@Override
	public void onPositiveButtonClicked(int requestCode, String keyword) {
		// Filters by the dialog keyword and replaces the search item with a remove-icon item bound
		// to clearSearch; menu and clearSearch must already have been set by onCreateOptionsMenu.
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
