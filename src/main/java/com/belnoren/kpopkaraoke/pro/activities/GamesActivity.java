/*
 * Shows the artists layout with a right-side player pane bound to MediaPlayerService, sliding
 * menus on both sides, a banner ad and a search action. onCreate sets up the action bar title, the
 * sliding menus and the right pane. onStart binds the service and onStop unbinds it, with mBound
 * tracking whether a connection is live. The search item opens FindOnDialogFragment, and a
 * positive answer filters bindingData and swaps the item for a clear action that restores it.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.belnoren.kpopkaraoke.pro.App;
import com.belnoren.kpopkaraoke.pro.BinderData;
import com.belnoren.kpopkaraoke.pro.FindOnDialogFragment;
import com.belnoren.kpopkaraoke.pro.ISimpleDialogListener;
import com.belnoren.kpopkaraoke.pro.MediaPlayerService;
import com.belnoren.kpopkaraoke.pro.R;
import com.belnoren.kpopkaraoke.pro.RightPaneFragment;

/**
 * The artists screen with a right pane and a single search action.
 */
@SuppressLint("NewApi")
public class GamesActivity extends SecondaryActivity implements
		ISimpleDialogListener {
	private AdView adView;
	App app;
	/**
	 * Adapter used by the search flow; onPositiveButtonClicked checks it for null before
	 * filtering.
	 */
	BinderData bindingData;
	RightPaneFragment rightPane;
	MediaPlayerService mService;
	/**
	 * Set by onServiceConnected and cleared by onServiceDisconnected or onStop; onStop unbinds
	 * only while it is true.
	 */
	boolean mBound = false;

	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// Assumes the bound service hands back a MediaPlayerService.LocalBinder; any other
			// binder type makes this cast throw ClassCastException.
			MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
			GamesActivity.this.mService = binder.getService();
			mBound = true;
			rightPane.setService(mService);
			// An empty path means no song is active, so the pane keeps its state; otherwise it
			// shows the active song's details.
			if (!"".equals(app.ActiveSong().Path())) {
				rightPane.update(app.ActiveSong().Title(), app.ActiveSong()
						.Cover(), app.ActiveSong().Artist(), app.ActiveSong()
						.Duration(), app.ActiveSong().Path(), true);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			mBound = false;
		}
	};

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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findViewById(R.id.ads) below looks up the ad container in this layout, so the layout
		// must be set first.
		setContentView(R.layout.artists);

		overridePendingTransition(R.anim.activity_open_translate,
				R.anim.activity_close_scale);
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#222125")));
		getSupportActionBar().setTitle("");
		TextView title = (TextView) LayoutInflater.from(this).inflate(
				R.layout.title, null); // Custom layout title
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		title.setText("Artists");
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(title, params);

		// menus on both sides, touch anywhere on the content
		getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

		getSlidingMenu().setSecondaryMenu(R.layout.menu_frame_two);
		getSlidingMenu().setSecondaryShadowDrawable(R.drawable.shadowright);

		// The connection callback reads app and rightPane; the bind happens in onStart, which runs
		// after onCreate, so both are already set when it fires.
		app = (App) this.getApplicationContext();
		rightPane = new RightPaneFragment(app, this);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame_two, rightPane).commit();

		setSlidingActionBarEnabled(true);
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

	private Menu menu;
	/**
	 * Kept as a field so onPositiveButtonClicked can attach it to the clear item; it uses the menu
	 * and search listener of the onCreateOptionsMenu call that built it.
	 */
	MenuItem.OnMenuItemClickListener clearSearch;

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);

		final MenuItem.OnMenuItemClickListener search = new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// The dialog is built with this activity as its ISimpleDialogListener, and the
				// entered keywords come back through onPositiveButtonClicked.
				FindOnDialogFragment
						.createBuilder(GamesActivity.this,
								getSupportFragmentManager())
						.setTitle("Search").setMessage("message")
						.setPositiveButtonText("Search")
						.setNegativeButtonText("Cancel").show();
				return false;
			}
		};
		this.clearSearch = new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				bindingData.clearFilter();
				// menu.add with only a title gives the item id 0, so removeItem(0) takes out the
				// clear item before the search item is put back.
				menu.removeItem(0);
				menu.add("Search").setOnMenuItemClickListener(search).setIcon(R.drawable.action_search)
						.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
				return false;
			}
		};
		menu.add("Search").setOnMenuItemClickListener(search).setIcon(R.drawable.action_search)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		// Stored for onPositiveButtonClicked, which swaps the item after a search.
		this.menu = menu;
		return true;
	}

	/**
	 * Retitles the bar to "Search" and replaces the search item with the clear action, whose
	 * listener is clearSearch. Without a list to filter, nothing changes.
	 */
	@Override
	public void onPositiveButtonClicked(int requestCode, String keywords) {
		if (bindingData == null) return;
		bindingData.filter(keywords);
		getSupportActionBar().setTitle("Search");
		menu.removeItem(0);

		// The clear item also gets id 0, so the next removeItem(0) in clearSearch finds it.
		menu.add("Search").setOnMenuItemClickListener(clearSearch)
				.setIcon(R.drawable.content_remove)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {
	}
}
