/*
 * Shows the device's music albums in a grid, with sliding menus on both sides and a right-hand
 * pane linked to the media player service. onCreate builds the action bar title, the menus and the
 * pane, then starts a background task. The task's onPreExecute creates a loader over the
 * MediaStore album table, its doInBackground fills gridArray through initLayout, and its
 * onPostExecute attaches the grid adapter and the click handlers. The service is bound in onStart
 * and unbound in onStop. Once the service connects, the pane receives it and, if a song is active,
 * that song's details. Tapping an album starts a song lookup for it, and a long press opens an
 * album detail dialog.
 */
package com.belnoren.kpopkaraoke.pro.activities;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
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
import com.belnoren.kpopkaraoke.pro.AlbumGridItem;
import com.belnoren.kpopkaraoke.pro.AlbumGridViewAdapter;
import com.belnoren.kpopkaraoke.pro.App;
import com.belnoren.kpopkaraoke.pro.GetSongsByAlbumAsynkTask;
import com.belnoren.kpopkaraoke.pro.MediaPlayerService;
import com.belnoren.kpopkaraoke.pro.R;
import com.belnoren.kpopkaraoke.pro.RightPaneFragment;
import com.belnoren.kpopkaraoke.pro.dialogs.AlbumViewDialog;

import java.util.ArrayList;

@SuppressLint({ "NewApi", "UseSparseArrays" })
public class MyLibraryActivity  extends SecondaryActivity {

	// Created only in onPostExecute, and both grid listeners read items back from it by position,
	// so it stays null until the album load finishes.
	AlbumGridViewAdapter customGridAdapter;
	GridView gridView;
	// Filled on the worker thread by initLayout and handed to the adapter afterwards; initLayout
	// only ever adds to it.
	ArrayList<AlbumGridItem> gridArray = new ArrayList<AlbumGridItem>();
	
	// Assigned in the task's onPreExecute and read in initLayout on the worker thread.
	CursorLoader albumCursorLoader;
	MediaPlayerService mService;
	// True only between a successful connection and either a disconnect or the unbind in onStop,
	// so onStop never unbinds a connection that was never made.
	boolean mBound = false;

	private AdView adView;

	// The application object, cast in onCreate; it supplies the active song and the ad setting.
	App app;
	private ProgressBar progressBar1;
	// Created in onCreate and placed in the secondary sliding menu; the service connection pushes
	// the service and the active song into it.
	RightPaneFragment rightPane;
	
	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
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
	
