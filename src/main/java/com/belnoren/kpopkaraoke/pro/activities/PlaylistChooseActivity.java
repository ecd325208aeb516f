/*
 * Lists the saved playlists and lets the user open, inspect, create or search them. onCreate loads
 * every playlist from DatabaseHandler into the playlists field and a PlaylistBinderData adapter.
 * It shows either the list layout or an empty layout with a create button. A tap starts
 * PlaylistPageActivity with the playlist's name, id and songs as extras, and a long press opens a
 * PlaylistViewDialog. Create and search both go through FindOnDialogFragment, whose positive
 * button comes back to onPositiveButtonClicked. That method either filters the adapter or inserts
 * a playlist and rebuilds the list. A bound MediaPlayerService is handed to the right sliding pane
 * while the activity is started.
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
import android.view.WindowManager;
import android.widget.AdapterView;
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

@SuppressLint("NewApi")
public class PlaylistChooseActivity  extends SecondaryActivity implements ISimpleDialogListener, ISimpleDialogCancelListener {
	
    /**
     * Filled in by mConnection when the service connects; mBound tells onStop whether there is a
     * binding to release.
     */
    MediaPlayerService mService;
    boolean mBound = false;
	RightPaneFragment rightPane;
    App app;
	ProgressBar progressBar1;
	/**
	 * The click listeners read this field at click time, not a copy taken in onCreate, so rows
	 * keep mapping to the list the current adapter was built from after onPositiveButtonClicked
	 * replaces both.
	 */
	List<Playlist> playlists;
	DatabaseHandler db;
	/**
	 * The adapter is also the target of filter and clearFilter, so search changes only what it
	 * shows, never the playlists field.
	 */
	PlaylistBinderData bindingData;
	ListView list;
	private AdView adView;
    /**
     * Kept from onCreateOptionsMenu so onPositiveButtonClicked can reach the Search item after a
     * search.
     */
    private Menu menu;
    /**
     * Built in onCreateOptionsMenu and null until the options menu has been created.
     */
    MenuItem.OnMenuItemClickListener clearSearch; 
    /**
     * Request code for the search dialog; dialogs opened without it are handled as playlist
     * creation in onPositiveButtonClicked.
     */
    private static final int SEARCH = 1;
    
    @Override
    protected void onPause() 
    {
    	super.onPause();
    	// Sets the animation used as this screen leaves.
    	overridePendingTransition(R.anim.activity_open_scale,R.anim.activity_close_translate);
    }
    
    @Override
	protected void onStop() {
    	super.onStop();
    	// Unbinds only if the connection reported a bound service, and clears the flag so a second
    	// stop does not unbind again.
    	if (mBound) 
    	{
            unbindService(mConnection);
            mBound = false;
        }
    }
 
    @Override
	protected void onStart() {
        super.onStart();
        Intent intent = new Intent(this, MediaPlayerService.class);        
        // Bound on each start and released in onStop, so the right pane gets a live service
        // whenever the activity is visible.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }
    
    @Override  
	  public void onCreate(Bundle savedInstanceState) 
      {  
            super.onCreate(savedInstanceState);  
            setContentView(R.layout.playlist_choose);
            Intent intent = new Intent(this, MediaPlayerService.class);
	        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_close_scale);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#222125")));
            getSupportActionBar().setTitle("");        
	        TextView customView = (TextView)LayoutInflater.from(this).inflate(R.layout.title, null);
	        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
	        customView.setText("Playlists");
	        getSupportActionBar().setDisplayShowCustomEnabled(true);
	        getSupportActionBar().setCustomView(customView, params);
	        getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
	        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	        getSlidingMenu().setSecondaryMenu(R.layout.menu_frame_two);
	        getSlidingMenu().setSecondaryShadowDrawable(R.drawable.shadowright);
	        app = (App) getApplicationContext();
	        // Reports this screen's simple class name to the application object.
	        app.CurrentView(getClass().getSimpleName());
	        rightPane = new RightPaneFragment(app, this);
	        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame_two, rightPane).commit();
	        setSlidingActionBarEnabled(true);
	        progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
	        
	        db = new DatabaseHandler(this);
	        // The playlists are read once here; after this they are reloaded only when a playlist
	        // is created.
	        playlists = db.getAllPlaylists();
	         
	        bindingData = new PlaylistBinderData(this, playlists, false);
	        
	        list = (ListView) findViewById(R.id.list);
	        
	        // Logs the number of playlists loaded.
	        Log.i("aa",String.valueOf(playlists.size()));
	        
	        list.setAdapter(bindingData);
	      
	        list.setOnItemClickListener(new AdapterView.OnItemClickListener() 
	        {
	   	        @Override
	   			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		   	    {  
					Intent intent = new Intent();				
					intent.setClass(PlaylistChooseActivity.this, PlaylistPageActivity.class);					
					// Name and id come from the same position of the current playlists list.
					intent.putExtra("playlistName", playlists.get(position).getName());
					intent.putExtra("playlistId", playlists.get(position).getID());
					// A fresh handler local to the click; it shadows the db field.
					DatabaseHandler db = new DatabaseHandler(PlaylistChooseActivity.this);
					
					// Songs are loaded here and passed as a parcelable extra, so LocalSong must be
					// Parcelable.
					ArrayList<LocalSong> playlistSongs = db.getPlaylistSongs(playlists.get(position).getID());
					
					intent.putParcelableArrayListExtra("playlistSongs", playlistSongs);
					startActivity(intent);
		   		}		   		
		   	});

	        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
		        @Override
		        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		        	
		        	// The dialog gets the playlist's id and name plus this screen's progress bar.
		        	PlaylistViewDialog playlistViewDialog=new PlaylistViewDialog(PlaylistChooseActivity.this, playlists.get(position).getID(), playlists.get(position).getName(), progressBar1);
					 
			        playlistViewDialog.show();
			        playlistViewDialog.setCanceledOnTouchOutside(true);
			        
			        // The window attributes are changed after show(), raising the dim to 0.8 and
			        // enabling the dim flag.
			        WindowManager.LayoutParams lp = playlistViewDialog.getWindow().getAttributes();
			        lp.dimAmount=0.8f;
			        playlistViewDialog.getWindow().setAttributes(lp);
			        playlistViewDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		                    		    	  
		        	// Returning true consumes the long press, so no item click follows it.
		        	return true;
		       }

			
		    });
	        
	        // Chooses which layout to reveal: with 0 playlists the empty layout and its create
	        // button are shown; with 3, the list layout is shown and the create button gets no
	        // listener.
	        if (playlists.size() > 0)
        	{	    	
        		LinearLayout playlistsLayout = (LinearLayout) findViewById(R.id.playlistsLayout);
    	        playlistsLayout.setVisibility(View.VISIBLE);
        	}
	        else
	        {
	        	Button createButton = (Button) findViewById(R.id.createButton);
	        	
	        	createButton.setOnClickListener(new View.OnClickListener() {

	    		    @Override
	    		    public void onClick(View v)
	    		    {
	    		    	// No request code is set, so onPositiveButtonClicked takes the create
	    		    	// branch and uses the entered text as the new playlist name.
	    		    	FindOnDialogFragment.createBuilder(PlaylistChooseActivity.this, getSupportFragmentManager())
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
	        
	        // A banner view is always added to the ads container, but it loads an ad only when
	        // app.showAds() is true.
	        LinearLayout layout=(LinearLayout)findViewById(R.id.ads);
	        
	        adView = new AdView(this);
			  adView.setAdSize(AdSize.BANNER);
			  adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			  layout.addView(adView);
			  
			  if (app.showAds())
			  {
				AdRequest adRequest = new AdRequest.Builder().build();
			    adView.loadAd(adRequest);
			  }
      }
     
    /**
     * Links the bound service to the right pane and mirrors the binding state in mBound.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
		public void onServiceConnected(ComponentName className, IBinder service)
        {
        	Log.i("aa","service connection - 1");
            // Bound to MediaPlayerService, cast the IBinder and get the service instance
            MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;
            rightPane.setService(mService);
            // Refreshes the pane only when the application's active song has a non-empty path.
            if (!"".equals(app.ActiveSong().Path()))
        	{
        		rightPane.update(app.ActiveSong().Title(), app.ActiveSong().Cover(), app.ActiveSong().Artist(), app.ActiveSong().Duration(), app.ActiveSong().Path(), true);
        	}
        }

        @Override
		public void onServiceDisconnected(ComponentName arg0) {
            // Only the flag is cleared; mService and the pane's service reference are left as they
            // were.
            mBound = false;
        }
    };
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
            boolean retval = true;
 
            // The home button opens or closes the sliding menu; any other item is passed to the
            // superclass.
            switch(item.getItemId()) {
                case android.R.id.home:
                	toggle();
                	break;
                default:
                    retval = super.onOptionsItemSelected(item);
                    break;
            }
            
            return retval;
    }
    
    @Override
    public boolean onCreateOptionsMenu(final com.actionbarsherlock.view.Menu menu)
    {
    	super.onCreateOptionsMenu(menu);
    	
    	// Opens the search dialog tagged with SEARCH; returning false leaves the click unconsumed.
    	final com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener search = new com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener() 
		 {
		   @Override
		   public boolean onMenuItemClick(com.actionbarsherlock.view.MenuItem item)
		   {
			   FindOnDialogFragment.createBuilder(PlaylistChooseActivity.this, getSupportFragmentManager())
	    	    .setRequestCode(SEARCH)
	    	    .setTitle("Search")
	    	    .setMessage("message")
	    	    .setPositiveButtonText("Search")
	    	    .setNegativeButtonText("Cancel")
	    	    .show();
			   return false;
		   }
		 };
		 
		 final com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener create = new com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener() 
		 {
		   @Override
		   public boolean onMenuItemClick(com.actionbarsherlock.view.MenuItem item)
		   {
			   FindOnDialogFragment.createBuilder(PlaylistChooseActivity.this, getSupportFragmentManager())
	    	    .setTitle("New Playlist")
	    	    .setMessage("message")
	    	    .setPositiveButtonText("Create")
	    	    .setNegativeButtonText("Cancel")
	    	    .show();
			   return false;
		   }
		 };
		 
		 // Undoes a search: it shows the whole list again and turns the same menu item back into
		 // the search button.
		 clearSearch = new com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener() 
		 {
		   @Override
		   public boolean onMenuItemClick(com.actionbarsherlock.view.MenuItem item)
		   {
			   bindingData.clearFilter();
			   
			   item.setOnMenuItemClickListener(search).setIcon(R.drawable.action_search);
	    	    
			   return false;
		   }
		 };
		 
		 // Create is added first (index 0). Search is added second (index 1) only when playlists
		 // exist, and onPositiveButtonClicked relies on that index.
		 menu.add("Create").setOnMenuItemClickListener(create).setIcon(R.drawable.action_playlist_add)
	        .setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_IF_ROOM | com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		 
		 if (playlists.size() > 0)
		 {
			 menu.add("Search").setOnMenuItemClickListener(search).setIcon(R.drawable.action_search)
	         .setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_IF_ROOM | com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		 }
	    
		 this.menu = menu;
			  
        return true;
    }
	
	@Override
	public void onPositiveButtonClicked(int requestCode, String keyword)
    {
		// A search filters the current adapter and swaps the Search item's listener and icon to
		// clear mode, without touching the database.
		if (requestCode == SEARCH)
		{
			bindingData.filter(keyword);
			// Index 1 is the Search item added in onCreateOptionsMenu.
			menu.getItem(1).setOnMenuItemClickListener(clearSearch).setIcon(R.drawable.content_remove);
			return;
		}
		// Any other request code means create: the dialog text becomes the name, and the second
		// field is empty.
		db.addPlaylist(new Playlist(keyword, ""));
		
        // Reloads from the database and builds a new adapter, so the list and listeners see the
        // new playlist; a filter on the old adapter is dropped with it.
        playlists = db.getAllPlaylists();
        
        bindingData = new PlaylistBinderData(this, playlists, false);
        
        list.setAdapter(bindingData);
        
        // A new playlist means the list is no longer empty, so the empty layout is hidden and the
        // list layout shown.
        LinearLayout emptyLayout = (LinearLayout) findViewById(R.id.emptyLayout);
        emptyLayout.setVisibility(View.GONE);
        
        LinearLayout playlistsLayout = (LinearLayout) findViewById(R.id.playlistsLayout);
        playlistsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Negative and cancel results need no action here.
     */
    @Override
    public void onNegativeButtonClicked(int requestCode)
    {

    }

    @Override
    public void onCancelled(int requestCode)
    {
    }
}
