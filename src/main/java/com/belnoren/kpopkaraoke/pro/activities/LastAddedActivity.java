/*
 * Lists recently added songs, parsed from JSON passed in the launching intent, alongside a sliding
 * right pane for the current song and a banner ad area. Tapping a row starts a task that loads
 * that song by its artist id and song id. The activity binds to MediaPlayerService in onStart and
 * unbinds in onStop. When connected, the service goes to the right pane, which also shows the
 * active song if it has a path. A single options item switches between opening a search dialog and
 * clearing the adapter's filter.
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.belnoren.kpopkaraoke.pro.App;
import com.belnoren.kpopkaraoke.pro.FindOnDialogFragment;
import com.belnoren.kpopkaraoke.pro.GetSongAsynkTask;
import com.belnoren.kpopkaraoke.pro.ISimpleDialogListener;
import com.belnoren.kpopkaraoke.pro.LastSongBinderData;
import com.belnoren.kpopkaraoke.pro.MediaPlayerService;
import com.belnoren.kpopkaraoke.pro.R;
import com.belnoren.kpopkaraoke.pro.RightPaneFragment;
import com.belnoren.kpopkaraoke.pro.entities.LastAddedSong;

import java.util.List;

@SuppressLint("NewApi")
public class LastAddedActivity extends SecondaryActivity implements
        ISimpleDialogListener {
    private AdView adView;
    ListView list;
    ProgressBar progressBar1;

    /**
     * JSON array of recently added songs from the intent extra, parsed once in onCreate.
     */
    String lastAddedSongsJson;
    private static final Gson GSON = new Gson();
    /**
     * The anonymous subclass preserves List<LastAddedSong> for Gson at runtime, so the list holds
     * LastAddedSong objects instead of untyped maps.
     */
    private static final TypeToken<List<LastAddedSong>> LAST_ADDED_SONG_LIST_TYPE = new TypeToken<List<LastAddedSong>>() {
    };
    /**
     * Adapter driving the list; filter narrows it for a keyword and clearFilter restores the full
     * set.
     */
    LastSongBinderData bindingData;
    App app;
    RightPaneFragment rightPane;
    private Menu menu;
    /**
     * Held as a field so onPositiveButtonClicked can hand it to the item that replaces the search
     * item.
     */
    MenuItem.OnMenuItemClickListener clearSearch;

    /**
     * Filled only by onServiceConnected; null until the binding completes.
     */
    MediaPlayerService mService;

    @Override
    protected void onStart() {
        super.onStart();
        // Bind to the media player service
        Intent intent = new Intent(this, MediaPlayerService.class);
        // Pairs with the unbind in onStop, so the connection is re-established each time the
        // activity becomes visible.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unbind from the service
        if (mBound) {
            // Only a completed binding, marked by mBound, is unbound; the flag is then reset so a
            // later stop does not unbind twice.
            unbindService(mConnection);
            mBound = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sets the animations for the transition that follows this pause.
        overridePendingTransition(R.anim.activity_open_scale,
                R.anim.activity_close_translate);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requires an extras bundle with the key "lastAddedSongsJson"; without any extras
        // getExtras() is null and this line throws.
        this.lastAddedSongsJson = getIntent().getExtras().getString(
                "lastAddedSongsJson");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.last_added);
        // The second setContentView replaces the first, so the views found below come from
        // R.layout.artists.
        setContentView(R.layout.artists);

        overridePendingTransition(R.anim.activity_open_translate,
                R.anim.activity_close_scale);
        getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(Color.parseColor("#222125")));
        TextView customView = (TextView) LayoutInflater.from(this).inflate(R.layout.title, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        customView.setText(getResources().getString(
                R.string.main_section_recently_added));

	/* customize the SlidingMenu */
        getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
        // LEFT_RIGHT mode enables a right-hand secondary menu, given the menu_frame_two layout
        // below and then filled by the right pane.
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(customView, params);
        // This is the last of the two transition overrides in onCreate.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        getSlidingMenu().setSecondaryMenu(R.layout.menu_frame_two);
        getSlidingMenu().setSecondaryShadowDrawable(R.drawable.shadowright);

        app = (App) getApplicationContext();

	/* right pane */
        rightPane = new RightPaneFragment(app, this);
        // Puts the right pane fragment into the menu_frame_two container that the secondary menu
        // was just given.
        this.getSupportFragmentManager().beginTransaction()
                .replace(R.id.menu_frame_two, rightPane).commit();

	/* activate sliding action bar */
        setSlidingActionBarEnabled(true);

        progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
        // Gson builds a typed list of LastAddedSong objects from the extra, using
        // LAST_ADDED_SONG_LIST_TYPE.
        List<LastAddedSong> lastAddedSongs = GSON.fromJson(lastAddedSongsJson,
                LAST_ADDED_SONG_LIST_TYPE.getType());
        bindingData = new LastSongBinderData(LastAddedActivity.this,
                lastAddedSongs);
        list = (ListView) findViewById(R.id.list);
        Log.i("BEFORE", "<<------------- Before SetAdapter-------------->>");
        list.setAdapter(bindingData);
        Log.i("AFTER", "<<------------- After SetAdapter-------------->>");
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Looks up the tapped song's SNG_ARTID and SNG_ID in the parsed list and passes
                // them, with the progress bar, to the song task.
                new GetSongAsynkTask(LastAddedActivity.this,
                        lastAddedSongs.get(position).SNG_ARTID,
                        lastAddedSongs.get(position).SNG_ID, progressBar1)
                        .execute((Void) null);
            }
        });
        LinearLayout layout = (LinearLayout) findViewById(R.id.ads);

            // The AdView is created and added to the layout in every case; only the ad request
            // depends on showAds().
            adView = new AdView(LastAddedActivity.this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            layout.addView(adView);
            if (app.showAds()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }



    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the foreground always resets the progress bar that a row tap gave to the
        // song task.
        progressBar1.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home toggles the sliding menu and reports the event as handled; other items go to
            // the superclass.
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

                // Shows the search dialog with this activity as listener, so its buttons reach
                // onPositiveButtonClicked and onNegativeButtonClicked.
                FindOnDialogFragment.createBuilder(LastAddedActivity.this,
                        getSupportFragmentManager()).setTitle("Search")
                        .setMessage("message").setPositiveButtonText("Search")
                        .setNegativeButtonText("Cancel").show();

                // The click is reported as not consumed.
                return false;
            }
        };

        clearSearch = new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                bindingData.clearFilter();
                // Items created by menu.add(title) have the id 0, so this removes the remove-icon
                // item before the search item is restored.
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
        // The menu starts with one item that opens the search dialog.
        menu.add("Search").setOnMenuItemClickListener(search)
                .setIcon(R.drawable.action_search)
                .setShowAsAction(
                        MenuItem.SHOW_AS_ACTION_IF_ROOM
                                | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        // onPositiveButtonClicked uses this field, so it depends on this method having run first.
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
            // The pane is refreshed only when the active song has a non-empty path; otherwise it
            // just receives the service.
            if (!"".equals(app.ActiveSong().Path()))
                rightPane.update(app.ActiveSong().Title(), app.ActiveSong()
                                .Cover(), app.ActiveSong().Artist(),
                        app.ActiveSong().Duration(), app.ActiveSong().Path(),
                        true);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Leaves mService pointing at the last service; only the bound flag changes.
            mBound = false;
        }
    };

    @Override
    public void onPositiveButtonClicked(int requestCode, String keyword) {
        // Narrows the adapter to the keyword, then swaps the search item for a remove-icon item
        // wired to clearSearch.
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
     * Cancel does nothing, so the current filter and menu item remain.
     */
    @Override
    public void onNegativeButtonClicked(int requestCode) {
    }



}
