/*
 * Downloads the artist list over HTTP during onCreate and shows it in the same list, search and
 * side-pane setup that ArtistsActivity uses. The request goes through OkHttpClient's
 * HttpURLConnection and accepts a cached response up to six hours stale. The body is decoded by
 * Gson into Artist objects and fed to a BinderData adapter whose rows start
 * GetArtistSongsAsynkTask. If the request fails, the exception is printed and the list gets no
 * adapter or click listener, leaving bindingData null. Service binding follows onStart and onStop,
 * and the right pane receives the service and the active song once it connects.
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
import com.squareup.okhttp.OkHttpClient;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.belnoren.kpopkaraoke.pro.App;
import com.belnoren.kpopkaraoke.pro.BinderData;
import com.belnoren.kpopkaraoke.pro.FindOnDialogFragment;
import com.belnoren.kpopkaraoke.pro.ISimpleDialogListener;
import com.belnoren.kpopkaraoke.pro.MediaPlayerService;
import com.belnoren.kpopkaraoke.pro.R;
import com.belnoren.kpopkaraoke.pro.RightPaneFragment;
import com.belnoren.kpopkaraoke.pro.entities.Artist;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

@SuppressLint("NewApi")
public class ChartsActivity extends SecondaryActivity implements
		ISimpleDialogListener {

	ListView list;
	 private AdView adView;
	private static final Gson GSON = new Gson();
	/**
	 * The anonymous subclass keeps List<Artist> at runtime so Gson produces Artist elements when
	 * reading from the stream.
	 */
	private static final TypeToken<List<Artist>> ARTIST_LIST_TYPE = new TypeToken<List<Artist>>() {
	};
	private Menu menu;
	/**
	 * Stays null when the download throws, since it is assigned only inside the try block.
	 */
	BinderData bindingData;
	/**
	 * Assigned in onCreateOptionsMenu; onPositiveButtonClicked attaches it to the swapped item
	 * after a search.
	 */
	MenuItem.OnMenuItemClickListener clearSearch;

	private ProgressBar progressBar1;
	MediaPlayerService mService;
	/**
	 * True between onServiceConnected and unbinding; onStop checks it so that unbindService is
	 * called only on a live binding.
	 */
	boolean mBound = false;
	RightPaneFragment rightPane;
	
	App app;

	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
			ChartsActivity.this.mService = binder.getService();
			mBound = true;
			rightPane.setService(mService);
			// An empty path means no active song, so the pane shows the song's details only when
			// one is playing.
			if (!"".equals(app.ActiveSong().Path())) {
				rightPane.update(app.ActiveSong().Title(), app.ActiveSong()
						.Cover(), app.ActiveSong().Artist(), app.ActiveSong()
						.Duration(), app.ActiveSong().Path(), true);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			// Only the flag changes; the pane keeps the last service reference it was given.
			mBound = false;
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// Bind to MediaPlayerService
		Intent intent = new Intent(this, MediaPlayerService.class);
		// Bound on each start and released in onStop, so the connection lasts while the activity
		// is visible.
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
	protected void onPause(){
		super.onPause();
		// Sets the animation pair used as the activity goes to the background.
		overridePendingTransition(R.anim.activity_open_scale,
				R.anim.activity_close_translate);

	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Unlike ArtistsActivity, nothing is read from the intent; the list comes only from the
		// network request below.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.artists);
		overridePendingTransition(R.anim.activity_open_translate,
				R.anim.activity_close_scale);
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#222125")));
		getSupportActionBar().setTitle("");
		TextView titleTextView = (TextView) LayoutInflater.from(this).inflate(
				R.layout.title, null);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		titleTextView.setText("Artists");
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(titleTextView, params);
		// menus on both sides, touch anywhere to open
		getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		 overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		getSlidingMenu().setSecondaryMenu(R.layout.menu_frame_two);
		// Adds a shadow on the edge of the right-hand menu, which holds rightPane after the
		// transaction below.
		getSlidingMenu().setSecondaryShadowDrawable(R.drawable.shadowright);
		app = (App)this.getApplicationContext();
		
		rightPane = new RightPaneFragment(app, this);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame_two, rightPane).commit();
	
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);

		final String ENDPOINT = "http://songs.example/kpop-karaoke/s/get-artists.php";

		OkHttpClient client = new OkHttpClient();
		try {
			// In this OkHttp API, open(URL) returns a standard HttpURLConnection, so the usual
			// request properties and streams apply.
			HttpURLConnection connection = client.open(new URL(ENDPOINT));
			// 60 * 60 * 6 = 21600 seconds, sent as "max-stale=21600" so a cached response past its
			// freshness by up to that long can still be accepted.
			int maxStale = 60 * 60 * 6; // tolerate 6 hours stale
			connection.addRequestProperty("Cache-Control", "max-stale="
					+ maxStale);
			// Cache use must be on for the max-stale header to allow a cached copy to answer
			// instead of the network.
			connection.setUseCaches(true);
			// The request is made here; a network or HTTP failure throws IOException and skips all
			// adapter and listener setup below.
			InputStream is = connection.getInputStream();
			InputStreamReader reader = new InputStreamReader(is);
			// Gson reads straight from the response stream, so the whole body is parsed before the
			// list is built.
			final List<Artist> artists = GSON.fromJson(reader,
					ARTIST_LIST_TYPE.getType());

			bindingData = new BinderData(ChartsActivity.this, artists);

			list = (ListView) findViewById(R.id.list);
			Log.i("BEFORE", "<<------------- Before SetAdapter-------------->>");
			list.setAdapter(bindingData);
			Log.i("AFTER", "<<------------- After SetAdapter-------------->>");

			// Click event for single list row
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					// The listener captures the final artists list from the successful download
					// and maps the tapped position to the artist's id, gender and name.
					new GetArtistSongsAsynkTask(ChartsActivity.this,
							artists.get(position).ART_ID,
							artists.get(position).ART_GENDER,
							artists.get(position).ART_NAME,
							progressBar1).execute((Void) null);
				}
			});

		} catch (MalformedURLException e) {
			// MalformedURLException is a subclass of IOException and must be caught first; both
			// branches only print the trace, leaving an empty list on screen.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The AdView is added to the layout whatever showAds() returns; only the ad request
		// depends on it.
		LinearLayout ad = (LinearLayout) findViewById(R.id.ads);
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		ad.addView(adView);
		if(app.showAds()){
			AdRequest adRequest = new AdRequest.Builder().build();
    	    adView.loadAd(adRequest);
		}
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:

			// The home button opens or closes the sliding menu rather than navigating up.
			this.toggle();
			return true;
		default:

			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Hides the progress bar that a started song task was given, once the activity is back in
		// front.
		progressBar1.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuItem.OnMenuItemClickListener search = new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// The dialog's buttons call back into this activity through the
				// ISimpleDialogListener methods.
				FindOnDialogFragment
						.createBuilder(ChartsActivity.this,
								getSupportFragmentManager())
						.setTitle("Search").setMessage("message")
						.setPositiveButtonText("Search")
						.setNegativeButtonText("Cancel").show();
				return false;
			}
		};
		// Undoes a search: clears the adapter filter, then replaces item 0, the id that
		// menu.add(title) assigns, with the search item again.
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

		// Stored for onPositiveButtonClicked, which must swap the item but receives no menu
		// argument.
		this.menu = menu;

		return true;

	}

	@Override
	public void onPositiveButtonClicked(int requestCode, String keyword) {
		// Without a downloaded list there is nothing to filter, and nothing changes.
		if (bindingData == null) return;
		bindingData.filter(keyword);
		// After filtering, the search item is replaced by a remove icon wired to clearSearch, so
		// the next tap restores the full list.
		getSupportActionBar().setTitle("Search");
		menu.removeItem(0);
		menu.add("Search").setOnMenuItemClickListener(clearSearch)
				.setIcon(R.drawable.content_remove)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
						| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
	}

	/**
	 * Cancelling keeps the current filter and menu item as they are.
	 */
	@Override
	public void onNegativeButtonClicked(int requestCode) {

	}
}
