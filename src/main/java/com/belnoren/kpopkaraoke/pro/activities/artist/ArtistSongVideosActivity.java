/*
 * Shows an artist's videos page from the id, name and gender passed as intent extras, with a
 * gender-based header image, a banner ad, an artist details dialog and a right sliding pane linked
 * to MediaPlayerService. Binding happens in onCreate and onStart; on connection the pane gets the
 * service and the app's active song when its path is non-empty, and onStop unbinds only while
 * mBound is true. The action bar holds one pin item that opens a search dialog; a confirmed
 * keyword filters bindingData and swaps the item with id 0 for a remove item whose click clears
 * the filter.
 */
package com.belnoren.kpopkaraoke.pro.activities.artist;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.belnoren.kpopkaraoke.pro.App;
import com.belnoren.kpopkaraoke.pro.FindOnDialogFragment;
import com.belnoren.kpopkaraoke.pro.ISimpleDialogListener;
import com.belnoren.kpopkaraoke.pro.MediaPlayerService;
import com.belnoren.kpopkaraoke.pro.R;
import com.belnoren.kpopkaraoke.pro.RightPaneFragment;
import com.belnoren.kpopkaraoke.pro.SongBinderData;
import com.belnoren.kpopkaraoke.pro.activities.SecondaryActivity;
import com.belnoren.kpopkaraoke.pro.dialogs.ArtistDetailsDialog;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ArtistSongVideosActivity extends SecondaryActivity implements
		ISimpleDialogListener {

	/**
	 * Target of the search filter; onPositiveButtonClicked returns at once while it is null.
	 */
	SongBinderData bindingData;
	/**
	 * Created in onCreateOptionsMenu and attached only by onPositiveButtonClicked.
	 */
	OnMenuItemClickListener clearSearch;
	MediaPlayerService mService;
	RightPaneFragment rightPane;
	ProgressBar progressBar1;
	App app;
	/**
	 * True between onServiceConnected and either onStop or onServiceDisconnected; guards the
	 * unbind in onStop.
	 */
	boolean mBound = false;
	private AdView adView;

	/**
	 * Applies the leave animation pair when the activity pauses.
	 */
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.activity_open_scale,
				R.anim.activity_close_translate);
	}

	protected void onStop() {
		super.onStop();
		if (mBound) {
			unbindService(mConnection);
			mBound = false;
		}
	}

	protected void onStart() {
		super.onStart();
		Intent intent = new Intent(this, MediaPlayerService.class);
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Must be the same object in bindService and unbindService for the unbind to release this
	 * binding.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service) {

			Log.i("aa", "service connection - 1");
			// Valid only while the service returns its in-process LocalBinder.
			MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
			mService = binder.getService();
			mBound = true;
			// Runs on the main thread after onCreate, so rightPane already exists when the service
			// is handed over.
			rightPane.setService(mService);

			// An empty path is treated as no active song, and the pane is then not updated.
			if (!"".equals(app.ActiveSong().Path()))
				rightPane.update(app.ActiveSong().Title(), app.ActiveSong()
						.Cover(), app.ActiveSong().Artist(), app.ActiveSong()
						.Duration(), app.ActiveSong().Path(), true);
		}

		public void onServiceDisconnected(ComponentName arg0) {
			mBound = false;
		}
	};

	int artistId;
	String artist;
	int artistGender;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate and must be present; an absent int key returns 0.
		artistId = getIntent().getExtras().getInt("id");

		artist = getIntent().getExtras().getString("artist");
		artistGender = getIntent().getExtras().getInt("gender");

		super.onCreate(savedInstanceState);
		setContentView(R.layout.artist_forums);

		Intent intent = new Intent(this, MediaPlayerService.class);
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

		// THIS CREATES FRONT PAGE TRANSITION ON PAGE LOAD
		overridePendingTransition(R.anim.activity_open_translate,
				R.anim.activity_close_scale);
		// Dark action bar with an empty default title, replaced by a centred custom title view.
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#222125")));
		getSupportActionBar().setTitle("");
		@SuppressWarnings("static-access")
		TextView customView = (TextView) LayoutInflater.from(this).inflate(
				R.layout.title, null);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		customView.setText(R.string.activity_title_artist_videos);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(customView, params);

		getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		// rightPane is placed into this secondary menu frame by the fragment transaction below.
		getSlidingMenu().setSecondaryMenu(R.layout.menu_frame_two);

		app = (App) getApplicationContext();

		rightPane = new RightPaneFragment(app, this);

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame_two, rightPane).commit();

		setSlidingActionBarEnabled(true);

		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		app = ((App) getApplicationContext());
		app.CurrentView(this.getClass().getSimpleName());

		// The ad view is added unconditionally; loadAd runs only when app.showAds() is true.
		LinearLayout layout = (LinearLayout) findViewById(R.id.ads);
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		layout.addView(adView);
		if (app.showAds()) {
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}

		ImageView artistImage = (ImageView) findViewById(R.id.list_image);

		// Gender 1 selects the female image; every other value, including a missing extra's 0,
		// selects the male one.
		if (artistGender == 1) {
			artistImage.setImageResource(R.drawable.female_artist);
		} else {
			artistImage.setImageResource(R.drawable.male_artist);
		}

		TextView artistName = (TextView) findViewById(R.id.tvCity);

		artistName.setText(artist);

		ImageView langSwitch = (ImageView) findViewById(R.id.langSwitch);

		// One dialog instance serves every click, holding the artist data given here.
		final ArtistDetailsDialog detailsDialog = new ArtistDetailsDialog(this,
				progressBar1, artistId, artist, artistGender);

		detailsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		detailsDialog.setCanceledOnTouchOutside(true);

		// set up button
		langSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dimming is set after show(), so each opening applies dimAmount 0.8 behind the
				// dialog.
				detailsDialog.show();
				WindowManager.LayoutParams lp = detailsDialog.getWindow()
						.getAttributes();
				lp.dimAmount = 0.8f;
				detailsDialog.getWindow().setAttributes(lp);
				detailsDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Home toggles the sliding menu.
		case android.R.id.home:
			toggle();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public void onResume() {
		super.onResume();

		// Resets the progress bar, which the details dialog also receives, to hidden on each
		// resume.
		progressBar1.setVisibility(View.INVISIBLE);
	}

	private Menu menu;

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		// create menu item for the pin option

		final OnMenuItemClickListener search = new OnMenuItemClickListener() {

			public boolean onMenuItemClick(MenuItem arg0) {

				FindOnDialogFragment
						.createBuilder(ArtistSongVideosActivity.this,
								getSupportFragmentManager())
						.setTitle(R.string.dialog_title_search)
						.setMessage("message")
						.setPositiveButtonText(R.string.dialog_button_search)
						.setNegativeButtonText(R.string.dialog_button_cancel)
						.show();

				// False leaves the click unconsumed.
				return false;
			}

		};

		clearSearch = new OnMenuItemClickListener() {

			// Clears the filter, removes the item with id 0 and adds a search item with the search
			// listener.
			public boolean onMenuItemClick(MenuItem arg0) {
				bindingData.clearFilter();
				menu.removeItem(0);

				menu.add(R.string.top_toolbar_button_search)
						.setOnMenuItemClickListener(search)
						.setIcon(R.drawable.action_search)
						.setShowAsAction(
								MenuItem.SHOW_AS_ACTION_IF_ROOM
										| MenuItem.SHOW_AS_ACTION_WITH_TEXT);

				return false;
			}

		};

		// Added without an explicit id, so it gets id 0, the id that removeItem(0) targets in
		// clearSearch and onPositiveButtonClicked.
		menu.add(R.string.top_toolbar_button_pin)
				.setOnMenuItemClickListener(search)
				.setIcon(R.drawable.pin)
				.setShowAsAction(
						MenuItem.SHOW_AS_ACTION_IF_ROOM
								| MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		// Stored for onPositiveButtonClicked.
		this.menu = menu;
		return true;
	}

	/**
	 * Ignores requestCode. It filters by the keyword, sets the search title, and replaces the id-0
	 * item with a remove item, also id 0, bound to clearSearch.
	 */
	public void onPositiveButtonClicked(int requestCode, String keyword) {
		if (bindingData == null) return;
		bindingData.filter(keyword);
		getSupportActionBar().setTitle(R.string.activity_title_search);
		menu.removeItem(0);

		menu.add(R.string.top_toolbar_button_search)
				.setOnMenuItemClickListener(clearSearch)
				.setIcon(R.drawable.content_remove)
				.setShowAsAction(
						MenuItem.SHOW_AS_ACTION_IF_ROOM
								| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
	}

	/**
	 * Cancelling the dialog changes nothing.
	 */
	public void onNegativeButtonClicked(int requestCode) {
	}
}
