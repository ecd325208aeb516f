/*
 * Displays an artist screen built from the launching intent's id, name and gender extras: the
 * artist_forums layout, a placeholder image chosen by gender, the name, a details dialog opened
 * from langSwitch, and an ad banner. It binds to MediaPlayerService in onCreate and again in each
 * onStart. Once connected, it hands the service to the right-hand sliding pane and shows the
 * active song there. The toolbar holds one button that opens a search dialog. A confirmed search
 * filters bindingData and swaps that button for one that clears the filter; the saved menu and the
 * clearSearch field make this swap possible.
 */
package com.belnoren.kpopkaraoke.pro.activities;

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
import com.belnoren.kpopkaraoke.pro.dialogs.ArtistDetailsDialog;

@SuppressLint("NewApi")
@TargetApi(11)
public class YoutubePlayerActivity extends SecondaryActivity implements ISimpleDialogListener {
    /**
     * Also handed to the details dialog; onResume hides it each time the screen comes back to the
     * foreground.
     */
    ProgressBar progressBar1;

    /**
     * Target list of the search filter; onPositiveButtonClicked does nothing while it is null.
     */
    SongBinderData bindingData;
    private AdView adView;

    App app;
    MediaPlayerService mService;
    /**
     * True from onServiceConnected until onStop unbinds or the service disconnects.
     */
    boolean mBound = false;

    RightPaneFragment rightPane;
    int artistId;
    int artistGender;
    String artist;
    private Menu menu;

    /**
     * Callbacks arrive on the main thread after onCreate has returned, so rightPane and app are
     * already assigned when onServiceConnected runs.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.i("aa", "service connection - 1");
            // The cast holds only when the service runs in this process and hands back its
            // LocalBinder.
            MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;

            rightPane.setService(mService);

            // An empty path means no song is active, so the pane is left as it is; otherwise the
            // pane gets the active song's title, cover, artist, duration and path.
            if (!"".equals(app.ActiveSong().Path())) {
                rightPane.update(app.ActiveSong().Title(), app.ActiveSong().Cover(),
                        app.ActiveSong().Artist(), app.ActiveSong().Duration(), app.ActiveSong().Path(), true);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBound = false;
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Sets the animation used for the transition away from this screen, for example when the
        // user goes back.
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Guarded because unbindService throws IllegalArgumentException for a connection that is
        // not bound; onStart binds again when the screen returns.
        if (mBound) {
            // Unbind from the service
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
    public void onCreate(Bundle savedInstanceState) {
        // The launching intent must carry extras, since getExtras() returns null without them;
        // absent keys read as 0 or null, so a missing gender gives the male image.
        artistId = getIntent().getExtras().getInt("id");
        artist = getIntent().getExtras().getString("artist");
        artistGender = getIntent().getExtras().getInt("gender");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.artist_forums);

        Intent intent = new Intent(this, MediaPlayerService.class);
        // Binds the same connection that onStart binds again each time the activity starts.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);


        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#222125")));
        getSupportActionBar().setTitle("");
        final TextView customTitleView = (TextView) LayoutInflater.from(this).inflate(R.layout.title, null);
        final ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        customTitleView.setText(R.string.activity_title_artist_videos);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(customTitleView, lp);


        // Menus open from both edges, and a swipe anywhere on the content drags them.
        getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        // This layout provides the menu_frame_two container, so it must be set before the fragment
        // transaction below targets that id.
        getSlidingMenu().setSecondaryMenu(R.layout.menu_frame_two);

        app = (App) getApplicationContext();
        rightPane = new RightPaneFragment(app, this);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.menu_frame_two, rightPane)
                .commit();
        setSlidingActionBarEnabled(true);

        progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);

        app = (App) getApplicationContext();
        // Records the current screen by its simple class name, here "YoutubePlayerActivity".
        app.CurrentView(this.getClass().getSimpleName());

        LinearLayout adsLayout = (LinearLayout) findViewById(R.id.ads);
        // The banner is always added to the layout, but an ad is requested only when showAds() is
        // true; otherwise it stays empty.
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adsLayout.addView(adView);

        if (app.showAds()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        final ImageView list_image = (ImageView) findViewById(R.id.list_image);

        // Only gender 1 selects the female image; 0, 2 or any other value shows the male one.
        if (artistGender == 1) {
            list_image.setImageResource(R.drawable.female_artist);
        } else {
            list_image.setImageResource(R.drawable.male_artist);
        }

        final TextView artistNameTextView = (TextView) findViewById(R.id.tvCity);
        artistNameTextView.setText(artist);
        ImageView langSwitch = (ImageView) findViewById(R.id.langSwitch);

        // Built once and reused; every tap on langSwitch shows this same instance.
        final ArtistDetailsDialog artistDetailsDialog = new ArtistDetailsDialog(this, progressBar1, artistId, artist, artistGender);
        artistDetailsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A tap outside the dialog dismisses it.
        artistDetailsDialog.setCanceledOnTouchOutside(true);

        langSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                artistDetailsDialog.show();
                // After showing, the content behind the dialog is dimmed to 0.8, which takes
                // effect together with FLAG_DIM_BEHIND.
                WindowManager.LayoutParams lp = artistDetailsDialog.getWindow().getAttributes();
                lp.dimAmount = 0.8f;
                artistDetailsDialog.getWindow().setAttributes(lp);
                artistDetailsDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The home button opens or closes the sliding menu instead of navigating up.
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
        progressBar1.setVisibility(View.INVISIBLE);
    }

    /**
     * Built in onCreateOptionsMenu, so it is null until the menu exists; kept as a field so
     * onPositiveButtonClicked can attach it to the replacement button.
     */
    MenuItem.OnMenuItemClickListener clearSearch;

    @Override
    public boolean onCreateOptionsMenu(final com.actionbarsherlock.view.Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Returning false lets the click continue to onOptionsItemSelected, whose default branch
        // hands it to the superclass.
        final MenuItem.OnMenuItemClickListener search = new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                FindOnDialogFragment.createBuilder(YoutubePlayerActivity.this, getSupportFragmentManager())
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
                bindingData.clearFilter();
                // Items added by title alone get item id 0, so removeItem(0) drops the current
                // toolbar button before its search replacement is added.
                menu.removeItem(0);
                menu.add(R.string.top_toolbar_button_search)
                        .setOnMenuItemClickListener(search)
                        .setIcon(R.drawable.action_search)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
                return false;
            }
        };
        // The initial pin button opens the search dialog as well.
        menu.add(R.string.top_toolbar_button_pin)
                .setOnMenuItemClickListener(search)
                .setIcon(R.drawable.pin)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        // Saved so onPositiveButtonClicked can swap the button outside this callback.
        this.menu = menu;
        return true;
    }

    /**
     * requestCode is ignored; with no list (bindingData unset) nothing changes, otherwise the
     * keyword filters it and the toolbar button turns into one that clears it via clearSearch.
     */
    @Override
    public void onPositiveButtonClicked(int requestCode, String keyword) {
        if (bindingData == null) return;
        bindingData.filter(keyword);
        getSupportActionBar().setTitle(R.string.activity_title_search);
        // Every item this class adds has id 0, so this removes the current button before the clear
        // button replaces it.
        menu.removeItem(0);
        menu.add(R.string.top_toolbar_button_search)
                .setOnMenuItemClickListener(clearSearch)
                .setIcon(R.drawable.content_remove)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }

    /**
     * Cancelling the search leaves the filter, title and toolbar button unchanged.
     */
    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }
}
