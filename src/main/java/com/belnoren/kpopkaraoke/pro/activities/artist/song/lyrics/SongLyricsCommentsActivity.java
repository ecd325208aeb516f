/*
 * Shows a comments screen for one song. It reads a JSON list of songs from the launching intent
 * and shows the first song's artist and title. It also builds a six-cell grid of that song's
 * counts, and tapping a cell opens a small dialog with the matching count over a dimmed
 * background. The activity binds to MediaPlayerService in onCreate and in each onStart, keeps the
 * bound service in mService, and unbinds in onStop while mBound is set. The action bar's home
 * button opens and closes the sliding menu.
 */
package com.belnoren.kpopkaraoke.pro.activities.artist.song.lyrics;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.belnoren.kpopkaraoke.pro.App;
import com.belnoren.kpopkaraoke.pro.CustomGridViewAdapter;
import com.belnoren.kpopkaraoke.pro.Item;
import com.belnoren.kpopkaraoke.pro.MediaPlayerService;
import com.belnoren.kpopkaraoke.pro.R;
import com.belnoren.kpopkaraoke.pro.activities.SecondaryActivity;
import com.belnoren.kpopkaraoke.pro.dialogs.SongLyricsRankingDialog;
import com.belnoren.kpopkaraoke.pro.dialogs.SongLyricsThumbDownsDialog;
import com.belnoren.kpopkaraoke.pro.dialogs.SongLyricsThumbUpsDialog;
import com.belnoren.kpopkaraoke.pro.dialogs.SongLyricsVideosDialog;
import com.belnoren.kpopkaraoke.pro.dialogs.SongLyricsViewsDialog;
import com.belnoren.kpopkaraoke.pro.entities.ArtistSong;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "NewApi", "CutPasteId" })
public class SongLyricsCommentsActivity extends SecondaryActivity{

	// One Gson and one TypeToken are shared by all instances. The anonymous TypeToken subclass
	// keeps the generic List<ArtistSong> type, so Gson builds ArtistSong elements instead of
	// generic maps.
	private static final Gson GSON = new Gson();
	private static final TypeToken<List<ArtistSong>> ARTIST_SONG_LIST_TYPE = new TypeToken<List<ArtistSong>>() {};
	App app;

	// Raw JSON taken from the intent extras, parsed into artistSongs in onCreate.
	String songJson;
	List<ArtistSong> artistSongs;

	@Override 
	protected void onPause() {
		super.onPause();
		// Called in onPause, so these animations apply to the transition that runs as this
		// activity leaves the screen.
		overridePendingTransition(R.anim.activity_open_scale,R.anim.activity_close_translate);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The launching intent must carry extras. Without any, getExtras() returns null and this
		// line throws before the activity is set up.
		// Expected to be a JSON array of ArtistSong with at least one element, since everything
		// below reads only index 0.
		songJson = getIntent().getExtras().getString("songJson");
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.song_lyrics_comments);
		
		Intent intent= new Intent(this,MediaPlayerService.class);
		// Binding finishes asynchronously, so mService stays null until onServiceConnected runs.
		// onStart binds again with the same mConnection.
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		
		app = (App) this.getApplicationContext();

		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#222125")));
		getSupportActionBar().setTitle("");
		TextView customTitleView = (TextView) LayoutInflater.from(this).inflate(R.layout.title, null);
		// MATCH_PARENT in both directions with CENTER gravity lets the custom title fill the bar
		// and sit centered in it.
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		customTitleView.setText("Comments");
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(customTitleView, lp);

		// full-screen touch mode for the sliding menu
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		setSlidingActionBarEnabled(true);

		// The layout's tvCondition and tvCity views hold the artist name and the song title.
		artistNameTextView = (TextView) findViewById(R.id.tvCondition);
		songNameTextView = (TextView) findViewById(R.id.tvCity);

