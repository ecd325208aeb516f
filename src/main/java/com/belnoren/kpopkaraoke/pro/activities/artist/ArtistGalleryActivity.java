/*
 * Builds one artist's page under a "Gallery" title. It reads the artist id, name and gender from
 * the launching intent's extras, fills the artist_page layout with a gender-based placeholder
 * image and the name, and opens an ArtistDetailsDialog from the langSwitch image. A right sliding
 * pane hosts a RightPaneFragment, which is handed the MediaPlayerService once the bind connection
 * reports in and is then refreshed with the app's active song. The service is bound in onCreate
 * and onStart and unbound in onStop, with mBound tracking whether the connection is live. The
 * action bar's first search item swaps between opening a search dialog and clearing the active
 * filter.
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

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint("NewApi")
public class ArtistGalleryActivity extends SecondaryActivity implements ISimpleDialogListener {
	/**
	 * Hidden on every resume, and passed into the details dialog so the dialog can use it.
	 */
	ProgressBar progressBar1;
	App app;
	RightPaneFragment rightPane;
	SongBinderData bindingData;
	MediaPlayerService mService;
	/**
	 * Set true only by onServiceConnected; cleared on disconnect or after onStop unbinds, so
	 * unbindService runs only while a connection is live.
	 */
	boolean mBound = false;
	private AdView adView;

	@Override
	protected void onPause() {
		super.onPause();
		// Sets the animation pair for this activity's transition off screen.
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

	/**
	 * One shared connection object: both bindService calls and the unbindService call in onStop
	 * must pass this same instance.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.i("aa", "service connection - 1");
			// The cast holds only because the service hands back its LocalBinder, which means the
			// service runs in this process.
			MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
			mService = binder.getService();
			mBound = true;
			// rightPane and app are set in onCreate, which finishes before the main thread can
			// deliver this callback.
			rightPane.setService(mService);
			// An empty path means no song is active, and the pane is left as it is; a song with
			// any non-empty path gets its title, cover, artist and duration pushed into the pane.
			if (!"".equals(app.ActiveSong().Path())) {
				rightPane.update(app.ActiveSong().Title(), app.ActiveSong()
						.Cover(), app.ActiveSong().Artist(), app.ActiveSong()
						.Duration(), app.ActiveSong().Path(), true);

			}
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
		// Rebinds each time the activity becomes visible, matching the unbind in onStop.
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	int artistId;
	String artist;
	int artistGender;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The launching intent must carry extras; Bundle.getInt yields 0 for a missing "id" or
		// "gender" key.
		artistId = getIntent().getExtras().getInt("id");
		artist = getIntent().getExtras().getString("artist");
		artistGender = getIntent().getExtras().getInt("gender");

		super.onCreate(savedInstanceState);
		setContentView(R.layout.artist_page);

		Intent intent = new Intent(this, MediaPlayerService.class);
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

		overridePendingTransition(R.anim.activity_open_translate,
				R.anim.activity_close_scale);

		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#222125")));

		getSupportActionBar().setTitle("");

		// A centred custom title view stands in for the default title, which is blanked just
		// above.
		TextView customView = (TextView) LayoutInflater.from(this).inflate(
				R.layout.title, null);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

		customView.setText("Gallery");

		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(customView, params);

		// LEFT_RIGHT enables a secondary menu, and menu_frame_two becomes the container the right
		// pane is placed into below.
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

		// Records this activity's simple class name in the app as its current view.
		app.CurrentView(this.getClass().getSimpleName());

		ImageView artistImage = (ImageView) findViewById(R.id.list_image);

		LinearLayout layout = (LinearLayout) findViewById(R.id.ads);

		// The banner view is always added to the layout, but an ad is requested only when
		// app.showAds() is true; otherwise it stays empty.
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		layout.addView(adView);

		if (app.showAds()) {
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}

		// Gender 1 shows the female image; any other value, including the 0 from a missing extra,
		// shows the male one.
		if (artistGender == 1)
			artistImage.setImageResource(R.drawable.female_artist);
		else
			artistImage.setImageResource(R.drawable.male_artist);

		TextView artistName = (TextView) findViewById(R.id.tvCity);
		artistName.setText(artist);

		ImageView langSwitch = (ImageView) findViewById(R.id.langSwitch);

		// Built once here and reused on every click.
		final ArtistDetailsDialog detailsDialog = new ArtistDetailsDialog(this, progressBar1, artistId,
				artist, artistGender);

		// A fully transparent background, so only the dialog's own layout is drawn.
		detailsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Tapping outside the dialog dismisses it.
		detailsDialog.setCanceledOnTouchOutside(true);

		langSwitch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				detailsDialog.show();
				// The dim settings are applied after each show; a dimAmount of 0.8 darkens the
				// content behind the dialog to 20% of its brightness.
				WindowManager.LayoutParams lp = detailsDialog.getWindow().getAttributes();
				lp.dimAmount = 0.8f;
				detailsDialog.getWindow().setAttributes(lp);
				detailsDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
		});
	}

		@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button opens or closes the sliding menu.
		switch (item.getItemId()) {
		case android.R.id.home:
			toggle();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		progressBar1.setVisibility(View.INVISIBLE);
	}

	/**
	 * Saved by onCreateOptionsMenu so the search callbacks can swap the id-0 item later.
	 */
	private Menu menu;
	OnMenuItemClickListener clearSearch;

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		final OnMenuItemClickListener search = new OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				// This activity implements ISimpleDialogListener, and its onPositiveButtonClicked
				// below applies the keyword typed into this dialog.
				FindOnDialogFragment
						.createBuilder(ArtistGalleryActivity.this,
								ArtistGalleryActivity.this
										.getSupportFragmentManager())
						.setTitle("Search").setMessage("message")
						.setPositiveButtonText("Search")
						.setNegativeButtonText("Cancel").show();

				// Returning false leaves the click unconsumed, so normal menu handling still runs.
				return false;
			}
		};

		clearSearch = new OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem arg0) {
				// Drops the filter, then puts back the plain search item with the search listener.
				bindingData.clearFilter();
				menu.removeItem(0);
				menu.add("Search").setOnMenuItemClickListener(search)
						.setIcon(R.drawable.action_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
				return false;
			}
		};
		// Items added by title alone get item id 0; the pin gets 1, so removeItem(0) leaves it.
		menu.add(0, 1, 0, "Pin").setOnMenuItemClickListener(search)
				.setIcon(R.drawable.pin).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		// Added by title alone, so its id is 0; the search callbacks swap exactly this item.
		menu.add("Search").setOnMenuItemClickListener(search)
				.setIcon(R.drawable.action_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		this.menu = menu;
		return true;
	}

	@Override
	public void onPositiveButtonClicked(int requestCode, String keyword) {
		// With no data to filter, the menu stays in its search state.
		if (bindingData == null) return;
		bindingData.filter(keyword);
		getSupportActionBar().setTitle("Search");
		// Replaces the id-0 item with one that has a remove icon and is wired to clearSearch.
		// Search, then clear, swaps it back again, and the "Pin" item with id 1 is never touched.
		menu.removeItem(0);
		menu.add("Search").setOnMenuItemClickListener(clearSearch)
				.setIcon(R.drawable.content_remove).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
	}

	/**
	 * Cancelling the search dialog changes nothing.
	 */
	@Override
	public void onNegativeButtonClicked(int requestCode) {
	}


}