	 /** Defines callbacks for service binding, passed to bindService() */
    private ServiceConnection mConnection = new ServiceConnection() {
    	 
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
        	Log.i("aa", "!@!!!service connection - 1");
            // We've bound to MediaPlayerService, cast the IBinder and get the service instance
            MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;
        	
            // The pane gets the service before any song details are pushed to it.
            rightPane.setService(mService);
            
            // An empty path means no song is active, and the pane is left as it is; otherwise it
            // receives the song's title, cover, artist, duration and path, with the last flag set
            // to true.
            if (!"".equals(app.ActiveSong().Path())) {
            	rightPane.update(
        				app.ActiveSong().Title(), 
        				app.ActiveSong().Cover(), 
        				app.ActiveSong().Artist(), 
        				app.ActiveSong().Duration(), 
        				app.ActiveSong().Path(), true);
            }
        }
 
        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Only the flag is cleared; mService still holds its last reference.
            mBound = false;
        }
    };
	
	@Override
    protected void onStart() {
        super.onStart();
        // Bind to MediaPlayerService
        Intent intent = new Intent(this, MediaPlayerService.class);
        // Each start binds again to match the unbind in onStop; the result arrives later through
        // mConnection.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.my_library);
        
        Intent intent = new Intent(this, MediaPlayerService.class);
        // Connection callbacks run on the main thread, so they cannot fire before this method
        // finishes assigning app and rightPane below.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        
        // The title is a custom TextView inflated from the title layout, filling the bar with its
        // text centred.
        TextView titleTextView = (TextView)LayoutInflater.from(this).inflate(R.layout.title, null);
	    ActionBar.LayoutParams titleLayoutParams = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);

	    titleTextView.setText(getResources().getString(R.string.left_pane_my_library));
	    getSupportActionBar().setDisplayShowCustomEnabled(true);
	    getSupportActionBar().setCustomView(titleTextView,titleLayoutParams);
        
        // Menus on both sides, opened by touching anywhere
        getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
 		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

 		// The right-hand menu holds menu_frame_two, which the fragment transaction below fills
 		// with rightPane.
 		getSlidingMenu().setSecondaryMenu(R.layout.menu_frame_two);
 		getSlidingMenu().setSecondaryShadowDrawable(R.drawable.shadowright);

 		app = (App)getApplicationContext();

 		rightPane = new RightPaneFragment(app,this);

 		getSupportFragmentManager()
 		.beginTransaction()
 		.replace(R.id.menu_frame_two, rightPane)
 		.commit();

 		setSlidingActionBarEnabled(true);
		
		progressBar1 = (ProgressBar)findViewById(R.id.progressBar1);
		gridView=(GridView) findViewById(R.id.gridView1);
		
		// Album loading starts here, and the grid has no adapter until onPostExecute runs.
		new GetAudioListAsynkTask(MyLibraryActivity.this).execute((Void) null);
		
		// The banner is created and added to the ads layout only when the app says to show ads.
		if(app.showAds()){
 			LinearLayout layout = (LinearLayout) findViewById(R.id.ads);
 			adView = new AdView(this);
 			adView.setAdSize(AdSize.BANNER);
 			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
 			layout.addView(adView);
 			
 			AdRequest adRequest = new AdRequest.Builder()
 			.build();
 			
 			adView.loadAd(adRequest);
 		}
	}
	
	// Projection that asks for every column of the album table.
	String[] STAR = { "*" };
	// Runs on the worker thread from doInBackground. loadInBackground queries synchronously, and
	// each row becomes an AlbumGridItem built from id, album art, album title and artist, in that
	// order, read by column name. A null cursor adds nothing, and an empty cursor is closed with
	// nothing added.
	private void initLayout() {
		Cursor  albumCursor = albumCursorLoader.loadInBackground();
        if (albumCursor != null) {
        	if (albumCursor.moveToFirst()) {
                do {
                	gridArray.add(new AlbumGridItem(
                			albumCursor.getString(albumCursor.getColumnIndex(MediaStore.Audio.Albums._ID)),
                			albumCursor.getString(albumCursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART)),
							albumCursor.getString(albumCursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM)),
							albumCursor.getString(albumCursor.getColumnIndex(MediaStore.Audio.Albums.ARTIST))
							));
                } while (albumCursor.moveToNext());
            }
            albumCursor.close();
        }
	}
	
	// Queries the given content URI for its DATA column only and returns that column's value from
	// the first row.
	public String getRealPathFromURI(Uri contentUri) {
	    String[] proj = { MediaStore.Audio.Media.DATA };
	    Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
	    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
	    cursor.moveToFirst();
	    return cursor.getString(column_index);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Hidden on every resume; album taps hand this same bar to GetSongsByAlbumAsynkTask.
		this.progressBar1.setVisibility(View.INVISIBLE);
	}
	
	private class GetAudioListAsynkTask extends AsyncTask<Void, Void, Boolean> {
		/**
		 * The activity that starts the task, used for the loader and the adapter.
		 */
		private Context context;
        public GetAudioListAsynkTask(Context context){
            this.context=context;
        }
		@Override
		protected void onPreExecute(){
			// onPreExecute runs on the UI thread before doInBackground, so albumCursorLoader is
			// assigned before initLayout reads it.
			albumCursorLoader = new CursorLoader(
				context,
				MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, 
				STAR, 
				null, 
				null,
				null);
			
		    super.onPreExecute();
		}
		
		@Override
		protected Boolean doInBackground(Void... arg0) {
			// onPostExecute ignores this value and builds the grid from whatever items were added
			// before any exception.
			Boolean result = true;
			try {
				
				initLayout();
				
			} catch (Exception e) {
				result = false;
			}
			return result;
			
		}

		@Override
		protected void onPostExecute(Boolean result) {
			 // Built on the UI thread after the worker has finished filling gridArray, so the
			 // adapter receives the complete list.
			 customGridAdapter = new AlbumGridViewAdapter(context, R.layout.album_grid_item, gridArray);
		      
		     gridView.setAdapter(customGridAdapter);
		     
		     gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

		    	 @Override
		    	 public boolean onItemLongClick(AdapterView<?> arg0, View v,
		    	   int position, long arg3) {
		    		 
		    		 // The dialog receives the pressed album's image, title and artist.
		    		 final AlbumViewDialog albumViewDialog = new AlbumViewDialog(MyLibraryActivity.this,
		    		    	customGridAdapter.getItem(position).getImage(),
		    		    	customGridAdapter.getItem(position).getTitle(),
		    		    	customGridAdapter.getItem(position).getArtist());
			   
		    		 albumViewDialog.show();
					 
					albumViewDialog.setCanceledOnTouchOutside(true);

					// Dim the screen behind the dialog
	                WindowManager.LayoutParams lp = albumViewDialog.getWindow().getAttributes();
	                // dimAmount runs from 0, no dimming, to 1, fully dark, so 0.7 leaves the
	                // content faintly visible.
	                lp.dimAmount=0.7f;
	                albumViewDialog.getWindow().setAttributes(lp);
	                // FLAG_DIM_BEHIND is what makes the window apply the dimAmount set above.
	                albumViewDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);	 
	                // Returning true consumes the long press, so no item click follows it.
	                return true;
	    		 }
	    		});
		     
			 gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			       @Override
			       public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			    	   
			    	   // Passes the album's id, image, title and artist, plus the shared progress
			    	   // bar, to GetSongsByAlbumAsynkTask for that album's songs.
			    	   new GetSongsByAlbumAsynkTask(
								MyLibraryActivity.this, 
								customGridAdapter.getItem(position).getId(),
								customGridAdapter.getItem(position).getImage(),
								customGridAdapter.getItem(position).getTitle(),
								customGridAdapter.getItem(position).getArtist(),
								progressBar1).execute((Void) null);
			        
			    
			       }
			     });
			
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
	          		
	                // Returning false leaves the click to the usual menu handling.
	                return false;
	          }
	      };
	      // Shown in the action bar, with its text, when there is room.
	      menu.add("Search").setOnMenuItemClickListener(search).setIcon(R.drawable.action_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
	      
	      return true;
	    }
}
