/*
 * Shows an artist's page. It reads the artist id, name, gender and a JSON song list from the
 * launching intent, shows the name and a picture chosen by gender, and lists the songs; tapping
 * one runs GetSongAsynkTask with that song's ids. It binds to MediaPlayerService so the right
 * sliding pane can show the active song, and unbinds in onStop. The search item opens
 * FindOnDialogFragment, whose positive button filters the list and swaps in an item that clears
 * the filter. Those callbacks edit the menu stored by onCreateOptionsMenu, so that method must run
 * first. When App.showAds() is true, a banner loads and an interstitial is shown on each resume.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.belnoren.kpopkaraoke.pro.App;
import com.belnoren.kpopkaraoke.pro.FindOnDialogFragment;
import com.belnoren.kpopkaraoke.pro.GetSongAsynkTask;
import com.belnoren.kpopkaraoke.pro.ISimpleDialogListener;
import com.belnoren.kpopkaraoke.pro.MediaPlayerService;
import com.belnoren.kpopkaraoke.pro.R;
import com.belnoren.kpopkaraoke.pro.RightPaneFragment;
import com.belnoren.kpopkaraoke.pro.SongBinderData;
import com.belnoren.kpopkaraoke.pro.activities.SecondaryActivity;
import com.belnoren.kpopkaraoke.pro.dialogs.ArtistDetailsDialog;
import com.belnoren.kpopkaraoke.pro.entities.Song;

import java.util.List;

@SuppressLint("NewApi")
@TargetApi(11)
public class ArtistPageActivity extends SecondaryActivity  implements ISimpleDialogListener {	
	/**
	 * The application object, cast in onCreate; it supplies the active song, the showAds switch
	 * and the current-view record.
	 */
	App app;
	RightPaneFragment rightPane;
    ListView list;
	/**
	 * Adapter over the parsed songs; filter and clearFilter change which rows the list shows.
	 */
	SongBinderData bindingData;
	/**
	 * Saved by onCreateOptionsMenu; onPositiveButtonClicked edits it, so a search result that
	 * arrives before the menu exists would find it null.
	 */
	private Menu menu;
	MediaPlayerService mService;
    /**
     * True from onServiceConnected until onServiceDisconnected or onStop's unbind; onStop checks
     * it so unbindService runs only while connected.
     */
    boolean mBound = false;
    ProgressBar progressBar1;
    
    
    private AdView adView;
    
    private AdRequest adRequest;
    private InterstitialAd interstitial;
         
	/**
	 * The anonymous subclass keeps the generic type List<Song> at runtime, so Gson builds Song
	 * objects rather than untyped maps.
	 */
	private static final TypeToken< List<Song> > SONG_LIST_TYPE = new TypeToken< List<Song> >() {};
	private static final Gson GSON = new Gson();
	
	/**
	 * JSON array taken from the "groupsJson" extra and parsed once in onCreate.
	 */
	String songsJson;
	
	int artistId;
	String artist;
	int artistGender;
	/**
	 * Built in onCreateOptionsMenu and put on the search item by onPositiveButtonClicked, so it
	 * exists only after the menu is created.
	 */
	MenuItem.OnMenuItemClickListener clearSearch;
	
	/**
	 * Shared by the bind in onCreate and the bind in onStart; it gives the service to the right
	 * pane once the binder arrives.
	 */
	private ServiceConnection mConnection = new ServiceConnection(){       
    	   @Override
    	   public void onServiceConnected(ComponentName className, IBinder service){          	    		
    		   Log.i("aa","service connection - 1");    		   
    	       // The cast needs the binder to be MediaPlayerService.LocalBinder; any other binder
    	       // throws ClassCastException here.
    	       MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
    	       mService = binder.getService(); 
    	       mBound = true;    		           
    	       
    	       // rightPane already exists here, because binding callbacks arrive on the main
    	       // thread after onCreate has created it.
    	       rightPane.setService(mService);
 				// The pane is refreshed only when the active song has a non-empty path.
 				if (!"".equals(app.ActiveSong().Path()))
				{
 					rightPane.update(app.ActiveSong().Title(), app.ActiveSong().Cover(), app.ActiveSong().Artist(), app.ActiveSong().Duration(), app.ActiveSong().Path(), true);
 				}
    	   }       
    	   @Override
    	   public void onServiceDisconnected(ComponentName arg0){
    	       // The platform calls this when the connection is lost, not on unbindService;
    	       // mService keeps its old reference.
    	       mBound = false;    	       
    	   }
    	}; 
    	@Override
    	protected void onPause() {
    		super.onPause();
    		 overridePendingTransition(R.anim.activity_open_scale,R.anim.activity_close_translate);
    	}
    	 @Override
    	    protected void onStop() {
    	        super.onStop();
    	       // Guards unbindService, which throws IllegalArgumentException for a connection that
    	       // is not bound.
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
    public void onCreate(Bundle savedInstanceState) 
    {     
		// The extras are read before super.onCreate. With no extras at all, getExtras() returns
		// null and this line throws. A missing int key reads as 0, and a missing string reads as
		// null.
		artistId = getIntent().getExtras().getInt("id");
    	artist = getIntent().getExtras().getString("artist");
    	artistGender = getIntent().getExtras().getInt("gender");
    	songsJson = getIntent().getExtras().getString("groupsJson");
    	super.onCreate(savedInstanceState);       
    	setContentView(R.layout.artist_page);        	
       
    	Intent intent = new Intent(this, MediaPlayerService.class);    
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE); 
        
        final TextView customView = (TextView)LayoutInflater.from(this).inflate(R.layout.title, null);		
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);		
		customView.setText(getResources().getString(R.string.activity_title_artist_page));
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(customView, params);
		// sliding menus on both sides, opened by a swipe anywhere on the content
		getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        // The secondary menu layout must be set before the transaction below, which puts rightPane
        // into its menu_frame_two container.
        getSlidingMenu().setSecondaryMenu(R.layout.menu_frame_two);
        app = ((App) getApplicationContext());
        rightPane = new RightPaneFragment(app, this);   
        
        getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.menu_frame_two, rightPane)
        .commit();
        
        setSlidingActionBarEnabled(true);
           
        progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
                
                      
        
        app =((App) getApplicationContext());
        // Records this screen's simple class name, "ArtistPageActivity", with the app.
        app.CurrentView(getClass().getSimpleName());
        
        if (app.showAds()){
        LinearLayout layout = (LinearLayout)findViewById(R.id.ads);	
        // Create the adView
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
 
        // Add the AdView to the view hierarchy. The view will have no size
        // until the ad is loaded.
        layout.addView(adView);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder()
        .build();
 
        // Start loading the ad in the background.
        adView.loadAd(adRequest);
        }
        
        
        ImageView artistImage = (ImageView) findViewById(R.id.list_image);
        // Gender 1 shows the female picture; any other value, including 0 from a missing extra,
        // shows the male one.
        if (artistGender == 1)
            artistImage.setImageResource(R.drawable.female_artist);
        else
        	artistImage.setImageResource(R.drawable.male_artist);        
        
        TextView artistName = (TextView) findViewById(R.id.tvCity);
        artistName.setText(artist);
                        
		List<Song> songs = GSON.fromJson(songsJson, SONG_LIST_TYPE.getType());
        bindingData = new SongBinderData(this,songs);
        list = (ListView) findViewById(R.id.list);
        Log.i("BEFORE","<<------------- Before SetAdapter-------------->>");
        list.setAdapter(bindingData);                
        Log.i("AFTER","<<------------- After SetAdapter-------------->>");
        
        // progressBar1 is handed to the task so it can show progress; onResume hides the bar
        // again.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// songs is the list parsed from the extras; position indexes into it.
				new GetSongAsynkTask(ArtistPageActivity.this,songs.get(position).SNG_ARTID, songs.get(position).SNG_ID, progressBar1).execute((Void)null);
			}
		});
        
        ImageView langSwitch = (ImageView) findViewById(R.id.langSwitch);
        
        
        // Built once and reused on every tap; the transparent window background leaves only the
        // dialog layout's own shape visible.
        final ArtistDetailsDialog detailsDialog = new ArtistDetailsDialog(this, progressBar1, artistId,artist,artistGender);
        detailsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		detailsDialog.setCanceledOnTouchOutside(true);    
        langSwitch.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View v) {
        		
        		detailsDialog.show();
        		// Dimming is set after show() on every tap; a dimAmount of 0.8 darkens the screen
        		// behind the dialog to 80 percent.
        		WindowManager.LayoutParams lp = detailsDialog.getWindow().getAttributes();
                lp.dimAmount=0.8f;
                detailsDialog.getWindow().setAttributes(lp);
                detailsDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        	}
        	
        });
        
        // Create an ad.
        if (app.showAds()){
        	 // Stored in the field so the close listener can reuse the same request to reload.
        	 adRequest = new AdRequest.Builder().build();
        	    interstitial = new InterstitialAd(this);
        	    interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        	    // Begin loading your interstitial.
        	    interstitial.loadAd(adRequest);
                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // Loads the next ad as soon as one is closed, so a later onResume has one
                        // to show.
                        interstitial.loadAd(adRequest);
                    }
                });
       
        }
           
    	}
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {      	
    	// Only the home button is handled here; the pin item (id 1) and the search item (id 0)
    	// fall to the superclass.
    	switch (item.getItemId()) {  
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
        // Hides a bar that a song task may have made visible before this screen was left.
        progressBar1.setVisibility(View.INVISIBLE);        
        if (app.showAds()){
            // Show the interstitial ad
           interstitial.show();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
    	
    	// Used by both the pin item and the search item; returning false leaves the click
    	// unconsumed.
    	final MenuItem.OnMenuItemClickListener search = new MenuItem.OnMenuItemClickListener() { 
            @Override 
            public boolean onMenuItemClick(MenuItem item) { 
            	FindOnDialogFragment
				.createBuilder(ArtistPageActivity.this, getSupportFragmentManager())
				.setTitle(R.string.dialog_title_search)
				.setMessage("message")
				.setPositiveButtonText(R.string.dialog_button_search)
				.setNegativeButtonText(R.string.dialog_button_cancel)
				.show();
            	 return false; 
            }  
        }; 
        
        clearSearch = new MenuItem.OnMenuItemClickListener() { 
            @Override 
            public boolean onMenuItemClick(MenuItem item) { 
            	
            	// Runs on the menu passed to onCreateOptionsMenu, the same object stored in the
            	// menu field.
            	bindingData.clearFilter();
            	menu.removeItem(0);                 
                menu.add(R.string.top_toolbar_button_search)
                   .setOnMenuItemClickListener(search)
                   .setIcon(R.drawable.action_search)
                   .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            	
            	
            	return false; 
            }  
        };
    	
        // The pin gets id 1, so removeItem(0) swaps the search item and leaves the pin.
        menu.add(0, 1, 0, R.string.top_toolbar_button_pin)
        .setOnMenuItemClickListener(search)
        .setIcon(R.drawable.pin)
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

     // add(titleRes) gives the item id 0, which is the id that removeItem(0) targets.
     menu.add(R.string.top_toolbar_button_search)
        .setOnMenuItemClickListener(search)
        .setIcon(R.drawable.action_search)
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    	
        this.menu = menu;
    	return true;
    }

	@Override
	public void onPositiveButtonClicked(int requestCode,
			String editTextInputValue) {
		
		// The typed text filters the adapter, and the title switches to the search title.
		bindingData.filter(editTextInputValue);
		getSupportActionBar().setTitle(R.string.activity_title_search);		
        		
				// The replacement item also gets id 0, so clearSearch's removeItem(0) later
				// removes it and puts the search item back.
				menu.removeItem(0);                 
                menu.add(R.string.top_toolbar_button_search)
                   .setOnMenuItemClickListener(clearSearch)
                   .setIcon(R.drawable.content_remove)
                   .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		
	}	

	/**
	 * Cancel leaves the filter and the menu unchanged.
	 */
	@Override
	public void onNegativeButtonClicked(int requestCode) {
		
		
	}    
}
