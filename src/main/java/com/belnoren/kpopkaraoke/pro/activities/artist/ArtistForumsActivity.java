/*
 * Shows an artist's forum screen: the name, a picture chosen by gender, an image that opens a
 * details dialog, and a sliding right pane that controls playback through MediaPlayerService.
 * Binding goes through mConnection, which gives the service to the pane and pushes the active song
 * to it; onStop unbinds while mBound is set. The action bar has a Pin item that opens the search
 * dialog. Confirming that dialog filters bindingData, when it is set, and swaps the item for a
 * clear-search item. progressBar1 is handed to the details dialog and hidden again on every
 * resume.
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

@SuppressLint("NewApi")
@TargetApi(11)
public class ArtistForumsActivity extends SecondaryActivity implements ISimpleDialogListener {

	/**
	 * Target of search filtering; while it is null, confirming the search dialog does nothing.
	 */
	SongBinderData bindingData;
	App app;
	RightPaneFragment rightPane;
	String artist;
	int artistId;
	int artistGender;
	/**
	 * Shared with ArtistDetailsDialog; onResume hides it each time the screen comes back.
	 */
	ProgressBar progressBar1;
	MediaPlayerService mService;
	boolean mBound = false;
	private Menu menu;
	private AdView adView;
	/**
	 * Set in onCreateOptionsMenu and attached by onPositiveButtonClicked, so it is null before the
	 * menu exists.
	 */
	MenuItem.OnMenuItemClickListener clearSearch;

	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {

			Log.i("aa", "service connection - 1");
			// Bound to MediaPlayerService, cast the IBinder and get
			// the service instance
			MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
			mService = binder.getService();
			mBound = true;
			rightPane.setService(mService);

			// An empty path means no song is active, so the pane is only updated when a current
			// song exists.
			if (!"".equals(app.ActiveSong().Path())) {
				rightPane.update(app.ActiveSong().Title(),
						app.ActiveSong().Cover(), app.ActiveSong().Artist(),
						app.ActiveSong().Duration(), app.ActiveSong().Path(),
						true);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			// Only called when the connection drops without unbindService; onStop then skips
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

		// Unbind from the service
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

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Extras must be present; missing "id" and "gender" values default to 0, and a missing
		// "artist" is null.
		artistId = getIntent().getExtras().getInt("id");
		artist = getIntent().getExtras().getString("artist");
		artistGender = getIntent().getExtras().getInt("gender");

		super.onCreate(savedInstanceState);
		setContentView(R.layout.artist_forums);

		// The connection callback is posted to the main thread, so it runs only after onCreate
		// returns, by which time rightPane below exists.
		Intent intent = new Intent(this, MediaPlayerService.class);
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

		overridePendingTransition(R.anim.activity_open_translate,
				R.anim.activity_close_scale);

		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#222125")));
		getSupportActionBar().setTitle("");

		TextView textview = (TextView) LayoutInflater.from(this).inflate(
				R.layout.title, null);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.FILL_PARENT,
				ActionBar.LayoutParams.FILL_PARENT, Gravity.CENTER);
		textview.setText("Forums");

		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(textview, params);

		// Enables left and right sliding menus; the right one receives the playback pane.
		getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		getSlidingMenu().setSecondaryMenu(R.layout.menu_frame_two);

		app = (App) getApplicationContext();
		rightPane = new RightPaneFragment(app, this);

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame_two, rightPane).commit();

		setSlidingActionBarEnabled(true);

		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		app = (App) getApplicationContext();
		// Records this activity's simple class name as the app's current view.
		app.CurrentView(getClass().getSimpleName());
		ImageView artistImage = (ImageView) findViewById(R.id.list_image);
		LinearLayout layout = (LinearLayout) findViewById(R.id.ads);

		// The banner is always attached, but an ad is requested only when app.showAds() is true.
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		layout.addView(adView);

		if (app.showAds()) {
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);

		}

		// Gender 1 selects the female picture; 0 and any other value select the male picture.
		if (artistGender == 1) {
			artistImage.setImageResource(R.drawable.female_artist);
		} else {
			artistImage.setImageResource(R.drawable.male_artist);
		}

		TextView artistName = (TextView) findViewById(R.id.tvCity);
		artistName.setText(artist);

		ImageView langSwitch = (ImageView) findViewById(R.id.langSwitch);
		// Built once with the intent's id, name and gender, and reused for every click on the
		// image.
		final ArtistDetailsDialog detailsDialog = new ArtistDetailsDialog(this,
				progressBar1, artistId, artist, artistGender);
		// Makes the window background fully transparent.
		detailsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// A touch outside the dialog cancels it.
		detailsDialog.setCanceledOnTouchOutside(true);

		langSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				detailsDialog.show();

				// The dim settings are applied after show(); dimAmount 0.8 darkens what lies
				// behind to most of the way to fully dark.
				WindowManager.LayoutParams lp = detailsDialog.getWindow().getAttributes();
				lp.dimAmount = 0.8f;
				detailsDialog.getWindow().setAttributes(lp);
				detailsDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home button toggles the sliding menu.
		case android.R.id.home:
			toggle();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Hides the shared progress bar every time the activity returns to the foreground, so it
		// does not stay visible after the user comes back.
		progressBar1.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Opens the search dialog, whose positive button calls back into onPositiveButtonClicked.
		MenuItem.OnMenuItemClickListener search = new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				FindOnDialogFragment
						.createBuilder(ArtistForumsActivity.this,
								getSupportFragmentManager())
						.setTitle("Search").setMessage("message")
						.setPositiveButtonText("Search")
						.setNegativeButtonText("Cancel").show();
				return false;
			}
		};

		// Clears the filter and puts a plain search item back in place of the clear-search item.
		clearSearch = new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				bindingData.clearFilter();
				// Title-only items get id 0, so this removes the current single item.
				menu.removeItem(0);
				menu.add("Search").setOnMenuItemClickListener(search)
						.setIcon(R.drawable.action_search)
						.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
				return false;
			}
		};

		// The only item added is "Pin", which uses the search listener; it also has id 0, so
		// removeItem(0) in onPositiveButtonClicked removes it.
		menu.add("Pin").setOnMenuItemClickListener(search)
				.setIcon(R.drawable.pin).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		// Stored so that onPositiveButtonClicked can replace the item later.
		this.menu = menu;
		return true;
	}

	@Override
	public void onPositiveButtonClicked(int requestCode, String keyword) {
		// Nothing is filtered or swapped until bindingData is set.
		if (bindingData == null) return;

		bindingData.filter(keyword);
		getSupportActionBar().setTitle("Search");
		// Swaps the Pin item for a remove-icon item whose click runs clearSearch.
		menu.removeItem(0);
		menu.add("Search").setOnMenuItemClickListener(clearSearch)
				.setIcon(R.drawable.content_remove)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
	}

	/**
	 * Cancelling the dialog keeps the current filter and menu.
	 */
	@Override
	public void onNegativeButtonClicked(int requestCode) {

	}

}
