/*
 * Shows the user's favourite songs in a list, with a right-side player pane, a banner ad and a
 * search action that filters the list. The songs arrive as JSON through the launching intent.
 * onCreate parses the JSON into LastAddedSong objects, builds the adapter and the right pane, and
 * binds to MediaPlayerService. The ServiceConnection then hands the service to the right pane and
 * shows the active song there. Tapping a row starts a GetSongAsynkTask for that song. The search
 * item opens FindOnDialogFragment, and a positive answer filters the adapter and swaps the item
 * for a clear action that undoes the filter.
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
import com.belnoren.kpopkaraoke.pro.DeviceIdentifier;
import com.belnoren.kpopkaraoke.pro.FindOnDialogFragment;
import com.belnoren.kpopkaraoke.pro.GetSongAsynkTask;
import com.belnoren.kpopkaraoke.pro.ISimpleDialogListener;
import com.belnoren.kpopkaraoke.pro.LastSongBinderData;
import com.belnoren.kpopkaraoke.pro.MediaPlayerService;
import com.belnoren.kpopkaraoke.pro.R;
import com.belnoren.kpopkaraoke.pro.RightPaneFragment;
import com.belnoren.kpopkaraoke.pro.entities.LastAddedSong;

import java.util.List;

@SuppressLint("NewApi")
public class FavoriteActivity extends SecondaryActivity implements
		ISimpleDialogListener {
	private static final Gson GSON = new Gson();
	/**
	 * The anonymous subclass keeps the generic List<LastAddedSong> type at runtime, which Gson
	 * needs in order to build LastAddedSong elements for the list.
	 */
	private static final TypeToken<List<LastAddedSong>> LAST_ADDED_SONG_LIST_TYPE = new TypeToken<List<LastAddedSong>>() {
	};
	private AdView adView;
	App app;
	LastSongBinderData bindingData;
	ListView list;
	/**
	 * Set in onServiceConnected and cleared by onServiceDisconnected or onStop, so onStop unbinds
	 * only while a connection is live.
	 */
	boolean mBound = false;
	MediaPlayerService mService;
	RightPaneFragment rightPane;
	private ProgressBar progressBar1;
	/**
	 * Raw JSON array from the launching intent, read before super.onCreate and parsed once further
	 * down in onCreate.
	 */
	String favouritesJson;

	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// Assumes the bound service hands back a MediaPlayerService.LocalBinder; any other
			// binder type makes this cast throw ClassCastException.
			MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
			mService = binder.getService();
			mBound = true;
			rightPane.setService(mService);
			// An empty path means no song is active, so the pane keeps its state; otherwise it is
			// filled with the active song's title, cover, artist, duration and path.
			if (!"".equals(app.ActiveSong().Path()))
				rightPane.update(app.ActiveSong().Title(),
						app.ActiveSong().Cover(), app.ActiveSong().Artist(),
						app.ActiveSong().Duration(), app.ActiveSong().Path(),
						true);
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			// Only the flag is cleared; mService keeps its last reference.
			mBound = false;
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = new Intent(this, MediaPlayerService.class);
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Skips unbinding when no connection is live, and resetting the flag stops a second unbind
		// on a later stop.
		if (mBound) {
			unbindService(mConnection);
			mBound = false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The launching intent must carry extras with favouritesJson; with no extras at all,
		// getExtras() returns null and this line throws.
		favouritesJson = getIntent().getExtras().getString("favouritesJson");

		super.onCreate(savedInstanceState);
		setContentView(R.layout.last_added);

		Intent intent = new Intent(this, MediaPlayerService.class);
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#222125")));
		overridePendingTransition(R.anim.activity_open_translate,
				R.anim.activity_close_scale);
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#222125")));
		getSupportActionBar().setTitle("");
		TextView title = (TextView) LayoutInflater.from(this).inflate(
				R.layout.title, null); // Custom layout title
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		title.setText(R.string.left_pane_favourites);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(title, params);

		// menus on both sides, touch anywhere on the content
		getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

		getSlidingMenu().setSecondaryMenu(R.layout.menu_frame_two);
		getSlidingMenu().setSecondaryShadowDrawable(R.drawable.shadowright);

		// onServiceConnected reads app and rightPane, which are assigned here after bindService
		// was called; connection callbacks arrive on the main thread, so they run only after
		// onCreate has returned and both fields are set.
		app = (App) this.getApplicationContext();
		rightPane = new RightPaneFragment(app, this);
		// The pane goes into the secondary menu frame set just above, so setSecondaryMenu has to
		// run before this transaction.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame_two, rightPane).commit();

		setSlidingActionBarEnabled(true);
		String url = null;
		// If the device identifier can't be read, the exception is printed and url stays null.
		try {
			url = "http://api.example/kpop-karaoke/s/get-favs.php?did="
					+ DeviceIdentifier.getDeviceIdentifier(
							getApplicationContext(), true);
		} catch (DeviceIdentifier.DeviceIDException e1) {
			e1.printStackTrace();
		}
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		// Final so the click listener can capture it; it is the same list given to the adapter, so
		// row positions line up with list indexes.
		final List<LastAddedSong> lastAddedSongs = GSON.fromJson(favouritesJson,
				LAST_ADDED_SONG_LIST_TYPE.getType());
		bindingData = new LastSongBinderData(this, lastAddedSongs);

		list = (ListView) findViewById(R.id.list);
		list.setAdapter(bindingData);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position indexes lastAddedSongs, the list the adapter was built from. progressBar1
				// is passed along to show the fetch.
				new GetSongAsynkTask(FavoriteActivity.this,
						lastAddedSongs.get(position).SNG_ARTID,
						lastAddedSongs.get(position).SNG_ID, progressBar1)
						.execute((Void) null);

			}
		});

		// The banner view is always added to the ads layout, but an ad is requested only when
		// app.showAds() is true.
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

	/**
	 * Assigned at the end of onCreateOptionsMenu and used by onPositiveButtonClicked, which can
	 * only run after the search item from that menu was tapped.
	 */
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
				// The dialog is built with this activity, which implements ISimpleDialogListener,
				// and the entered keywords come back through onPositiveButtonClicked.
				FindOnDialogFragment
						.createBuilder(FavoriteActivity.this,
								getSupportFragmentManager())
						.setTitle("Search").setMessage("message")
						.setPositiveButtonText("Search")
						.setNegativeButtonText("Cancel").show();
				// Returning false leaves the click unconsumed, so normal menu handling still runs
				// and reaches the default branch of onOptionsItemSelected.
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
		this.menu = menu;
		return true;
	}

	@Override
	public void onPositiveButtonClicked(int requestCode, String keywords) {
		// Filters the adapter in place; clearSearch later calls clearFilter on the same adapter to
		// restore the full list.
		bindingData.filter(keywords);
		getSupportActionBar().setTitle(R.string.activity_title_search);
		// The search item added with id 0 is removed, and the clear item added next also gets id
		// 0, so the menu holds one item either way.
		menu.removeItem(0);

		menu.add(R.string.top_toolbar_button_search)
				.setOnMenuItemClickListener(clearSearch).setIcon(R.drawable.content_remove)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {
	}
}
