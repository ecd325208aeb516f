/*
 * Shows the settings screen with a centered custom title, a sliding menu on both sides whose right
 * pane is a RightPaneFragment, and a banner ad. It binds to MediaPlayerService in onCreate and
 * again in onStart. When the connection arrives, the service is handed to the right pane, and the
 * pane is filled with the app's active song. onStop unbinds once and clears mBound. The options
 * menu has one Create item, and the dialog callbacks do nothing.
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
import com.belnoren.kpopkaraoke.pro.ISimpleDialogCancelListener;
import com.belnoren.kpopkaraoke.pro.ISimpleDialogListener;
import com.belnoren.kpopkaraoke.pro.MediaPlayerService;
import com.belnoren.kpopkaraoke.pro.R;
import com.belnoren.kpopkaraoke.pro.RightPaneFragment;

@SuppressLint("NewApi")
public class SettingsActivity extends SecondaryActivity  implements ISimpleDialogListener, ISimpleDialogCancelListener {

	private AdView adView;
	App app;
	private Menu menu;
	MenuItem.OnMenuItemClickListener clearSearch;
	/**
	 * True only between onServiceConnected and either onServiceDisconnected or onStop, so
	 * unbindService runs only while a binding exists.
	 */
	boolean mBound = false;
	/**
	 * bindService and unbindService must be given this same instance, or the unbind does not match
	 * the binding.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
	    @Override
	    public void onServiceConnected(ComponentName className, IBinder service) {
	    	Log.i("aa", "service connection - 1");
	        // The cast holds only for an in-process binding whose service returns
	        // MediaPlayerService.LocalBinder from onBind.
	        MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
	        mService = binder.getService();
	        mBound = true;
	        // Connection callbacks run on the main thread after onCreate returns, so rightPane has
	        // been assigned by the time this line runs.
	        rightPane.setService(mService);
	        // Only an empty path skips the update, so the pane is refreshed whenever the active
	        // song has any other path.
	        if (!"".equals(app.ActiveSong().Path())){
	        	rightPane.update(app.ActiveSong().Title(), app.ActiveSong().Cover(), app.ActiveSong().Artist(), app.ActiveSong().Duration(), app.ActiveSong().Path(), true);
	        }
	    }

	    @Override
	    public void onServiceDisconnected(ComponentName arg0) {
	        // The system calls this when the connection is lost unexpectedly, not after
	        // unbindService, so only the flag is reset here.
	        mBound = false;
	    }
   };
   
   MediaPlayerService mService;
   RightPaneFragment rightPane;
   ProgressBar progressBar1;
   @Override
    protected void onPause()
    {
        super.onPause();
        // Sets the transition used as this activity leaves the screen.
        overridePendingTransition(R.anim.activity_open_scale,R.anim.activity_close_translate);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Calling unbindService on a connection that is not bound throws IllegalArgumentException,
        // hence the flag check and the reset.
        if (mBound) {
            unbindService(mConnection);
            mBound = false;
        }
    }
    
    @Override
    protected void onStart() {
	    super.onStart();
	    Intent intent = new Intent(this, MediaPlayerService.class);
	    // BIND_AUTO_CREATE starts the service if it is not running, so the binding works even when
	    // no playback has begun.
	    bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        Intent intent = new Intent(this, MediaPlayerService.class);
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_close_scale);
        
        this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#222125")));
        this.getSupportActionBar().setTitle("");

       	// The title layout's root must be a TextView, or this cast fails.
       	TextView titleTextView = (TextView)LayoutInflater.from(this).inflate(R.layout.title, null);
       	ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER); 
       	
       	titleTextView.setText("Settings");
       	
       	getSupportActionBar().setDisplayShowCustomEnabled(true);     
       	getSupportActionBar().setCustomView(titleTextView, layoutParams);   
    	
        // menus on both sides, opened by touching anywhere on the content
        getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        // The secondary menu layout supplies the menu_frame_two container that the fragment
        // transaction below fills with rightPane.
        getSlidingMenu().setSecondaryMenu(R.layout.menu_frame_two);
        getSlidingMenu().setSecondaryShadowDrawable(R.drawable.shadowright);
        // This cast works only while the manifest names App as the application class.
        app = (App)getApplicationContext();
        app.CurrentView(this.getClass().getSimpleName());
        
        rightPane = new RightPaneFragment(app, this);
        getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.menu_frame_two, rightPane)
        .commit();
        
        this.setSlidingActionBarEnabled(true);
        progressBar1 = (ProgressBar)findViewById(R.id.progressBar1);
   	 
   	 LinearLayout layout = (LinearLayout)findViewById(R.id.ads);
   	 adView = new AdView(this);
   	    adView.setAdSize(AdSize.BANNER);
   	    adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
   	    layout.addView(adView);
   	    // The ad view is always added, but an ad is requested only when showAds is true.
   	    if (app.showAds()){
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
    
    /**
     * The listeners return false, so tapping an item falls through to normal menu handling. The
     * menu is kept in a field.
     */
    @Override public boolean onCreateOptionsMenu(final com.actionbarsherlock.view.Menu menu) {

    	super.onCreateOptionsMenu(menu);
        MenuItem.OnMenuItemClickListener search = new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				return false;
			}
		}; 
		
		MenuItem.OnMenuItemClickListener create = new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				return false;
			}
		};
		
		// menu.add(title) gives items id 0, so removeItem(0) drops the first such item before a
		// new Search item is added. This listener is stored but not attached to any item here.
		clearSearch = new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				menu.removeItem(0);
				menu.add("Search").setOnMenuItemClickListener(search).setIcon(R.drawable.action_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
				return false;
			}
		};
		
    	menu.add("Create").setOnMenuItemClickListener(create).setIcon(R.drawable.action_playlist_add).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    	
    	
    	this.menu = menu;
    	return true;
    }

	@Override
	public void onNegativeButtonClicked(int requestCode) {
		
	}

	@Override
	public void onPositiveButtonClicked(int requestCode, String keyword) {
		
	}

	@Override
	public void onCancelled(int requestCode) {
		
	}
}
