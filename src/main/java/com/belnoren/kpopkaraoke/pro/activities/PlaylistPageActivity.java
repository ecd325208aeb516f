/*
 * Shows the songs of one playlist, passed in by PlaylistChooseActivity as the playlistName and
 * playlistSongs extras. onCreate reads those extras, titles the action bar with the playlist name
 * and wraps the songs in a LocalSongBinderData adapter. A tap makes that song the application's
 * active song, shows it in the right pane and slides that pane open. A single menu item opens a
 * search dialog; its positive button filters the adapter and turns the item into a clear button
 * that restores the full list. A bound MediaPlayerService is handed to the right pane while the
 * activity is started.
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
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.belnoren.kpopkaraoke.pro.App;
import com.belnoren.kpopkaraoke.pro.FindOnDialogFragment;
import com.belnoren.kpopkaraoke.pro.ISimpleDialogListener;
import com.belnoren.kpopkaraoke.pro.LocalSong;
import com.belnoren.kpopkaraoke.pro.LocalSongBinderData;
import com.belnoren.kpopkaraoke.pro.MediaPlayerService;
import com.belnoren.kpopkaraoke.pro.R;
import com.belnoren.kpopkaraoke.pro.RightPaneFragment;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class PlaylistPageActivity  extends SecondaryActivity implements ISimpleDialogListener
{
	private ProgressBar progressBar1;
	private AdView adView;
    RightPaneFragment rightPane;
    /**
     * Built over the songs passed in; it is both the filter target and the source for taps.
     */
    LocalSongBinderData bindingData;
    MediaPlayerService mService;
    boolean mBound = false;
    /**
     * Kept from onCreateOptionsMenu so onPositiveButtonClicked can replace the menu item.
     */
    private Menu menu;
    /**
     * Created in onCreateOptionsMenu; null until then.
     */
    MenuItem.OnMenuItemClickListener clearSearch;
    App app;
  
    ListView list;
    
    String playlistName;
    
    /**
     * The playlist's songs as received in the intent; no database read happens here.
     */
    ArrayList<LocalSong> songs;
    
    
    @Override
	protected void onStart() {
        super.onStart();
       
        Intent intent = new Intent(this, MediaPlayerService.class);
        
        // Bound on each start and released in onStop, so the right pane has a service while
        // visible.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        
    }
    
    @Override
	protected void onStop() {
    	super.onStop();
        
        // Unbinds only when a connection was reported, then clears the flag.
        if (mBound) 
        {
            unbindService(mConnection);
            mBound = false;
        }
    }
   
    @Override
    protected void onPause() 
    {
    	super.onPause();
    	// Sets the animation used as this screen leaves.
    	overridePendingTransition(R.anim.activity_open_scale,R.anim.activity_close_translate);
    }
    
    @Override  
	  public void onCreate(Bundle savedInstanceState) 
      {
    	// Extras are read before super.onCreate. getExtras() returns null when the activity is
    	// started without extras, so the playlistName and playlistSongs extras must both be
    	// supplied, as PlaylistChooseActivity does.
    	playlistName = getIntent().getExtras().getString("playlistName"); 
      	songs = getIntent().getParcelableArrayListExtra("playlistSongs");
      	
            super.onCreate(savedInstanceState);  
            
            setContentView(R.layout.playlist_page);
            
            overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_close_scale);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#222125")));
            
            Intent intent = new Intent(this, MediaPlayerService.class);
  	        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
  	      
            app = (App) getApplicationContext();
            app.CurrentView(getClass().getSimpleName()); 
            rightPane = new RightPaneFragment(app, this);
	        getSupportActionBar().setTitle("");        
	        TextView customView = (TextView)LayoutInflater.from(this).inflate(R.layout.title, null);
	        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
	        // The action bar shows the playlist name taken from the extras.
	        customView.setText(playlistName);
	        getSupportActionBar().setDisplayShowCustomEnabled(true);
	        getSupportActionBar().setCustomView(customView, params);
	        getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
	        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	        getSlidingMenu().setSecondaryMenu(R.layout.menu_frame_two);
	        getSlidingMenu().setSecondaryShadowDrawable(R.drawable.shadowright);
	        
	        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame_two, rightPane).commit();
	        setSlidingActionBarEnabled(true);
	        progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
	        	      
	        // Songs are shown as received, in the order of the extra.
	        bindingData = new LocalSongBinderData(this, songs, false);
	        list = (ListView) findViewById(R.id.list);
	        list.setAdapter(bindingData);

	        list.setOnItemClickListener(new AdapterView.OnItemClickListener() 
	        {	   	
	   	        @Override
	   			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		   	    {
	   	        	// The position is resolved through the adapter rather than the songs list, so
	   	        	// after a filter the tapped row still gives the song shown there.
	   	        	app.PlayerFirstTime(false);
	   	        	app.ActiveSong().Id(bindingData.getItem(position).Id());
	   	        	
	   	        	// Unlike the service connection, which passes true for the active song, a tap
	   	        	// passes false here.
	   	        	rightPane.update(bindingData.getItem(position).Title(), bindingData.getItem(position).Cover(), bindingData.getItem(position).Artist(), bindingData.getItem(position).Duration(),bindingData.getItem(position).Path(), false);
	   			    // Slides the right pane open so the chosen song is in view.
	   			    getSlidingMenu().showSecondaryMenu();
		   		}
		   	});
	        
	        LinearLayout layout=(LinearLayout)findViewById(R.id.ads);
	        
	        adView = new AdView(this);
			  adView.setAdSize(AdSize.BANNER);
			  adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			  layout.addView(adView);
			  
			  // The banner is always added but loads an ad only when app.showAds() is true.
			  if (app.showAds())
			  {
				AdRequest adRequest = new AdRequest.Builder().build();
			    adView.loadAd(adRequest);
			  }
      }
     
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
            // Only the flag is cleared; the pane keeps its service reference.
            mBound = false;
        }
    };
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
            boolean retval = true;
 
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
    public void onResume() 
    {
        super.onResume();
        
        // Hides the progress bar each time the screen resumes.
        progressBar1.setVisibility(ProgressBar.INVISIBLE);
    }
     
    @Override
    public boolean onCreateOptionsMenu(final com.actionbarsherlock.view.Menu menu)
    {
    	super.onCreateOptionsMenu(menu);
    	
    	// No request code is set; onPositiveButtonClicked ignores the code and treats every
    	// positive result as a search.
    	final com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener search = new com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener() 
		 {
		   @Override
		   public boolean onMenuItemClick(com.actionbarsherlock.view.MenuItem item)
		   {
			   FindOnDialogFragment.createBuilder(PlaylistPageActivity.this, getSupportFragmentManager())
	    	    .setTitle("Search")
	    	    .setMessage("message")
	    	    .setPositiveButtonText("Search")
	    	    .setNegativeButtonText("Cancel")
	    	    .show();
			   return false;
		   }
		 };
    	
    	// Clears the filter, empties the title, and replaces the single menu item with a new Pin
    	// item that opens search again.
    	clearSearch = new com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener() 
		 {
		   @Override
		   public boolean onMenuItemClick(com.actionbarsherlock.view.MenuItem item)
		   {
			   bindingData.clearFilter();
			   getSupportActionBar().setTitle("");
			   // Items added with menu.add(title) get item id 0, so removeItem(0) removes the one
			   // item this menu holds before a replacement is added.
			   menu.removeItem(0);
			   menu.add("Pin").setOnMenuItemClickListener(search).setIcon(R.drawable.pin)
			     .setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_IF_ROOM | com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			   return false;
		   }
		 };
        
        // The menu holds this one item, so it can be swapped by removing id 0 and adding a new
        // one.
        menu.add("Pin").setOnMenuItemClickListener(search).setIcon(R.drawable.pin)
          .setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_IF_ROOM | com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_WITH_TEXT);
       
        this.menu = menu;
			  
        return true;
    }
    
    @Override
	public void onPositiveButtonClicked(int requestCode, String keyword)
    {
      // Filters the adapter and sets the title to Search. The item is then swapped for a clear
      // button wired to clearSearch.
      bindingData.filter(keyword);
      
      getSupportActionBar().setTitle("Search");
      
      menu.removeItem(0);
      menu.add("Search").setOnMenuItemClickListener(clearSearch).setIcon(R.drawable.content_remove)
      .setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_IF_ROOM | com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }
	
	@Override
    public void onNegativeButtonClicked(int requestCode)
    {

    }  
}
