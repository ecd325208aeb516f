/*
 * Shows an artist's social page on the artist_page layout. It reads id, name and gender from the
 * intent, shows the name, a picture chosen by gender, and a details dialog opened from the
 * langSwitch image. As on the song page, it binds to MediaPlayerService for the right sliding pane
 * and unbinds in onStop. It builds the same search menu, but no code in this class assigns
 * bindingData, so a search submission returns before filtering. A banner view is always added, but
 * it loads an ad only when App.showAds() is true.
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
public class ArtistSNSActivity extends SecondaryActivity  implements ISimpleDialogListener {	
	/**
	 * Cast from getApplicationContext in onCreate; it gives the active song to the connection
	 * callback and controls loading of the banner.
	 */
	App app;
	RightPaneFragment rightPane;
	
	/**
	 * Nothing in this class assigns this field, so the search callbacks test it or depend on that
	 * test.
	 */
	SongBinderData bindingData;
	/**
	 * Saved by onCreateOptionsMenu and edited when a search is submitted.
	 */
	private Menu menu;
	MediaPlayerService mService;
    /**
     * Set in onServiceConnected and cleared on disconnect or unbind; onStop calls unbindService
     * only while it is true.
     */
    boolean mBound = false;
    ProgressBar progressBar1;
    
    private AdView adView;
    
         
	int artistId;
	String artist;
	int artistGender;
	MenuItem.OnMenuItemClickListener clearSearch;
	
	/**
	 * The same connection object serves the binds in onCreate and in onStart.
	 */
	private ServiceConnection mConnection = new ServiceConnection(){       
    	   @Override
    	   public void onServiceConnected(ComponentName className, IBinder service){          	    		
    		   Log.i("aa","service connection - 1");    		   
    	       MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
    	       mService = binder.getService(); 
    	       mBound = true;    		           
    	       
    	       // rightPane is created in onCreate, before this main-thread callback can run.
    	       rightPane.setService(mService);
 				// The pane is updated only when the active song's path is non-empty.
 				if (!"".equals(app.ActiveSong().Path()))
				{
 					rightPane.update(app.ActiveSong().Title(), app.ActiveSong().Cover(), app.ActiveSong().Artist(), app.ActiveSong().Duration(), app.ActiveSong().Path(), true);
 				}
    	   }       
    	   @Override
    	   public void onServiceDisconnected(ComponentName arg0){
    	       // Called on loss of the service, not on unbind; mService keeps its last value.
    	       mBound = false;    	       
    	   }
    	}; 
    	@Override
    	protected void onPause() {
    		super.onPause();
    		 // Sets the animation pair for the transition away from this screen.
    		 overridePendingTransition(R.anim.activity_open_scale,R.anim.activity_close_translate);
    	}
    	 @Override
    	    protected void onStop() {
    	        super.onStop();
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
		// The extras are read before super.onCreate and must be present; getExtras() returning
		// null throws. A missing int key reads as 0.
		artistId = getIntent().getExtras().getInt("id");
    	artist = getIntent().getExtras().getString("artist");
    	artistGender = getIntent().getExtras().getInt("gender");
    	super.onCreate(savedInstanceState);       
    	setContentView(R.layout.artist_page);        	
       
    	Intent intent = new Intent(this, MediaPlayerService.class);    
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE); 
        
        overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_close_scale);
        
        // The bar gets a fixed dark background, and its text title is emptied so only the centred
        // custom view below shows.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#222125")));	
        getSupportActionBar().setTitle("");
        
        final TextView customView = (TextView)LayoutInflater.from(this).inflate(R.layout.title, null);		
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);		
		customView.setText(R.string.activity_title_artist_sns);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(customView, params);
		// sliding menus on both sides, opened by a swipe anywhere on the content
		getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);		        		
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        
        // The secondary menu must exist before the transaction puts rightPane into menu_frame_two.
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
        // Records "ArtistSNSActivity" as the app's current view.
        app.CurrentView(getClass().getSimpleName());
        
        // The banner view is added whether or not ads are on; only the load below depends on
        // showAds.
        LinearLayout layout = (LinearLayout)findViewById(R.id.ads);	
        // Create the adView
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
 
        // Add the AdView to the view hierarchy. The view will have no size
        // until the ad is loaded.
        layout.addView(adView);

        // Create an ad request.
        if (app.showAds()){
        AdRequest adRequest = new AdRequest.Builder()
        .build();
 
        // Start loading the ad in the background.
        adView.loadAd(adRequest);
        }
        
        
        ImageView artistImage = (ImageView) findViewById(R.id.list_image);
        // Gender 1 shows the female picture; 0, the value for a missing extra, and any other value
        // show the male one.
        if (artistGender == 1)
            artistImage.setImageResource(R.drawable.female_artist);
        else
        	artistImage.setImageResource(R.drawable.male_artist);
        
        
        TextView artistName = (TextView) findViewById(R.id.tvCity);
        artistName.setText(artist);
        
        ImageView langSwitch = (ImageView) findViewById(R.id.langSwitch);
        
        
        // One dialog is built with the artist's id, name and gender and reused on every tap;
        // touching outside it closes it.
        final ArtistDetailsDialog detailsDialog = new ArtistDetailsDialog(this, progressBar1, artistId,artist,artistGender);
        detailsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		detailsDialog.setCanceledOnTouchOutside(true);    
        langSwitch.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View v) {
        		
        		detailsDialog.show();
        		// Dimming is applied after each show(), darkening the content behind to 80
        		// percent.
        		WindowManager.LayoutParams lp = detailsDialog.getWindow().getAttributes();
                lp.dimAmount=0.8f;
                detailsDialog.getWindow().setAttributes(lp);
                detailsDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        	}
        	
        });
           
    	}
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {      	
    	// Home toggles the sliding menu; the pin (id 1) and search (id 0) items fall to the
    	// superclass.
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
        // Hides the progress bar each time the screen returns.
        progressBar1.setVisibility(View.INVISIBLE);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
    	
    	// Shared by the pin and search items; both open the search dialog, and returning false
    	// leaves the click unconsumed.
    	final MenuItem.OnMenuItemClickListener search = new MenuItem.OnMenuItemClickListener() { 
            @Override 
            public boolean onMenuItemClick(MenuItem item) { 
            	FindOnDialogFragment
				.createBuilder(ArtistSNSActivity.this, getSupportFragmentManager())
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
            	
            	// This listener is installed only by onPositiveButtonClicked after its null check
            	// passes, so bindingData is non-null whenever this runs.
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

        // With no id given the item gets id 0, which removeItem(0) targets.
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
		// With no adapter it returns before touching the menu, so the search item and the title
		// stay as they are.
		if (bindingData == null) return;
		
		bindingData.filter(editTextInputValue);
		getSupportActionBar().setTitle(R.string.activity_title_search);		
        		
				// The replacement item keeps id 0 and uses the remove icon, so clearSearch can
				// swap the plain search item back in.
				menu.removeItem(0);                 
                menu.add(R.string.top_toolbar_button_search)
                   .setOnMenuItemClickListener(clearSearch)
                   .setIcon(R.drawable.content_remove)
                   .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		
	}	

	/**
	 * Cancel leaves everything as it was.
	 */
	@Override
	public void onNegativeButtonClicked(int requestCode) {
		
		
	}    
}
