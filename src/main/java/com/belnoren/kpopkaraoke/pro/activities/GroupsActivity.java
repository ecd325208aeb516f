/*
 * Shows a searchable list of groups parsed from JSON handed over in the launching intent, with a
 * sliding right pane for the current song and an optional banner ad. onCreate builds the list, the
 * pane and the ad, and tapping a row starts a task that fetches that artist's songs. The activity
 * binds to MediaPlayerService, and once connected it passes the service to the right pane and
 * refreshes the pane with the active song when that song has a path. The options menu holds a
 * single item that alternates between opening a search dialog and clearing the filter.
 * onPositiveButtonClicked and clearSearch perform that swap.
 */
package com.belnoren.kpopkaraoke.pro.activities;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.belnoren.kpopkaraoke.pro.App;
import com.belnoren.kpopkaraoke.pro.BinderData;
import com.belnoren.kpopkaraoke.pro.FindOnDialogFragment;
import com.belnoren.kpopkaraoke.pro.GetArtistSongsAsynkTask;
import com.belnoren.kpopkaraoke.pro.ISimpleDialogListener;
import com.belnoren.kpopkaraoke.pro.MediaPlayerService;
import com.belnoren.kpopkaraoke.pro.R;
import com.belnoren.kpopkaraoke.pro.RightPaneFragment;
import com.belnoren.kpopkaraoke.pro.entities.Artist;

import java.util.List;