		//GridView
		Bitmap videoIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.song_videos);
		// The six icons are decoded once here and handed to the grid items below.
		Bitmap viewIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.views);
		Bitmap thumbupIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.thumbup);
		Bitmap thumbdownIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.thumbdown);
		Bitmap commentsIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.comments);
		Bitmap rankIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.rankings);

		gridView = (GridView) findViewById(R.id.gridView1);

		// Only element 0 of the parsed list is used. If songJson is null, Gson returns null; if
		// the array is empty, get(0) throws. Either way the lines below fail.
		artistSongs = GSON.fromJson(songJson, ARTIST_SONG_LIST_TYPE.getType());
		artistNameTextView.setText(artistSongs.get(0).ART_NAME);
		songNameTextView.setText(artistSongs.get(0).SNG_TITLE);
		// Insertion order fixes the grid positions: 0 videos, 1 views, 2 thumbup, 3 thumbdown, 4
		// the comments count tagged "lyrics", 5 rankings. The tag (second argument) is what the
		// click listener checks, and no branch there tests for "lyrics".
		gridArray.add(new Item(videoIcon, "videos", String.valueOf(artistSongs.get(0).SNG_VIDEOS)));
		gridArray.add(new Item(viewIcon, "views", String.valueOf(artistSongs.get(0).SNG_VIEWS)));
		gridArray.add(new Item(thumbupIcon, "thumbup", String.valueOf(artistSongs.get(0).SNG_THUMBUP)));
		gridArray.add(new Item(thumbdownIcon, "thumbdown", String.valueOf(artistSongs.get(0).SNG_THUMBDOWN)));
		gridArray.add(new Item(commentsIcon, "lyrics", String.valueOf(artistSongs.get(0).SNG_COMMENTS)));
		gridArray.add(new Item(rankIcon, "rankings", String.valueOf(artistSongs.get(0).SNG_SCORE)));

		// The adapter reads gridArray, so the tap position and the list index line up.
		customGridAdapter = new CustomGridViewAdapter(this, R.layout.song_grid_item, gridArray);
		gridView.setAdapter(customGridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// The tapped position indexes gridArray directly. For example, position 2 gives
				// the thumbup item.
				String tag = gridArray.get(position).getTag();

				if (tag == "views") {
					// Each dialog gets its count as text. The window is made transparent and
					// cancelable by an outside tap, then shown. After that its attributes get
					// dimAmount 0.8 with FLAG_DIM_BEHIND, which darkens the activity behind to 80
					// percent.
					SongLyricsViewsDialog viewsDialog=new SongLyricsViewsDialog(SongLyricsCommentsActivity.this, String.valueOf(artistSongs.get(0).SNG_VIEWS));
					viewsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					viewsDialog.setCanceledOnTouchOutside(true);
					viewsDialog.show();
					WindowManager.LayoutParams lp = viewsDialog.getWindow().getAttributes();
					lp.dimAmount=0.8f;
					viewsDialog.getWindow().setAttributes(lp);
					viewsDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				}
				else if (tag == "comments") {
					Intent intent = new Intent();
					// Opens another instance of this same activity on top of the current one.
					intent.setClass(SongLyricsCommentsActivity.this, SongLyricsCommentsActivity.class); 
					startActivity(intent);			
				}
				else if (tag == "thumbup") {
					SongLyricsThumbUpsDialog thumbUpsDialog=new SongLyricsThumbUpsDialog(SongLyricsCommentsActivity.this, String.valueOf(artistSongs.get(0).SNG_THUMBUP));
					thumbUpsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					thumbUpsDialog.setCanceledOnTouchOutside(true);
					thumbUpsDialog.show();
					WindowManager.LayoutParams lp = thumbUpsDialog.getWindow().getAttributes();
					lp.dimAmount=0.8f;
					thumbUpsDialog.getWindow().setAttributes(lp);
					thumbUpsDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				}
				else if (tag == "rankings") {
					SongLyricsRankingDialog rankingsDialog=new SongLyricsRankingDialog(SongLyricsCommentsActivity.this, String.valueOf(artistSongs.get(0).SNG_SCORE));
					rankingsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					rankingsDialog.setCanceledOnTouchOutside(true);
					rankingsDialog.show();
					WindowManager.LayoutParams lp = rankingsDialog.getWindow().getAttributes();
					lp.dimAmount=0.8f;
					rankingsDialog.getWindow().setAttributes(lp);
					rankingsDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				}
				else if (tag == "thumbdown") {
					SongLyricsThumbDownsDialog thumbDownsDialog=new SongLyricsThumbDownsDialog(SongLyricsCommentsActivity.this, String.valueOf(artistSongs.get(0).SNG_THUMBDOWN));
					thumbDownsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					thumbDownsDialog.setCanceledOnTouchOutside(true);
					thumbDownsDialog.show();
					WindowManager.LayoutParams lp = thumbDownsDialog.getWindow().getAttributes();
					lp.dimAmount=0.8f;
					thumbDownsDialog.getWindow().setAttributes(lp);
					thumbDownsDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				}
				else if ((tag == "videos") && (artistSongs.get(0).SNG_VIDEOS == 0)) {
					SongLyricsVideosDialog videosDialog=new SongLyricsVideosDialog(SongLyricsCommentsActivity.this, String.valueOf(artistSongs.get(0).SNG_VIDEOS));
					videosDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					videosDialog.setCanceledOnTouchOutside(true);
					videosDialog.show();
					WindowManager.LayoutParams lp = videosDialog.getWindow().getAttributes();
					lp.dimAmount=0.8f;
					videosDialog.getWindow().setAttributes(lp);
					videosDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				}


			}
		});

	}

	// Set only in onServiceConnected. It keeps its last value after a disconnect.
	MediaPlayerService mService;
	// Guards unbindService in onStop, so there is no unbind when the service never connected or
	// has already disconnected.
	boolean mBound = false;
	TextView artistNameTextView;
	TextView songNameTextView;
	// Filled once in onCreate. It is the list the adapter and the click listener share.
	ArrayList<Item> gridArray = new ArrayList<Item>();
	/** Defines callbacks for service binding, passed to bindService() */
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className,
				IBinder service) {
			// Bound to MediaPlayerService, cast the IBinder and get the service instance
			MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
			mService = binder.getService();
			mBound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			// Only the flag is cleared; mService still points to the old instance.
			mBound = false;
		}
	};
	CustomGridViewAdapter customGridAdapter;
	GridView gridView;
	@Override
	protected void onStop() {
		super.onStop();
		// Clearing mBound after unbinding keeps a second onStop from unbinding again.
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
		// Binds on every start, as the counterpart of the unbind in onStop.
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	@SuppressLint("NewApi") 
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu items are inflated here. Returning true still lets the menu built by super be
		// shown.
		super.onCreateOptionsMenu(menu);

		return true;
	}

	/**    
	 * Called when user click menu item.    
	 * The method part of Activity.    
	 */    
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) { 
		switch (menuItem.getItemId()) {  
		//Respond to the action bar's Up/Home button    
		case android.R.id.home:    
			// Opens the sliding menu when it is closed and closes it when it is open. Every other
			// item id falls through to super.
			toggle();
			return true; 
		}   
		return super.onOptionsItemSelected(menuItem);   
	}
	
}
