/*
 * Shows an artist's videos screen. It reads the artist id, name and gender from the launching
 * intent, fills the header image and name, and opens an ArtistDetailsDialog when the langSwitch
 * image is tapped. It binds to MediaPlayerService in onCreate and onStart, and unbinds in onStop
 * if a connection was made; once connected, the service goes to the right-hand sliding pane, which
 * also shows the active song. A confirmed search filters bindingData and turns the first menu item
 * into one that clears the filter. Banner ads load only when the app allows them.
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

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint("NewApi")
public class ArtistVideosActivity extends SecondaryActivity implements ISimpleDialogListener {
	App app;

	ProgressBar progressBar1;
	private AdView adView;

	String artist;
	int artistId;
	int artistGender;
	/**
	 * Built in onCreateOptionsMenu, so it stays null until the options menu has been created;
	 * onPositiveButtonClicked attaches it to the item it adds.
	 */
	MenuItem.OnMenuItemClickListener clearSearch;

	RightPaneFragment rightPane;
	MediaPlayerService mService;

	/**
	 * The data a search filters; while it is null, a confirmed search returns at once and leaves
	 * the menu and title unchanged.
	 */
	SongBinderData bindingData;

	/**
	 * Set only in onServiceConnected, so onStop unbinds only after a connection has actually
	 * arrived.
	 */
	boolean mBound = false;

	/**
	 * The callbacks run on the main thread after onCreate returns, so app and rightPane are
	 * already assigned even though bindService is called before they are set.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.i("aa", "service connection - 1");

			// The cast holds only for a binder returned by MediaPlayerService's own in-process
			// LocalBinder.
			MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
			mService = binder.getService();
			mBound = true;
			rightPane.setService(mService);
			// The pane is filled with the active song's title, cover, artist, duration and path
			// only when that path is non-empty; the final true is passed on to the pane's update.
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
	protected void onPause() {
		super.onPause();
		// Sets the animation pair for the transition that leaves this screen.
		overridePendingTransition(R.anim.activity_open_scale,
				R.anim.activity_close_translate);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clearing the flag here keeps a second onStop from calling unbindService on a connection
		// that is already released.
		if (mBound) {
			unbindService(mConnection);
			mBound = false;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Bind to MediaPlayerService
		Intent intent = new Intent(this, MediaPlayerService.class);
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The extras are read before super.onCreate; a missing int extra reads as 0, which the
		// gender check below shows as the male image.
		artistId = getIntent().getExtras().getInt("id");
		artist = getIntent().getExtras().getString("artist");
		artistGender = getIntent().getExtras().getInt("gender");

		super.onCreate(savedInstanceState);
		setContentView(R.layout.artist_forums);

		// Bind to MediaPlayerService
		Intent intent = new Intent(this, MediaPlayerService.class);
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

		overridePendingTransition(R.anim.activity_open_translate,
				R.anim.activity_close_scale);

		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#222125")));

		// sherlock custom action bar
		getSupportActionBar().setTitle("");

		// The title view is inflated with no parent; its size and centring come from the params
		// passed to setCustomView.
		TextView customView = (TextView) LayoutInflater.from(this).inflate(
				R.layout.title, null);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		// and set the title text
		customView.setText(R.string.activity_title_artist_videos);

		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(customView, params);

		// menus on both sides, touch anywhere to open
		getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		getSlidingMenu().setSecondaryMenu(R.layout.menu_frame_two);
		app = (App) this.getApplicationContext();
		// The pane replaces the contents of menu_frame_two, the secondary menu set just above, and
		// later receives the service from the connection.
		rightPane = new RightPaneFragment(app, this);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame_two, rightPane).commit();


		setSlidingActionBarEnabled(true);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);

		app = (App) this.getApplicationContext();
		// Records the simple class name, here "ArtistVideosActivity", as the app's current view.
		app.CurrentView(this.getClass().getSimpleName());

		LinearLayout layout = (LinearLayout) findViewById(R.id.ads);

		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		layout.addView(adView);

		// The AdView is always added to the layout, but a request is sent only when showAds() is
		// true; otherwise the banner stays empty.
		if (app.showAds()) {
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}

		ImageView artistImage = (ImageView) findViewById(R.id.list_image);

		// Gender 1 gives female_artist; any other value, such as 0 or 2, gives male_artist.
		if (artistGender == 1) {
			artistImage.setImageResource(R.drawable.female_artist);
		} else {
			artistImage.setImageResource(R.drawable.male_artist);
		}

		TextView artistName = (TextView) findViewById(R.id.tvCity);
		artistName.setText(artist);

		ImageView langSwitch = (ImageView) findViewById(R.id.langSwitch);

		// The dialog shares progressBar1 with this screen; onResume hides that bar again whenever
		// the screen returns.
		final ArtistDetailsDialog detailsDialog = new ArtistDetailsDialog(this,
				progressBar1, artistId, artist, artistGender);

		// A fully transparent background, so only the dialog's own layout is drawn.
		detailsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		detailsDialog.setCanceledOnTouchOutside(true);
		langSwitch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				detailsDialog.show();
				// The attributes are applied after show(), so each tap dims the content behind the
				// dialog by 0.8.
				WindowManager.LayoutParams lp = detailsDialog.getWindow().getAttributes();
				lp.dimAmount = 0.8f;
				detailsDialog.getWindow().setAttributes(lp);
				detailsDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

			}
		});

	}

	// Called when the user selects an item from the menu
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button opens or closes the sliding menu; other items go to the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			this.toggle();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Hides the progress bar each time the screen comes to the foreground, including after the
		// first onStart.
		progressBar1.setVisibility(View.INVISIBLE);
	}

	/**
	 * Kept so that later callbacks can swap menu items; it is null until onCreateOptionsMenu has
	 * run.
	 */
	private Menu menu;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		final MenuItem.OnMenuItemClickListener search = new MenuItem.OnMenuItemClickListener() {

			public boolean onMenuItemClick(MenuItem item) {
				FindOnDialogFragment
						.createBuilder(ArtistVideosActivity.this,
								getSupportFragmentManager())
						.setTitle(R.string.dialog_title_search)
						.setMessage("message")
						.setPositiveButtonText(R.string.dialog_button_search)
						.setNegativeButtonText(R.string.dialog_button_cancel)
						.show();
				// Returning false lets the selection continue to onOptionsItemSelected, whose
				// default branch hands it to the superclass.
				return false;
			}
		};

		clearSearch = new MenuItem.OnMenuItemClickListener() {

			public boolean onMenuItemClick(MenuItem item) {
				bindingData.clearFilter();

				// Removes the item with id 0, the one onPositiveButtonClicked put in place, and
				// adds a plain search item again.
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

		// Added with the default id 0, the pin opens the same search dialog; it is therefore the
		// item that removeItem(0) replaces.
		menu.add(R.string.top_toolbar_button_pin)
				.setOnMenuItemClickListener(search).setIcon(R.drawable.pin)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM|MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		
		this.menu = menu;
		return true;
	}

	@Override
	public void onPositiveButtonClicked(int requestCode, String keyword) {
		// Every step below depends on bindingData, so nothing changes until it has been set.
		if (bindingData == null) return;
		bindingData.filter(keyword);

		getSupportActionBar().setTitle(R.string.activity_title_search);

		// Uses the menu stored by onCreateOptionsMenu; this swaps the id-0 item for a remove icon
		// whose listener, clearSearch, undoes the filter.
		menu.removeItem(0);
		menu.add(R.string.top_toolbar_button_search)
				.setOnMenuItemClickListener(clearSearch)
				.setIcon(R.drawable.content_remove)
				.setShowAsAction(
						MenuItem.SHOW_AS_ACTION_IF_ROOM
								| MenuItem.SHOW_AS_ACTION_WITH_TEXT);

	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {

	}
}
