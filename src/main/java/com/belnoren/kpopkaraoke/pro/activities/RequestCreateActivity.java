/*
 * Lets the user type a request, tick lyrics and video options, and send it over HTTP as query
 * parameters, then runs GetRequestsListAsynkTask to refresh the request list. The Send action-bar
 * item drives this through the send listener. It also sets up the sliding right pane and the
 * MediaPlayerService binding: bound on create and start, unbound on stop.
 */
package com.belnoren.kpopkaraoke.pro.activities;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.squareup.okhttp.OkHttpClient;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.belnoren.kpopkaraoke.pro.App;
import com.belnoren.kpopkaraoke.pro.GetRequestsListAsynkTask;
import com.belnoren.kpopkaraoke.pro.ISimpleDialogListener;
import com.belnoren.kpopkaraoke.pro.MediaPlayerService;
import com.belnoren.kpopkaraoke.pro.R;
import com.belnoren.kpopkaraoke.pro.RightPaneFragment;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

@SuppressLint("NewApi")
public class RequestCreateActivity extends SecondaryActivity  implements ISimpleDialogListener{

	private AdView adView;
	App app;
	MenuItem.OnMenuItemClickListener clearSearch;
	/**
	 * Set only when the service connects; onStop unbinds only while it is true.
	 */
	boolean mBound = false;
	MediaPlayerService mService;
	private Menu menu;
	private ProgressBar progressBar1;
	RightPaneFragment rightPane;
	EditText textEditText;
	/**
	 * On connection, gives the right pane the service and, when the active song has a non-empty
	 * path, shows that song in the pane.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
			mService = binder.getService();
			mBound = true;
			rightPane.setService(mService);
			if(!"".equals(app.ActiveSong().Path())){
				rightPane.update(app.ActiveSong().Title(), app.ActiveSong().Cover(), app.ActiveSong().Artist(), app.ActiveSong().Duration(),app.ActiveSong().Path(),true);
			}
		}
		@Override
		public void onServiceDisconnected(ComponentName className) {
			mBound = false;
		}
	};
	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = new Intent(this, MediaPlayerService.class);
		// Binds each time the activity becomes visible; onStop releases it.
		bindService(intent, mConnection,Context.BIND_AUTO_CREATE);

	}
	@Override
	protected void onStop() {
		super.onStop();
		// Unbinds only if a connection is held, then clears the flag so a repeat stop does
		// nothing.
		if (mBound) {
			unbindService(mConnection);
			mBound = false;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.activity_open_scale,R.anim.activity_close_translate);
	}

	@Override
  public void onCreate(Bundle savedInstanceState) {
    // indeterminate progress in the action bar
    requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.request_create);
    Intent intent = new Intent(this, MediaPlayerService.class);
    bindService(intent, mConnection,Context.BIND_AUTO_CREATE);

		overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_close_scale);
	     getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#222125")));
	     getSupportActionBar().setTitle("");
	     LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    TextView titleTextView = (TextView)inflater.inflate(R.layout.title, null);
	     ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT,ActionBar.LayoutParams.FILL_PARENT,Gravity.CENTER);
	        titleTextView.setText("Create Request");
	     //assign the view to the actionbar
	     this.getSupportActionBar().setDisplayShowCustomEnabled (true);
	     this.getSupportActionBar().setCustomView(titleTextView,params);
         // menus on both sides
         getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
         // open by touching anywhere on the screen
         getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
         overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
 		getSlidingMenu().setSecondaryMenu(R.layout.menu_frame_two);
 		getSlidingMenu().setSecondaryShadowDrawable(R.drawable.shadowright);
 		// app is read later by the service callback and by the ad check, so it must be set here.
 		app = ((App) getApplicationContext());
 		app.CurrentView(this.getClass().getSimpleName());
 		rightPane = new RightPaneFragment(app,this);
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.menu_frame_two, rightPane)
				.commit();
		
		setSlidingActionBarEnabled(true);
		// Holds the request text that the Send listener reads.
		textEditText = (EditText) findViewById(R.id.text);
		progressBar1 =  (ProgressBar) findViewById(R.id.progressBar1);
    // Layout holding our ad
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
	        		toggle();
	            return true;
	    default:
	      return super.onOptionsItemSelected(item);
	 }
	}
	public boolean onCreateOptionsMenu(final com.actionbarsherlock.view.Menu menu ) {
        super.onCreateOptionsMenu(menu);
        final MenuItem.OnMenuItemClickListener send = 
                new MenuItem.OnMenuItemClickListener() {
    				@Override
    				public boolean onMenuItemClick(MenuItem item) {
    					// matches("") is true only for an exactly empty string, so blank input
    					// sends nothing, while whitespace-only text is still sent.
    					String text = textEditText.getText().toString();
    	        		 
    	        		if (!text.matches("")){
    		        		// Disables the Send item at index 0 before the request goes out, so it
    		        		// cannot be pressed again meanwhile.
    		        		menu.getItem(0).setEnabled(false);
    		        		OkHttpClient client = new OkHttpClient();
    		        		 
    		        		 
    		        		// The user id comes from the "Preferences" file, defaulting to 1 when
    		        		// none is stored.
    		        		SharedPreferences pref =
  		        				  getSharedPreferences("Preferences", MODE_PRIVATE);
  		        		  
    		        		  CheckBox videoRequestCheckBox=(CheckBox)findViewById(R.id.videoRequestCheckBox);
    		        		  CheckBox lyricsRequestCheckBox=(CheckBox)findViewById(R.id.lyricsRequestCheckBox);
    		        		try {
    		        			// The checkboxes become "true" or "false" strings, and the text is
    		        			// URL-encoded as UTF-8; for example, "a b" is sent as "a+b".
    		        			HttpURLConnection connection =
    						        client.open(new URL("http://requests.example/kpop-karaoke/s/post-request.php?lyrics="+String.valueOf(lyricsRequestCheckBox.isChecked())+"&videos="+String.valueOf(videoRequestCheckBox.isChecked())+"&uid="+String.valueOf(pref.getInt("user_id", 1))+"&text=" + URLEncoder.encode(text, "UTF-8")));
    		        		    // Opening the response sends the request; its body is not read.
    		        		    connection.getInputStream();
    		        		} catch (MalformedURLException e1) {
    						    // A malformed URL is only logged; the finally block still runs.
    						    e1.printStackTrace();
    		        	 
    		        		} catch (IOException e1) {
    						    // Network failures are only logged; the user sees no error here.
    						    e1.printStackTrace();
    		        		} finally {	
		    		        // Runs whether or not the request succeeded, so the request list
		    		        // refreshes and progressBar1 is driven either way.
		    		        new GetRequestsListAsynkTask(RequestCreateActivity.this,progressBar1).execute((Void)null);
    		        	}
    		        	}
    		        	 
    						// Returns false, so the click is not reported as handled.
    						return false;
    				}  
            };

      clearSearch = 
                new MenuItem.OnMenuItemClickListener() {

    				@Override
    				public boolean onMenuItemClick(MenuItem item) {
                     
                        // Replaces item 0 with a Search item wired to the send listener, using the
                        // search icon.
                        menu.removeItem(0);
                        menu.add("Search").setOnMenuItemClickListener(send)
                        .setIcon(R.drawable.action_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM|MenuItem.SHOW_AS_ACTION_WITH_TEXT);

                        return false;
    				}  
             };
             
        // Send is the only item added here, so it is index 0, the index used by the send listener
        // and onPositiveButtonClicked.
        menu.add("Send") 
                .setOnMenuItemClickListener(send)
                    .setIcon(R.drawable.send)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM|MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        

        this.menu = menu;
        return true;
    }
	@Override
	public void onPositiveButtonClicked(int requestCode,String keyword) {
	        // Ignores requestCode and keyword; it retitles the bar and swaps item 0 for a Search
	        // item wired to clearSearch with the remove icon.
	        getSupportActionBar().setTitle("Search");
	        menu.removeItem(0);
	        menu.add("Search").setOnMenuItemClickListener(clearSearch).setIcon(R.drawable.content_remove).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM|MenuItem.SHOW_AS_ACTION_WITH_TEXT);

	}
	/**
	 * Declining the dialog needs no action here.
	 */
	@Override
	public void onNegativeButtonClicked(int requestCode) {
		
	}
}
