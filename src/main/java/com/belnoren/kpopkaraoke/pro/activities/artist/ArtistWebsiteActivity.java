/*
 * Shows an artist's website screen, built the same way as the other artist screens. Intent extras
 * give the artist id, name and gender, which fill the header and an ArtistDetailsDialog opened
 * from the langSwitch image. The activity binds to MediaPlayerService in onCreate and onStart and
 * unbinds in onStop when connected; the connection passes the service to the right-hand sliding
 * pane and fills it with the active song. The options menu holds a pin and a search item that both
 * open the search dialog. A confirmed keyword filters bindingData and turns the search item into
 * one whose listener, clearSearch, removes the filter and restores it.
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
import android.os.Build;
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

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint("NewApi")
public class ArtistWebsiteActivity extends SecondaryActivity implements ISimpleDialogListener {
	App app;
	
	ProgressBar progressBar1;
	private AdView adView;
	
	String artist;
	int artistId;
	int artistGender;
	/**
	 * Created in onCreateOptionsMenu; it is attached to the item that replaces the search entry
	 * after a keyword is confirmed.
	 */
	MenuItem.OnMenuItemClickListener clearSearch;
	
	RightPaneFragment rightPane;
	MediaPlayerService mService;

	/**
	 * Filter target for the search flow; a null value makes onPositiveButtonClicked return before
	 * touching the menu or title.
	 */
	SongBinderData bindingData;
	
	/**
	 * Becomes true only when onServiceConnected runs, and is cleared by disconnection or onStop.
	 */
	boolean mBound = false;
    
	
	/**
	 * Delivered on the main thread after onCreate has finished, by which time app and rightPane
	 * have been assigned further down in onCreate.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

	    @Override
	    public void onServiceConnected(ComponentName className, 
	            IBinder service) {
	    	Log.i("aa","service connection - 1"); 
	        
	    	// Valid only for the in-process LocalBinder that MediaPlayerService returns when
	    	// bound.
	    	MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
	        mService = binder.getService();
	        mBound = true;
	        // The pane gets the service before any update so it can drive playback for the song it
	        // shows.
	        rightPane.setService(mService);
	        if(app.ActiveSong().Path()!=""){
	        rightPane.update(app.ActiveSong().Title(),app.ActiveSong().Cover(),app.ActiveSong().Artist(),app.ActiveSong().Duration(),app.ActiveSong().Path(),true);
	        }
	    }

	    @Override
	    public void onServiceDisconnected(ComponentName arg0) {
	        mBound = false;
	    }
	};
	

	 

	@Override
	protected void onPause() {
	    super.onPause();
	    // Sets the animation pair for leaving this screen.
	    overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
	}

	@Override
	protected void onStop() {
	    super.onStop();
	    // Unbinding only while connected and then clearing the flag prevents a second
	    // unbindService on the same connection.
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
	 
	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The launching intent must have extras, or getExtras() is null. Missing ints read as 0,
		// and a missing "artist" reads as null.
		artistId = getIntent().getExtras().getInt("id");
		artist = getIntent().getExtras().getString("artist");		
		artistGender = getIntent().getExtras().getInt("gender");
		
		
		super.onCreate(savedInstanceState);
		// Uses the artist_page layout; progressBar1, ads, list_image, tvCity and langSwitch are
		// all looked up in it below.
		setContentView(R.layout.artist_page);
		
	    // Bind to MediaPlayerService
	    Intent intent = new Intent(this, MediaPlayerService.class);
	    bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	    
	    overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
		
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#222125")));
	
		 
		// sherlock custom action bar
		getSupportActionBar().setTitle("");
		
		
        
		// No parent is given when inflating; the MATCH_PARENT size and centre gravity come from
		// the params passed to setCustomView.
		TextView customView = (TextView) LayoutInflater.from(this).inflate(R.layout.title, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                  // and set the title text
        customView.setText(R.string.activity_title_artist_website);
          
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(customView, params);
		

		// menus on both sides
		getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
		// customize the SlidingMenu: touch anywhere to open
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		
		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
		// The secondary menu supplies menu_frame_two, which the fragment transaction below fills
		// with the right pane.
		getSlidingMenu().setSecondaryMenu(R.layout.menu_frame_two);
		app = (App) this.getApplicationContext();
		rightPane = new RightPaneFragment(app,this);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame_two, rightPane).commit();
		

		setSlidingActionBarEnabled(true);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		
		
		app = (App) this.getApplicationContext();
		// Stores "ArtistWebsiteActivity", the simple class name, as the app's current view.
		app.CurrentView(this.getClass().getSimpleName());
		

		LinearLayout layout = (LinearLayout) findViewById(R.id.ads);

		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		// The banner is placed in the layout even when ads are off; only the load request depends
		// on showAds().
		layout.addView(adView);
	
		
		if(app.showAds()){
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
		
		  ImageView artistImage = (ImageView) findViewById(R.id.list_image);

	       
		  // A gender of 1 shows female_artist; 0, which a missing extra also gives, or any other
		  // value shows male_artist.
		  if(artistGender==1){
	    	   	 artistImage.setImageResource(R.drawable.female_artist);
	       }
	       else{
	    	   	 artistImage.setImageResource(R.drawable.male_artist);
	       }
		  
		 TextView artistName = (TextView) findViewById(R.id.tvCity);
		 artistName.setText(artist);
		 
	     ImageView langSwitch = (ImageView) findViewById(R.id.langSwitch);
         
         // The dialog gets progressBar1 along with the artist data; onResume hides that bar
         // whenever this screen comes back.
         final ArtistDetailsDialog detailsDialog=new ArtistDetailsDialog(ArtistWebsiteActivity.this, progressBar1, artistId, artist, artistGender);
 		 // A fully transparent background leaves only the dialog layout visible.
 		 detailsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
         detailsDialog.setCanceledOnTouchOutside(true);
         langSwitch.setOnClickListener(new View.OnClickListener() {

             public void onClick(View v) {
            	 detailsDialog.show();
            	 // The dim is set after show() on every tap, darkening the screen behind by 0.8.
            	 WindowManager.LayoutParams lp = detailsDialog.getWindow().getAttributes();
            	 lp.dimAmount=0.8f;
            	 detailsDialog.getWindow().setAttributes(lp);
            	 detailsDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            	
             }
         
         });
	
	}

	
	// Called when the user selects an item from the menu
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home button is handled here, by toggling the sliding menu; every other item
		// goes to the superclass.
		switch (item.getItemId()) {
			

			case android.R.id.home:
			    this.toggle();
			    return true;
		
			default:
				return super.onOptionsItemSelected(item);
		}

	}




	@Override
	public void onResume() {
	    super.onResume();
	    // Runs after onStart as well as on every later return, so the bar starts hidden.
	    progressBar1.setVisibility(View.INVISIBLE);
	}

	/**
	 * Saved by onCreateOptionsMenu; the search callbacks need it to be non-null, so they rely on
	 * the menu having been created.
	 */
	private Menu menu;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);


		final MenuItem.OnMenuItemClickListener search = new MenuItem.OnMenuItemClickListener() {

			public boolean onMenuItemClick(MenuItem item) {
				FindOnDialogFragment.createBuilder(ArtistWebsiteActivity.this, getSupportFragmentManager())
						.setTitle(R.string.dialog_title_search)
						.setMessage("message")
						.setPositiveButtonText(R.string.dialog_button_search)
						.setNegativeButtonText(R.string.dialog_button_cancel)
		                .show();
				// Returning false passes the click on to onOptionsItemSelected, which hands it to
				// the superclass.
				return false;
			}
		};

		clearSearch = new MenuItem.OnMenuItemClickListener() {

			public boolean onMenuItemClick(MenuItem item) {
				bindingData.clearFilter();

				// Only the pin has an id of its own (1), so removeItem(0) removes the search item.
				menu.removeItem(0);
				// The new item has the default id 0 again, so the next confirmed search can find
				// and replace it the same way.
				menu.add(R.string.top_toolbar_button_search)
						.setOnMenuItemClickListener(search)
						.setIcon(R.drawable.action_search)
						.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM|MenuItem.SHOW_AS_ACTION_WITH_TEXT);
				
				// As with the search listener, false lets the selection continue to
				// onOptionsItemSelected.
				return false;
			}
		};

		menu.add(0, 1, 0, R.string.top_toolbar_button_pin)
				.setOnMenuItemClickListener(search).setIcon(R.drawable.pin)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM|MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		// Pin and search both open the search dialog; the search item has id 0.
		menu.add(R.string.top_toolbar_button_search)
				.setOnMenuItemClickListener(search).setIcon(R.drawable.action_search)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM|MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		// Stored after both items are added, so the callbacks find the pin with id 1 and the
		// search item with id 0.
		this.menu = menu; 
		return true;
	} 

	


	
	
	@Override
	public void onPositiveButtonClicked(int requestCode,String keyword) {
		// Returns before any change while bindingData is null.
		if (bindingData == null) return;
		bindingData.filter(keyword);

		// The title is set on the action bar itself, behind the custom title view shown earlier.
		getSupportActionBar().setTitle(R.string.activity_title_search);
		
		// Replaces the id-0 search item with a remove icon wired to clearSearch; the pin with id 1
		// stays.
		menu.removeItem(0);
		menu.add(R.string.top_toolbar_button_search)
				.setOnMenuItemClickListener(clearSearch)
				.setIcon(R.drawable.content_remove)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM|MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {
		
	}
}
