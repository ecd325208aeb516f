/*
 * Downloads a JSON list of rated songs from a fixed endpoint inside onCreate and parses it with
 * Gson. The list goes to a Top50BinderData adapter on the ListView, and tapping a row starts
 * GetSongAsynkTask with that song's artist and song ids. If the download fails, the error is
 * printed, the list gets no adapter and bindingData stays null. The Search item opens a dialog
 * that filters the adapter and swaps in an item that starts a new Top50Activity.
 */
package com.belnoren.kpopkaraoke.pro.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.OkHttpClient;
import com.belnoren.kpopkaraoke.pro.App;
import com.belnoren.kpopkaraoke.pro.GetSongAsynkTask;
import com.belnoren.kpopkaraoke.pro.R;
import com.belnoren.kpopkaraoke.pro.Top50BinderData;
import com.belnoren.kpopkaraoke.pro.entities.RatedSong;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

@SuppressLint("NewApi")
public class Top50Activity extends SherlockActivity {
	
	ListView list;
	/**
	 * Gson instances are thread-safe, so one static instance serves every parse.
	 */
	private static final Gson GSON = new Gson();

	/**
	 * The anonymous subclass keeps the generic type List<RatedSong> at run time, which a plain
	 * class literal cannot express.
	 */
	private static final TypeToken<List<RatedSong>> RATED_SONG_LIST_TYPE = new TypeToken<List<RatedSong>>() {};
	
	Top50BinderData bindingData;
	App app;
	private AdView adView;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.top50);
		
		this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#222125")));
       	this.app = (App)getApplicationContext();
      	this.getSupportActionBar().setTitle(R.string.main_button_top50_songs);
       	
		String ENDPOINT = "http://top50.example/s/get-top50.php";
		
		OkHttpClient client = new OkHttpClient();
		try {
			// The request is made right here, before the layout lookups below. Only
			// MalformedURLException and IOException are caught, and on those the adapter and click
			// listener are never set.
			HttpURLConnection connection = client.open(new URL(ENDPOINT));
			InputStream is = connection.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			 final List<RatedSong> ratedSongs = GSON.fromJson(isr, RATED_SONG_LIST_TYPE.getType());
			 // bindingData is set only after a successful parse; the Search dialog's null check
			 // relies on that.
			 bindingData = new Top50BinderData(Top50Activity.this, ratedSongs);
			
				list = (ListView)findViewById(R.id.list);
				Log.i("BEFORE", "<<------------- Before SetAdapter-------------->>");
				list.setAdapter(bindingData);  
				Log.i("AFTER", "<<------------- After SetAdapter-------------->>");
				
				
				
				// The listener uses the clicked position to read ratedSongs, the list downloaded
				// above.
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						// This layout has no progress bar, so the task is given one that is not shown.
						new GetSongAsynkTask(Top50Activity.this, ratedSongs.get(position).SNG_ARTID,
								ratedSongs.get(position).SNG_ID, new ProgressBar(Top50Activity.this)).execute((Void) null);
					}
					});
				
		} catch (MalformedURLException e) {
			// After either failure, setup goes on to the ad banner, so the screen still opens with
			// an empty list.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		 LinearLayout layout = (LinearLayout)findViewById(R.id.ads);
    	 adView = new AdView(this);
    	    adView.setAdSize(AdSize.BANNER);
    	    adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
    	    layout.addView(adView);
    	    // The ad view is added in any case; an ad is requested only when showAds is true.
    	    if (app.showAds()){
    	    	AdRequest adRequest = new AdRequest.Builder().build();
    	    	adView.loadAd(adRequest);
    	    }
	} 
	
	 @Override public boolean onCreateOptionsMenu(final com.actionbarsherlock.view.Menu menu) {

	    	super.onCreateOptionsMenu(menu);

	        // Starts a new instance of this activity, which downloads the full list again. This
	        // instance is not finished, so it stays on the back stack.
	        MenuItem.OnMenuItemClickListener clearSearch = new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					Intent i = new Intent();
	                i.setClass(Top50Activity.this, Top50Activity.class);
	                startActivity(i);
					return false;
				}
			};
			        
	        MenuItem.OnMenuItemClickListener search = new MenuItem.OnMenuItemClickListener() {
				
				@Override
				public boolean onMenuItemClick(MenuItem item) {

			    	// A new dialog is built on every tap, so the query field starts empty each
			    	// time.
			    	AlertDialog.Builder builder = new AlertDialog.Builder(Top50Activity.this);

			    	LayoutInflater inflater = (LayoutInflater)getApplicationContext()
		                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View dialogView = inflater.inflate(R.layout.search_dialog, null);
					
					 builder.setTitle("Search");
					 final TextView input = ((TextView)dialogView.findViewById(R.id.username));
					 // The view is set on the created dialog before show, which AlertDialog
					 // allows.
					 AlertDialog dialog = builder.create();
					 
					 dialog.setView(dialogView);
				     // The handler is empty, and the dialog still closes after the button is
				     // pressed.
				     dialog.setButton(DialogInterface.BUTTON_NEGATIVE,"Cancel", new DialogInterface.OnClickListener() {
				    	 public void onClick(DialogInterface dialog, int id) {
					 }});
				        
					
					dialog.setButton(DialogInterface.BUTTON_POSITIVE,"Search",new DialogInterface.OnClickListener(){
					        public void onClick(DialogInterface dialog, int id) {

					        	// Filters the adapter's data in place, then swaps the id-0 Search
					        	// item for one that clears the search. Without a downloaded list
					        	// nothing changes.
					        	if (bindingData == null) return;
					        	bindingData.filter(input.getText().toString());
							       // The title stays "Search" until clearSearch starts a fresh
							       // instance.
							       getSupportActionBar().setTitle("Search");
							       menu.removeItem(0);
							       menu.add("Search").setOnMenuItemClickListener(clearSearch).setIcon(R.drawable.content_remove).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
						}
					});
					
					dialog.show();
					return false;
				}
			};
			   

				// menu.add(title) gives this item id 0, the id that removeItem(0) in the positive
				// button targets.
				menu.add("Search").setOnMenuItemClickListener(search).setIcon(R.drawable.action_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
	    	return true;
	    }
	
}
