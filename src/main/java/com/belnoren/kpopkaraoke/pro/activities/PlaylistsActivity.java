/*
 * Lists the user's saved playlists from the local database and hosts a sliding right pane that is
 * bound to MediaPlayerService. Tapping a playlist loads its songs from the database and passes
 * them to PlaylistPageActivity; a long press opens PlaylistViewDialog for that playlist. The
 * action bar's Create and Search items, and the empty-state Create button, open a
 * FindOnDialogFragment. Its positive-button callback either filters the adapter (request code
 * SEARCH) or stores a new playlist and rebuilds the adapter. The service is bound in onCreate and
 * onStart and unbound in onStop while mBound is set.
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
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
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
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.belnoren.kpopkaraoke.pro.App;
import com.belnoren.kpopkaraoke.pro.DatabaseHandler;
import com.belnoren.kpopkaraoke.pro.FindOnDialogFragment;
import com.belnoren.kpopkaraoke.pro.ISimpleDialogCancelListener;
import com.belnoren.kpopkaraoke.pro.ISimpleDialogListener;
import com.belnoren.kpopkaraoke.pro.LocalSong;
import com.belnoren.kpopkaraoke.pro.MediaPlayerService;
import com.belnoren.kpopkaraoke.pro.Playlist;
import com.belnoren.kpopkaraoke.pro.PlaylistBinderData;
import com.belnoren.kpopkaraoke.pro.R;
import com.belnoren.kpopkaraoke.pro.RightPaneFragment;
import com.belnoren.kpopkaraoke.pro.dialogs.PlaylistViewDialog;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi") public class PlaylistsActivity extends SecondaryActivity implements ISimpleDialogListener, ISimpleDialogCancelListener {

	   /**
	    * Becomes true only in onServiceConnected; onStop checks it so unbindService runs only
	    * while a connection is held, then clears it.
	    */
	   boolean mBound = false;

   MediaPlayerService mService;

	   /**
	    * Once connected, hands the service to the right pane and, if the app's active song has a
	    * non-empty path, fills the pane with that song's title, cover, artist, duration and path;
	    * relies on app and rightPane having been assigned in onCreate.
	    */
	   private ServiceConnection mConnection = new ServiceConnection() {

			@Override
		   public void onServiceConnected(ComponentName className, 
		           IBinder service) {
			   Log.i("aa","service connection - 1" );
		       // We've bound to the service, cast the IBinder and get the service instance
		       MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
		       mService = binder.getService();
		       mBound = true;
		       rightPane.setService(mService);
		       // An empty path means there is no active song, so the pane keeps its default
		       // content.
		       if(!"".equals(app.ActiveSong().Path())){
					rightPane.update(app.ActiveSong().Title(), app.ActiveSong().Cover(), app.ActiveSong().Artist(), app.ActiveSong().Duration(),app.ActiveSong().Path(),true);
		       }
		   }

			@Override
		   public void onServiceDisconnected(ComponentName className) {
		       mBound = false;
		   }
	};
    RightPaneFragment rightPane;

    /**
     * Backs the adapter; list positions index straight into it, so it must be replaced together
     * with bindingData, as onPositiveButtonClicked does.
     */
    List<Playlist> playlists; 

    private Menu menu;
	ListView list;
	PlaylistBinderData bindingData;
    ProgressBar progressBar1;
	
	   @Override
		    protected void onPause() {
				super.onPause();
				// Sets the transition used as this screen leaves the foreground.
				overridePendingTransition(R.anim.activity_open_scale,R.anim.activity_close_translate);
			}
		   
		   @Override
		   protected void onStop() {
			   super.onStop();
			      // Releases the binding made in onStart or onCreate and marks it gone, so a later
			      // onStop does not unbind twice.
			      if (mBound) {
			            unbindService(mConnection);
			            mBound = false;
			        }
		   }
		   @Override
		   protected void onStart() {
		       super.onStart();
		       Intent intent = new Intent(this, MediaPlayerService.class);
		       bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

		   }	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playlists);
        Intent intent = new Intent(this, MediaPlayerService.class);
        // Binds as soon as the activity is created; onStart binds again on every return to the
        // foreground.
        bindService(intent, mConnection,Context.BIND_AUTO_CREATE);
		overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_close_scale);
	     getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#222125")));
	     getSupportActionBar().setTitle("");
	     LayoutInflater inflator = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    TextView v = (TextView)inflator.inflate(R.layout.title, null);
	     ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT,ActionBar.LayoutParams.FILL_PARENT,Gravity.CENTER);
	        v.setText("Playlists");
	     
	     //assign the view to the actionbar
	     this.getSupportActionBar().setDisplayShowCustomEnabled (true);
	     this.getSupportActionBar().setCustomView(v,params);
         // menus on both sides
         getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
         // open by touching anywhere on the screen
         getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
         overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
 		getSlidingMenu().setSecondaryMenu(R.layout.menu_frame_two);
 		getSlidingMenu().setSecondaryShadowDrawable(R.drawable.shadowright);
 		// app must be set before the pane is built and before the service callback reads the
 		// active song.
 		app = ((App) getApplicationContext());
 		app.CurrentView(this.getClass().getSimpleName());
 		rightPane = new RightPaneFragment(app,this);
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.menu_frame_two, rightPane)
				.commit();
		setSlidingActionBarEnabled(true);
 		progressBar1 =  (ProgressBar) findViewById(R.id.progressBar1);
		db = new DatabaseHandler(this);
		// Loads every stored playlist once here; the list is reloaded only after a playlist is
		// created.
		playlists  = db.getAllPlaylists();
		bindingData = new PlaylistBinderData(this, playlists, false);  
		list = (ListView) findViewById(R.id.list);
		list.setAdapter(bindingData);
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				   Intent intent = new Intent();
			        intent.setClass(PlaylistsActivity.this, PlaylistPageActivity.class);
			        // Passes the playlist's name and id, plus its songs read through a fresh
			        // DatabaseHandler as a parcelable list, so the next screen gets the songs
			        // without querying first.
			        intent.putExtra("playlistName", playlists.get(position).getName());
			        intent.putExtra("playlistId", playlists.get(position).getID());
			        DatabaseHandler db1 = new DatabaseHandler(PlaylistsActivity.this);
			        ArrayList<LocalSong> playlistSongs  = db1.getPlaylistSongs( playlists.get(position).getID());
			        intent.putParcelableArrayListExtra( "playlistSongs", playlistSongs);
			        startActivity(intent);
			}
		});
		list.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The dialog receives progressBar1 so it can show progress on this screen.
				PlaylistViewDialog playlistViewDialog=new PlaylistViewDialog(PlaylistsActivity.this,playlists.get(position).getID(), playlists.get(position).getName() ,progressBar1);

				playlistViewDialog.show();
				playlistViewDialog.setCanceledOnTouchOutside(true);
				WindowManager.LayoutParams lp = playlistViewDialog.getWindow().getAttributes();
				// A dim amount of 0.8 darkens the screen behind the dialog to 80%; FLAG_DIM_BEHIND
				// is added so the dim actually applies.
				lp.dimAmount=0.8f;
				playlistViewDialog.getWindow().setAttributes(lp);
				playlistViewDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				// Returning true consumes the long press so the item click listener does not also
				// open the playlist page.
				return true;
			}
		});
		// Chooses the list layout when at least one playlist exists; with zero playlists the empty
		// layout and its Create button are shown instead.
		if(playlists.size() > 0){
			LinearLayout playlistsLayout = (LinearLayout) findViewById(R.id.playlistsLayout);
			playlistsLayout.setVisibility(View.VISIBLE);
		}
		else{
		        Button b = (Button) findViewById(R.id.createButton);
		        b.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// No request code is set, so onPositiveButtonClicked treats the result as
						// a new playlist name rather than a search.
						FindOnDialogFragment.createBuilder(PlaylistsActivity.this, getSupportFragmentManager())
			            .setTitle("New Playlist")
			            .setMessage("message")
			            .setPositiveButtonText("Create")
			            .setNegativeButtonText("Cancel")
			            .show();
						
					}
		    	});	
			LinearLayout emptyLayout = (LinearLayout) findViewById(R.id.emptyLayout);
			emptyLayout.setVisibility(View.VISIBLE);
		}
		 LinearLayout layout = (LinearLayout)findViewById(R.id.ads);
			// Create a view
			adView = new AdView(this);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			layout.addView(adView);
			// Show the ad banner
			if(app.showAds()){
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
	private AdView adView;
	
	App app;

	DatabaseHandler db;
	/**
	 * Built in onCreateOptionsMenu and attached to the Search item after a filter is applied;
	 * clicking it removes the filter and restores the search listener and icon.
	 */
	MenuItem.OnMenuItemClickListener clearSearch;
	/**
	 * Request code that marks the search dialog, so onPositiveButtonClicked can tell a search
	 * keyword from a new playlist name.
	 */
	private static final int SEARCH = 1;
	    @Override
		    public boolean onCreateOptionsMenu(final com.actionbarsherlock.view.Menu menu) {
		        super.onCreateOptionsMenu(menu);
		        
		        final MenuItem.OnMenuItemClickListener search = 
		            new MenuItem.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {
		                    
							FindOnDialogFragment.createBuilder(PlaylistsActivity.this, getSupportFragmentManager())
				            .setRequestCode(SEARCH)
				            .setTitle("Search")
				            .setMessage("message")
				            .setPositiveButtonText("Search")
				            .setNegativeButtonText("Cancel")
				            .show();
						     
							
		                    // Returns false, so the click is not reported as handled.
		                    return false;
						}  
		         };
		         
		         final MenuItem.OnMenuItemClickListener create = 
		        	            new MenuItem.OnMenuItemClickListener() {
		       					@Override
		       					public boolean onMenuItemClick(MenuItem item) {
		       						
		           		FindOnDialogFragment.createBuilder(PlaylistsActivity.this, getSupportFragmentManager())
		           		            .setTitle("New Playlist")
		           		            .setMessage("message")
		           		            .setPositiveButtonText("Create")
		           		            .setNegativeButtonText("Cancel")
		           		            .show();   
		       					
		       						
		       						return false;
		         					}  
		    		         };
		         
		         
		      clearSearch = 
		            new MenuItem.OnMenuItemClickListener() {

						@Override
						public boolean onMenuItemClick(MenuItem item) {
		                 
							// Drops the keyword filter, then switches this same item back to the
							// search listener and search icon.
							bindingData.clearFilter();
		                    item.setOnMenuItemClickListener(search).setIcon(R.drawable.action_search);

						    return false;
						}  
		         };
		         //CREATE PLAYLIST
			menu.add("Create") 
                .setOnMenuItemClickListener(create)
                    .setIcon(R.drawable.action_playlist_add)
                    
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM|MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		    // Search is added only when playlists exist, so when present it sits at index 1 after
		    // Create at index 0.
		    if (playlists.size() >0)
		    {
		        menu.add("Search") 
		                .setOnMenuItemClickListener(search)
		                    .setIcon(R.drawable.action_search)
		                    
		                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM|MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		    }
       // Kept so onPositiveButtonClicked can reach the Search item after a search.
       this.menu = menu;
	        return true;
	        

	    }
       
	@Override
	public void onPositiveButtonClicked(int requestCode,String keyword) {
		if (requestCode == SEARCH) {
			bindingData.filter(keyword);
			// Index 1 is the Search item (Create is added first), whose listener and icon now
			// switch to clearing the filter.
			menu.getItem(1).setOnMenuItemClickListener(clearSearch).setIcon(R.drawable.content_remove);
			return;
		}
    	// Any non-search result creates a playlist named by the keyword with an empty second
    	// field, then reloads all playlists and attaches a new adapter so positions match the new
    	// list.
    	db.addPlaylist(new Playlist(keyword, "") );
    	playlists = db.getAllPlaylists(); 
		bindingData = new PlaylistBinderData(this, playlists, false);  
		list.setAdapter(bindingData);
    	((LinearLayout) findViewById(R.id.emptyLayout)).setVisibility(View.GONE);
		LinearLayout playlistsLayout = (LinearLayout) findViewById(R.id.playlistsLayout);
		playlistsLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Declining the dialog needs no action here.
	 */
	@Override
	public void onNegativeButtonClicked(int requestCode) {
		
	}
	/**
	 * Cancelling the dialog needs no action here.
	 */
	@Override
	public void onCancelled(int requestCode) {
		
	}
}
