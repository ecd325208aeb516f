/*
 * Downloads a JSON list of artists and shows it in a filterable list, with sliding menus and a
 * right-hand pane linked to the media player service. onCreate sets up the action bar, the menus
 * and the pane. It then opens an OkHttp connection that accepts cached answers, parses the body
 * with Gson into Artist objects and binds them through BinderData. Tapping a row starts a song
 * lookup for that artist. The Search menu item opens a dialog: its positive button filters the
 * list and swaps the item for a clear item, and the clear item removes the filter and puts Search
 * back.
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
import android.view.ViewGroup.LayoutParams;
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
public class NewsActivity extends SecondaryActivity implements ISimpleDialogListener   {

	
	ListView list;
	
	/**
	 * Stays null when the download throws an IOException; onPositiveButtonClicked checks for that.
	 */
	BinderData	bindingData;
	/**
	 * Built in onCreateOptionsMenu and attached to the menu item only while a filter is active.
	 */
	MenuItem.OnMenuItemClickListener clearSearch;
	
	/**
	 * A single shared parser. ARTIST_LIST_TYPE carries the full List<Artist> type that Gson needs,
	 * since a plain class literal would lose the element type.
	 */
	private static final Gson GSON = new Gson();
	  private static final TypeToken<List<Artist>> ARTIST_LIST_TYPE =
	      new TypeToken<List<Artist>>() {
	  };
	  
	RightPaneFragment rightPane;
	App app;
	/**
	 * Saved in onCreateOptionsMenu so the dialog callback can swap the menu item; null until the
	 * menu exists.
	 */
	private Menu menu;
	private AdView adView;
	private ProgressBar progressBar1;
	MediaPlayerService mService;
	/**
	 * Lets onStop unbind only while a connection is held.
	 */
	boolean mBound = false;

	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
			mService = binder.getService();
			mBound = true;
			// As on the other screens, the pane gets the service first, and then the active song
			// only when its path is not empty.
			rightPane.setService(mService);
			if (!"".equals(app.ActiveSong().Path())) {
				rightPane.update(app.ActiveSong().Title(), app.ActiveSong().Cover(), app.ActiveSong().Artist(), app.ActiveSong().Duration(), app.ActiveSong().Path(), true);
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
		// Bind to MediaPlayerService
		bindService(new Intent(this, MediaPlayerService.class), mConnection, Context.BIND_AUTO_CREATE);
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
	public void onResume() {
		super.onResume();
		// Hidden on every resume; row taps hand this bar to GetArtistSongsAsynkTask.
		progressBar1.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.artists);
		overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
		
		// Dark bar background with an empty built-in title, because the custom view below shows
		// the title.
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#222125")));
 		getSupportActionBar().setTitle("");
 		
		TextView artistsTextView = (TextView)LayoutInflater.from(this).inflate(R.layout.title, null);
	    ActionBar.LayoutParams artistsLayoutParams = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
	    artistsTextView.setText("Artists");
	    getSupportActionBar().setDisplayShowCustomEnabled(true);
	    getSupportActionBar().setCustomView(artistsTextView,artistsLayoutParams);
		
		// Menus on both sides, opened by touching anywhere
		getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
 		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

 		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
 		
 		getSlidingMenu().setSecondaryMenu(R.layout.menu_frame_two);
 		getSlidingMenu().setSecondaryShadowDrawable(R.drawable.shadowright);

 		app = (App)getApplicationContext();

 		rightPane = new RightPaneFragment(app,NewsActivity.this);

 		getSupportFragmentManager()
 		.beginTransaction()
 		.replace(R.id.menu_frame_two, rightPane)
 		.commit();

 		setSlidingActionBarEnabled(true);
 		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);

	    String ENDPOINT = "http://api.example/kpop-karaoke/s/get-artists.php";
	    OkHttpClient client = new OkHttpClient();
	    try {
	      // client.open returns a standard HttpURLConnection, so the rest of the request uses the
	      // ordinary java.net calls.
	      HttpURLConnection connection = client.open(new URL(ENDPOINT));
	      InputStream is;

	      // Sent as max-stale=21600, that is 60 * 60 * 6 seconds, which lets a cache answer with a
	      // response that has been stale for up to that long.
	      int maxStale = 60 * 60 * 6; // Accept cached data up to 6 hours old
	      connection.addRequestProperty("Cache-Control", "max-stale=" + maxStale);
	      connection.setUseCaches(true);

	      is = connection.getInputStream();
	      final InputStreamReader isr = new InputStreamReader(is);
	      // The body must be a JSON array of artist objects; Gson reads it straight from the
	      // stream reader.
	      final List<Artist> artists = GSON.fromJson(isr, ARTIST_LIST_TYPE.getType());

	    	// BinderData is the list adapter over the parsed artists and also holds the search
	    	// filter.
	    	bindingData = new BinderData(this,artists);

	    	list = (ListView) findViewById(R.id.list);
	    	
	    	Log.i("BEFORE", "<<------------- Before SetAdapter-------------->>");
	    	list.setAdapter(bindingData);
	    	Log.i("AFTER", "<<------------- After SetAdapter-------------->>");

	    	// Each row opens the artist read from the fetched list at that position.
	    	list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	    	    @Override
	    	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    	        // The task receives the artist's ART_ID, ART_GENDER and ART_NAME together with
	    	        // the shared progress bar.
	    	        new GetArtistSongsAsynkTask(NewsActivity.this, artists.get(position).ART_ID, artists.get(position).ART_GENDER, artists.get(position).ART_NAME, progressBar1).execute((Void) null);
	    	    }
	    	});
	    	
	    } catch (MalformedURLException e) {
	        // A bad URL or a failed download is only logged: the list gets no adapter, bindingData
	        // stays null, and the ad setup below still runs.
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    
	    // Here the banner view is always added, and only loading an ad depends on app.showAds().
	    LinearLayout layout = (LinearLayout) findViewById(R.id.ads);
 		adView = new AdView(this);
 		adView.setAdSize(AdSize.BANNER);
 		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
 		layout.addView(adView);
 		
 		if(app.showAds()){
	 		AdRequest adRequest = new AdRequest.Builder()
	 		.build();
	 		
	 		adView.loadAd(adRequest);
 		}
		 
	}
	
	@Override
	 public boolean onOptionsItemSelected(MenuItem item) {
	     // The home button opens or closes the sliding menu; all other items go to the superclass.
	     switch (item.getItemId()) {
	     case android.R.id.home:
	         toggle();
	         return true;
	     default:
	         return super.onOptionsItemSelected(item);
	     }
	 }
	
	 @Override
	  public boolean onCreateOptionsMenu(Menu menu) {

	      super.onCreateOptionsMenu(menu);

	      MenuItem.OnMenuItemClickListener search = new MenuItem.OnMenuItemClickListener() {

	          @Override
	          public boolean onMenuItemClick(MenuItem item) {
	          		
	          		// Opens the search dialog; the entered keyword comes back through
	          		// onPositiveButtonClicked, which this activity implements.
	          		FindOnDialogFragment.createBuilder(NewsActivity.this, getSupportFragmentManager()).setTitle("Search").setMessage("message").setPositiveButtonText("Search").setNegativeButtonText("Cancel").show();
	          		
	                return false;
	          }
	      };
	      
	      // Clears the filter and puts a fresh Search item back. removeItem(0) removes the item
	      // whose id is 0, which is the id that menu.add(title) assigns, so it finds the item
	      // added that way.
	      clearSearch = new MenuItem.OnMenuItemClickListener() {

	          @Override
	          public boolean onMenuItemClick(MenuItem item) {
	          		bindingData.clearFilter();
	          		menu.removeItem(0);
	          		
	          		menu.add("Search").setOnMenuItemClickListener(search).setIcon(R.drawable.action_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
	                return false;
	          }
	      };

	      menu.add("Search").setOnMenuItemClickListener(search).setIcon(R.drawable.action_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
	      // Kept so the dialog callback can replace the item later.
	      this.menu = menu;
	      return true;
	    }
	
	@Override
	public void onPositiveButtonClicked(int requestCode, String keyword) {
		// Without a downloaded list there is nothing to filter, and nothing changes.
		if (bindingData == null) return;
		// Narrows the adapter's rows to the keyword; the item that replaces Search keeps the same
		// title but gets the remove icon and the clearSearch listener.
		bindingData.filter(keyword);
		getSupportActionBar().setTitle("Search");
		menu.removeItem(0);
		menu.add("Search").setOnMenuItemClickListener(clearSearch).setIcon(R.drawable.content_remove).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		
	}

	/**
	 * Cancel leaves both the list and the menu as they are.
	 */
	@Override
	public void onNegativeButtonClicked(int requestCode) {
		
	}
}