@SuppressLint("NewApi")
public class GroupsActivity extends SecondaryActivity implements
        ISimpleDialogListener {
    ListView list;
    private ProgressBar progressBar1;

    private AdView adView;
    /**
     * Raw JSON array of artists taken from the intent extra and parsed once in onCreate.
     */
    String groupsJson;
    private static final Gson GSON = new Gson();
    /**
     * The anonymous subclass keeps the generic type List<Artist> at runtime, so Gson builds Artist
     * objects rather than untyped maps.
     */
    private static final TypeToken<List<Artist>> ARTIST_LIST_TYPE = new TypeToken<List<Artist>>() {
    };
    /**
     * List adapter over the parsed artists; the search dialog calls filter on it and clearSearch
     * calls clearFilter.
     */
    BinderData bindingData;
    RightPaneFragment rightPane;
    /**
     * Assigned only in onServiceConnected, so it stays null until the first binding completes.
     */
    MediaPlayerService mService;
    App app;
    private Menu menu;
    /**
     * Kept as a field because onPositiveButtonClicked attaches it to the replacement menu item,
     * outside the method that builds it.
     */
    MenuItem.OnMenuItemClickListener clearSearch;

    @Override
    protected void onStart() {
        // Binding here pairs with the unbind in onStop, so the service connection is renewed each
        // time the activity becomes visible.
        super.onStart();
        // Bind to the media player service
        Intent intent = new Intent(this, MediaPlayerService.class);
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity must be started with an extras bundle carrying "groupsJson"; getExtras()
        // returns null without extras and this call would throw.
        this.groupsJson = getIntent().getExtras().getString("groupsJson");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.artists);
        Intent intent = new Intent(this, MediaPlayerService.class);
        // The connection callback is delivered later on the main thread, after onCreate returns,
        // by which time rightPane has been assigned.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

        TextView customView = (TextView) LayoutInflater.from(this).inflate(R.layout.title, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        customView.setText(R.string.main_section_groups);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(customView, params);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(customView, params);
        // customize the SlidingMenu
        getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(customView, params);
        getSlidingMenu().setSecondaryMenu(R.layout.menu_frame_two);
        getSlidingMenu().setSecondaryShadowDrawable(R.drawable.shadowright);

        app = (App) getApplicationContext();
        // Passes the simple class name, "GroupsActivity", to the application object.
        app.CurrentView(this.getClass().getSimpleName());

        // The fragment replaces whatever is in the menu_frame_two container of the secondary
        // sliding menu.
        rightPane = new RightPaneFragment(app, this);
        this.getSupportFragmentManager().beginTransaction()
                .replace(R.id.menu_frame_two, rightPane).commit();
        setSlidingActionBarEnabled(true);
        progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
        // Gson reads the JSON array into a list of Artist objects typed through ARTIST_LIST_TYPE.
        List<Artist> artists = GSON
                .fromJson(groupsJson, ARTIST_LIST_TYPE.getType());
        bindingData = new BinderData(this, artists);

        list = (ListView) findViewById(R.id.list);
        list.setAdapter(bindingData);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Reads the id, gender and name of the artist at the tapped position from the
                // parsed list, and hands the progress bar to the task.
                new GetArtistSongsAsynkTask(GroupsActivity.this,
                        artists.get(position).ART_ID,
                        artists.get(position).ART_GENDER,
                        artists.get(position).ART_NAME, progressBar1)
                        .execute((Void) null);
            }
        });

        // Create an AdView and put it into our placeholder
        LinearLayout layout = (LinearLayout) findViewById(R.id.ads);
        // When showAds() is false, no AdView is created and the ads layout stays empty.
        if (app.showAds()) {
            adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            layout.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground resets the progress bar that a row tap passed to the song
        // task.
        progressBar1.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home button toggles the sliding menu and consumes the event. Any other item
            // falls through to the superclass.
            case android.R.id.home:
                toggle();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuItem.OnMenuItemClickListener search = new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Opens the search dialog with this activity as its listener, so its buttons call
                // onPositiveButtonClicked or onNegativeButtonClicked.
                FindOnDialogFragment.createBuilder(GroupsActivity.this, getSupportFragmentManager())
                        .setTitle("Search")
                        .setMessage("message")
                        .setPositiveButtonText("Search")
                        .setNegativeButtonText("Cancel")
                        .show();

                // Returning false leaves the click unconsumed.
                return false;
            }
        };

        clearSearch = new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                bindingData.clearFilter();
                // menu.add(title) gives its item the id 0, so removing id 0 drops the single
                // current item before an item with the other listener is added.
                menu.removeItem(0);
                menu.add("Search")
                        .setOnMenuItemClickListener(search)
                        .setIcon(R.drawable.action_search)
                        .setShowAsAction(
                                MenuItem.SHOW_AS_ACTION_IF_ROOM
                                        | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

                return false;
            }
        };
        menu.add("Search")
                .setOnMenuItemClickListener(search)
                .setIcon(R.drawable.action_search)
                .setShowAsAction(
                        MenuItem.SHOW_AS_ACTION_IF_ROOM
                                | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        // Stored only after the first item exists. onPositiveButtonClicked depends on this field,
        // so it needs the menu to have been created.
        this.menu = menu;
        return true;
    }

    private boolean mBound = false;
    /**
     * Defines callbacks for service binding, passed to bindService()
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // We've bound to MediaPlayerService, cast the IBinder and get
            // the service instance
            MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;
            rightPane.setService(mService);
            // An empty path means no song is active, so the pane only receives the service and
            // keeps its current display.
            if (!"".equals(app.ActiveSong().Path()))
                rightPane.update(app.ActiveSong().Title(), app.ActiveSong()
                                .Cover(), app.ActiveSong().Artist(),
                        app.ActiveSong().Duration(), app.ActiveSong().Path(),
                        true);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Only the flag is cleared, and mService still holds the last service reference.
            mBound = false;
        }
    };

    @Override
    public void onPositiveButtonClicked(int requestCode, String keyword) {
        // Narrows the adapter to the entered keyword, then replaces the search item with a
        // remove-icon item that runs clearSearch.
        bindingData.filter(keyword);
        getSupportActionBar().setTitle("Search");
        menu.removeItem(0);
        menu.add("Search")
                .setOnMenuItemClickListener(clearSearch)
                .setIcon(R.drawable.content_remove)
                .setShowAsAction(
                        MenuItem.SHOW_AS_ACTION_IF_ROOM
                                | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

    }

    /**
     * Cancelling the dialog leaves the list and the menu as they were.
     */
    @Override
    public void onNegativeButtonClicked(int requestCode) {
    }


}
