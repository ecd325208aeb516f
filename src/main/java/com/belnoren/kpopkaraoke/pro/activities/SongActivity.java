/*
 * Shows one song's lyrics screen and its playback, rating and favorite controls. onCreate reads
 * the song id, the artist id, a JSON song list and the link flags from the launching intent. It
 * parses the JSON with Gson and fills the titles, lyrics, rating icons, a six-cell statistics grid
 * and the credits and language dialogs from the list's first element. The activity binds to
 * MediaPlayerService, and once the connection callback stores mService, the play button, the
 * circular seek bar and a once-a-second position refresh drive that service. The linked flag
 * chooses between the playback controls and the link control, and updateLinkStatus can switch it
 * later.
 */
package com.belnoren.kpopkaraoke.pro.activities;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.devadvance.circularseekbar.CircularSeekBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.squareup.okhttp.OkHttpClient;
import com.belnoren.kpopkaraoke.pro.App;
import com.belnoren.kpopkaraoke.pro.CustomGridViewAdapter;
import com.belnoren.kpopkaraoke.pro.DeviceIdentifier;
import com.belnoren.kpopkaraoke.pro.GetLinkedSongMedia;
import com.belnoren.kpopkaraoke.pro.Item;
import com.belnoren.kpopkaraoke.pro.MediaPlayerService;
import com.belnoren.kpopkaraoke.pro.R;
import com.belnoren.kpopkaraoke.pro.ShowLinkDialogAsynkTask;
import com.belnoren.kpopkaraoke.pro.SlidingDrawer;
import com.belnoren.kpopkaraoke.pro.activities.artist.song.lyrics.SongLyricsCommentsActivity;
import com.belnoren.kpopkaraoke.pro.dialogs.CreditsDialog;
import com.belnoren.kpopkaraoke.pro.dialogs.LanguageSwitchDialog;
import com.belnoren.kpopkaraoke.pro.dialogs.SongLyricsRankingDialog;
import com.belnoren.kpopkaraoke.pro.dialogs.SongLyricsThumbDownsDialog;
import com.belnoren.kpopkaraoke.pro.dialogs.SongLyricsThumbUpsDialog;
import com.belnoren.kpopkaraoke.pro.dialogs.SongLyricsVideosDialog;
import com.belnoren.kpopkaraoke.pro.dialogs.SongLyricsViewsDialog;
import com.belnoren.kpopkaraoke.pro.entities.ArtistSong;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "NewApi", "CutPasteId" })
public class SongActivity extends SecondaryActivity {
	// One shared Gson instance parses the song JSON in onCreate.
	private static final Gson GSON = new Gson();
	// The empty anonymous subclass captures the generic type List<ArtistSong>, so Gson builds a
	// typed list instead of generic maps.
	private static final TypeToken<List<ArtistSong>> ARTIST_SONG_LIST_TYPE = new TypeToken<List<ArtistSong>>() {
	};
	// Both ids come from the intent extras and are forwarded unchanged when the comments screen is
	// opened.
	int songId;
	int artistId;
	// Raw JSON text of the song list; it is parsed here and also passed on as-is to the comments
	// activity.
	String songJson;
	// Application object that holds the playing state and the active song used by the play button.
	App app;
	private ProgressBar progressBar1;
	TextView artistNameTextView, songNameTextView, lyricsTextView;
	GridView gridView;
	CustomGridViewAdapter customGridAdapter;
	// The insertion order in onCreate fixes each cell's position, and the grid click handler finds
	// the clicked cell's tag by that position.
	ArrayList<Item> gridArray = new ArrayList<Item>();
	ImageButton closeFS, thumbup, thumbdown;
	RelativeLayout link_control_holder;
	RelativeLayout playbackControlsHolder;
	// Stays null until onServiceConnected stores it, so every call through it depends on the
	// binding having completed.
	MediaPlayerService mService;
	CircularSeekBar seek_bar;
	// Created while the activity is constructed, so the posted refreshes run on that same thread
	// and may touch the views.
	Handler seekHandler = new Handler();
	// HTML strings of the three lyric versions; each stays null when the song has no text in that
	// language.
	String koreanText;
	String romanText;
	String englishText;
	// Parsed from songJson; only element 0 is ever read.
	List<ArtistSong> artistSongs;
	ImageView langSwitch;
	CreditsDialog credits;
	// Posting this runnable re-enters updateSeekBar, which posts it again, so a single post starts
	// a repeating refresh.
	Runnable run = new Runnable() {
		@Override
		public void run() {
			updateSeekBar();
		}
	};
	// Set when the song's FSN_ID is positive and read when the options menu is built to pre-check
	// Favorite.
	boolean fav = false;
	// Decides which control holder is visible; it comes from the intent and can be changed by
	// updateLinkStatus.
	private Boolean linked;
	// Song id handed to GetLinkedSongMedia when the service connects while the song is linked.
	String localSongId;

	// Sets the animation pair used as this screen goes to the background.
	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.activity_open_scale,
				R.anim.activity_close_translate);
	}

	// Copies the service's current position into the seek bar and reschedules itself; it is
	// started by a tap on the play control and stopped in onDestroy.
	public void updateSeekBar() {
		seek_bar.setProgress(mService.getCurrentPosition());
		// Removing the pending run first keeps the updates a single loop, however often a tap
		// starts them.
		seekHandler.removeCallbacks(run);
		// A 1000 ms delay gives one seek bar refresh per second while the loop runs.
		seekHandler.postDelayed(run, 1000);
	}

	// Removing the pending runnable ends the refresh loop, so it no longer reads the service or
	// updates the seek bar after the activity is gone.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		seekHandler.removeCallbacks(run);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// getExtras returns null when the intent carries no extras, so this screen must be
		// launched with its extras bundle.
		songId = getIntent().getExtras().getInt("id");
		artistId = getIntent().getExtras().getInt("artist");
		songJson = getIntent().getExtras().getString("songJson");
		// getBoolean yields false when the key is absent, so a missing flag means not linked.
		linked = getIntent().getExtras().getBoolean("linked");
		localSongId = getIntent().getExtras().getString("localSongId");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.song);
		Intent intent = new Intent(this, MediaPlayerService.class);
		// BIND_AUTO_CREATE creates the service if needed; the connection callback arrives later,
		// asynchronously, and only then is mService set.
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		seek_bar = (CircularSeekBar) findViewById(R.id.circularSeekBar1);
		app = (App) getApplicationContext();
		seek_bar
				.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(CircularSeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(CircularSeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(CircularSeekBar seekBar,
							int progress, boolean fromUser) {

					}
				});

		overridePendingTransition(R.anim.activity_open_translate,
				R.anim.activity_close_scale);

		closeFS = (ImageButton) findViewById(R.id.closeFS);
		overridePendingTransition(R.anim.activity_open_translate,
				R.anim.activity_close_scale);

		// Dark action bar background with an empty title; the song and artist names are shown in
		// the layout's own text views instead.
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#222125")));
		getSupportActionBar().setTitle("");
		// Full-screen touch mode lets a swipe anywhere on the content open the sliding menu.
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		setSlidingActionBarEnabled(true);
		artistNameTextView = (TextView) findViewById(R.id.tvCondition);
		songNameTextView = (TextView) findViewById(R.id.tvCity);
		lyricsTextView = (TextView) findViewById(R.id.textView1);

		ImageView zoomin = (ImageView) findViewById(R.id.zoomin);
		ImageView zoomout = (ImageView) findViewById(R.id.zoomout);

		thumbup = (ImageButton) findViewById(R.id.thumbup);
		thumbdown = (ImageButton) findViewById(R.id.thumbdown);
		final ImageView playbackControl = (ImageView) findViewById(R.id.playback_control);

		final SlidingDrawer drawer = (SlidingDrawer) findViewById(R.id.drawer);

		// The six icons are decoded once here and passed into the grid items built further down.
		Bitmap videosIcon = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.song_videos);
		Bitmap viewsIcon = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.views);
		Bitmap thumbUpIcon = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.thumbup);
		Bitmap thumbDownIcon = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.thumbdown);
		Bitmap commentsIcon = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.comments);
		Bitmap rankingsIcon = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.rankings);

		gridView = (GridView) findViewById(R.id.gridView1);

		// When the drawer closes, the holder that matches the linked flag is shown again.
		drawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				if (linked)
					playbackControlsHolder.setVisibility(View.VISIBLE);
				else
					link_control_holder.setVisibility(View.VISIBLE);
			}
		});

		// When the drawer opens, the matching holder is hidden so it does not overlap the drawer
		// content.
		drawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				if (linked)
					playbackControlsHolder.setVisibility(View.GONE);
				else
					link_control_holder.setVisibility(View.GONE);
			}
		});

		// In every callback the last check, on isShown, always sets the visibility, so it decides
		// the result. For example, an opened drawer that is not shown ends with the holder
		// visible, even though the earlier check hid it. The anonymous subclass overrides all four
		// empty methods of the inner listener class.
		drawer.setOnDrawerScrollListener(new OnDrawerScrollListener() {

			@Override
			public void onPreScrollStarted() {
				if (drawer.isMoving()) {
					if (linked)
						playbackControlsHolder.setVisibility(View.GONE);
					else
						link_control_holder.setVisibility(View.GONE);
				}
				if (drawer.isOpened()) {
					if (linked)
						playbackControlsHolder.setVisibility(View.GONE);
					else
						link_control_holder.setVisibility(View.GONE);
				} else {
					if (linked)
						playbackControlsHolder.setVisibility(View.VISIBLE);
					else
						link_control_holder.setVisibility(View.VISIBLE);
				}
				if (drawer.isShown()) {
					if (linked)
						playbackControlsHolder.setVisibility(View.GONE);
					else
						link_control_holder.setVisibility(View.GONE);
				} else {
					if (linked)
						playbackControlsHolder.setVisibility(View.VISIBLE);
					else
						link_control_holder.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onScrollStarted() {
				if (drawer.isMoving()) {
					if (linked)
						playbackControlsHolder.setVisibility(View.GONE);
					else
						link_control_holder.setVisibility(View.GONE);
				}
				if (drawer.isOpened()) {
					if (linked)
						playbackControlsHolder.setVisibility(View.GONE);
					else
						link_control_holder.setVisibility(View.GONE);
				} else {
					if (linked)
						playbackControlsHolder.setVisibility(View.VISIBLE);
					else
						link_control_holder.setVisibility(View.VISIBLE);
				}
				if (drawer.isShown()) {
					if (linked)
						playbackControlsHolder.setVisibility(View.GONE);
					else
						link_control_holder.setVisibility(View.GONE);
				} else {
					if (linked)
						playbackControlsHolder.setVisibility(View.VISIBLE);
					else
						link_control_holder.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onScrollEnded() {
				if (drawer.isMoving()) {
					if (linked)
						playbackControlsHolder.setVisibility(View.GONE);
					else
						link_control_holder.setVisibility(View.GONE);
				}
				if (drawer.isOpened()) {
					if (linked)
						playbackControlsHolder.setVisibility(View.GONE);
					else
						link_control_holder.setVisibility(View.GONE);
				} else {
					if (linked)
						playbackControlsHolder.setVisibility(View.VISIBLE);
					else
						link_control_holder.setVisibility(View.VISIBLE);
				}
				if (drawer.isShown()) {
					if (linked)
						playbackControlsHolder.setVisibility(View.GONE);
					else
						link_control_holder.setVisibility(View.GONE);
				} else {
					if (linked)
						playbackControlsHolder.setVisibility(View.VISIBLE);
					else
						link_control_holder.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onScroll(boolean willBackward) {
				if (drawer.isMoving()) {
					if (linked)
						playbackControlsHolder.setVisibility(View.GONE);
					else
						link_control_holder.setVisibility(View.GONE);
				}
				if (drawer.isOpened()) {
					if (linked)
						playbackControlsHolder.setVisibility(View.GONE);
					else
						link_control_holder.setVisibility(View.GONE);
				} else {
					if (linked)
						playbackControlsHolder.setVisibility(View.VISIBLE);
					else
						link_control_holder.setVisibility(View.VISIBLE);
				}
				if (drawer.isShown()) {
					if (linked)
						playbackControlsHolder.setVisibility(View.GONE);
					else
						link_control_holder.setVisibility(View.GONE);
				} else {
					if (linked)
						playbackControlsHolder.setVisibility(View.VISIBLE);
					else
						link_control_holder.setVisibility(View.VISIBLE);
				}
			}
		});

		// Only drags by the user seek the service. The setProgress calls in updateSeekBar report
		// fromUser as false, so they never turn into seeks.
		seek_bar
				.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(CircularSeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(CircularSeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(
							CircularSeekBar circularSeekBar, int progress,
							boolean fromUser) {
						if (fromUser) {
							mService.seekTo(progress);
							seek_bar.setProgress(progress);
						}
					}
				});

		// The tap first starts the refresh loop and then toggles playback. Pausing swaps in the
		// play icon. Otherwise playLinked starts the active song's path and returns the seek bar's
		// maximum, so progress, seekTo and getCurrentPosition share one unit.
		playbackControl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateSeekBar();
				if (app.isPlaying()) {
					mService.pause();
					playbackControl.setImageResource(R.drawable.play);
				} else {
					Log.i("aa", app.ActiveSong().Path());
					seek_bar.setMax(mService.playLinked(app.ActiveSong().Path()));
					playbackControl.setImageResource(R.drawable.pause);
					app.PlayerFirstTime(false);
				}
			}
		});
		
		
		// The icons switch before the request is sent, so the screen shows the up-vote even when
		// the request fails.
		thumbup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				thumbup.setImageResource(R.drawable.rating_good_on);
				thumbdown.setImageResource(R.drawable.rating_bad);
				

				OkHttpClient client = new OkHttpClient();
				
				try {
					// The query carries the device identifier, the song id and val=1 for an
					// up-vote, the same value that RAN_VAL uses for an up rating when the screen
					// loads.
					HttpURLConnection connection = client
							.open(new URL(
									"http://karaoke-api.example/kpop-karaoke/s/post-rating.php?did="+DeviceIdentifier.getDeviceIdentifier(getApplicationContext(), true)+"&id="+String.valueOf(songId)+"&val=1"));
					
					// getInputStream sends the request and waits for the response; the reader
					// wrapped around it is never read.
					InputStream inputStream = connection.getInputStream();
					
					@SuppressWarnings("unused")
					InputStreamReader isr = new InputStreamReader(inputStream);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (DeviceIdentifier.DeviceIDException e) {
					e.printStackTrace();
				}
			}
		});
		
		// Mirror of the up-vote handler with val=2, the value that RAN_VAL uses for a down rating.
		thumbdown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				thumbdown.setImageResource(R.drawable.rating_bad_on);
				thumbup.setImageResource(R.drawable.rating_good);
				
				OkHttpClient client = new OkHttpClient();
				
				try {
					HttpURLConnection connection = client
							.open(new URL(
									"http://karaoke-api.example/kpop-karaoke/s/post-rating.php?did="+DeviceIdentifier.getDeviceIdentifier(getApplicationContext(), true)+"&id="+String.valueOf(songId)+"&val=2"));
					InputStream inputStream = connection.getInputStream();
					
					@SuppressWarnings("unused")
					InputStreamReader isr = new InputStreamReader(inputStream);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (DeviceIdentifier.DeviceIDException e) {
					e.printStackTrace();
				}
			}
		});

		langSwitch = (ImageView) findViewById(R.id.langSwitch);
		// Created once per screen; which language choices it offers depends on the show flags set
		// from the song data later in onCreate.
		final LanguageSwitchDialog languageDialog = new LanguageSwitchDialog(
				this);
		languageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		languageDialog.setCanceledOnTouchOutside(true);

		credits = new CreditsDialog(this);
		credits.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		credits.setCanceledOnTouchOutside(true);
		// Each opening of the dialog re-attaches its three listeners. Each choice renders the
		// stored HTML for that language into the lyrics view and closes the dialog.
		langSwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				languageDialog.show();
				languageDialog.englishTextView
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								lyricsTextView
										.setText(Html.fromHtml(englishText));
								languageDialog.dismiss();
							}
						});

				languageDialog.romanTextView
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								lyricsTextView.setText(Html.fromHtml(romanText));
								languageDialog.dismiss();
							}
						});

				languageDialog.koreanTextView
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								lyricsTextView.setText(Html.fromHtml(koreanText));
								languageDialog.dismiss();
							}
						});

				WindowManager.LayoutParams lp = languageDialog.getWindow()
						.getAttributes();
				// A dim amount of 0.8 together with FLAG_DIM_BEHIND darkens the screen behind the
				// dialog to 80 percent.
				lp.dimAmount = 0.8f;
				languageDialog.getWindow().setAttributes(lp);
				languageDialog.getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
		});

		zoomin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getTextSize returns pixels, so setting the size in COMPLEX_UNIT_PX changes it by
				// exactly one pixel per tap. The plain setTextSize(float) would read the value as
				// sp and scale it.
				lyricsTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						lyricsTextView.getTextSize() + 1);
			}
		});

		zoomout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lyricsTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						lyricsTextView.getTextSize() - 1);
			}
		});

		playbackControlsHolder = (RelativeLayout) this
				.findViewById(R.id.playback_control_holder);
		link_control_holder = (RelativeLayout) this
				.findViewById(R.id.link_control_holder);
		// INVISIBLE, not GONE, hides the inactive holder here while keeping its space in the
		// layout.
		if (linked) {
			link_control_holder.setVisibility(View.INVISIBLE);
			playbackControlsHolder.setVisibility(View.VISIBLE);
		} else {
			link_control_holder.setVisibility(View.VISIBLE);
			playbackControlsHolder.setVisibility(View.INVISIBLE);
			final ImageView link_control = (ImageView) this
					.findViewById(R.id.link_control);
			link_control.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The link task receives the artist name, the title and the song id from the
					// first parsed song, plus the progress bar to show while it works.
					new ShowLinkDialogAsynkTask(SongActivity.this,
							artistSongs.get(0).ART_NAME,
							artistSongs.get(0).SNG_TITLE,
							artistSongs.get(0).SNG_ID, progressBar1)
							.execute((Void) null);
				}
			});
		}
		// Undoes the Fullscreen menu item: it drops the fullscreen window flag, forces
		// non-fullscreen, and restores the action bar, header views, toolbox, language switch and
		// the control holder that matches linked.
		closeFS.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				getSupportActionBar().show();
				artistNameTextView.setVisibility(View.VISIBLE);
				ImageView list_image = (ImageView) findViewById(R.id.list_image);
				list_image.setVisibility(View.VISIBLE);
				LinearLayout bottomToolbox = (LinearLayout) findViewById(R.id.bottomToolbox);
				bottomToolbox.setVisibility(View.VISIBLE);
				closeFS.setVisibility(View.GONE);
				if (linked) {
					playbackControlsHolder.setVisibility(View.VISIBLE);
				} else {
					link_control_holder.setVisibility(View.VISIBLE);
				}

				langSwitch.setVisibility(View.VISIBLE);
			}
		});


		// Every later read uses get(0), so the JSON must decode to a list with at least one song.
		artistSongs = GSON.fromJson(songJson, ARTIST_SONG_LIST_TYPE.getType());
		artistNameTextView.setText(artistSongs.get(0).ART_NAME);
		songNameTextView.setText(artistSongs.get(0).SNG_TITLE);

		// A positive FSN_ID marks the song as a favorite. Zero or a negative value leaves fav
		// false.
		if (artistSongs.get(0).FSN_ID > 0) {
			fav = true;
		}
		// RAN_VAL 1 shows the up-vote as chosen and 2 the down-vote. Any other value leaves the
		// icons the layout defines.
		if (artistSongs.get(0).RAN_VAL == 1) {
			thumbdown.setImageResource(R.drawable.rating_bad);
			thumbup.setImageResource(R.drawable.rating_good_on);
		} else if (artistSongs.get(0).RAN_VAL == 2) {
			thumbdown.setImageResource(R.drawable.rating_bad_on);
			thumbup.setImageResource(R.drawable.rating_good);
		}
		// Korean lyrics are the default display. If they are null, the lyrics view keeps its
		// layout text and koreanText stays null.
		if (artistSongs.get(0).SNG_LYRICS != null) {
			koreanText = artistSongs.get(0).SNG_LYRICS;
			lyricsTextView.setText(Html.fromHtml(artistSongs.get(0).SNG_LYRICS));
		}

		if (artistSongs.get(0).SNG_LYRICS_ENG != null) {
			englishText = artistSongs.get(0).SNG_LYRICS_ENG;
		}

		if (artistSongs.get(0).SNG_LYRICS_ROM != null) {
			romanText = artistSongs.get(0).SNG_LYRICS_ROM;
		}

		if (artistSongs.get(0).SNG_LYRICS != null) {
			lyricsTextView.setText(Html.fromHtml(artistSongs.get(0).SNG_LYRICS));
		}

		// The cells take positions 0 to 5 in the order videos, views, thumbup, thumbdown,
		// comments, rankings, and each shows its count as text.
		gridArray.add(new Item(videosIcon, "videos", String
				.valueOf(artistSongs.get(0).SNG_VIDEOS)));
		gridArray.add(new Item(viewsIcon, "views", String
				.valueOf(artistSongs.get(0).SNG_VIEWS)));
		gridArray.add(new Item(thumbUpIcon, "thumbup", String
				.valueOf(artistSongs.get(0).SNG_THUMBUP)));
		gridArray.add(new Item(thumbDownIcon, "thumbdown", String
				.valueOf(artistSongs.get(0).SNG_THUMBDOWN)));
		gridArray.add(new Item(commentsIcon, "comments", String
				.valueOf(artistSongs.get(0).SNG_COMMENTS)));
		gridArray.add(new Item(rankingsIcon, "rankings", String
				.valueOf(artistSongs.get(0).SNG_SCORE)));

		// Credits in English or romanized form are offered only when lyrics in that language exist
		// as well. For example, English credits with null English lyrics stay hidden.
		if (artistSongs.get(0).SNG_CREDITS != null) {
			credits.koreanText = Html.fromHtml(artistSongs.get(0).SNG_CREDITS);
			credits.showKoreanTextView = true;
		}
		if (artistSongs.get(0).SNG_LYRICS_ENG != null) {
			languageDialog.showEnglishTextView = true;
			if (artistSongs.get(0).SNG_CREDITS_ENG != null) {
				credits.showEnglishTextView = true;
				credits.englishText = Html.fromHtml(artistSongs.get(0).SNG_CREDITS_ENG);
			}
		}
		if (artistSongs.get(0).SNG_LYRICS_ROM != null) {
			languageDialog.showRomanTextView = true;
			if (artistSongs.get(0).SNG_CREDITS_ROM != null) {
				credits.romanText = Html
						.fromHtml(artistSongs.get(0).SNG_CREDITS_ROM);
				credits.showRomanTextView = true;
			}
		}

		customGridAdapter = new CustomGridViewAdapter(this,
				R.layout.song_grid_item, gridArray);
		gridView.setAdapter(customGridAdapter);
		// Picks the action from the clicked cell's tag. Four tags open a count dialog, comments
		// opens a new screen, and videos acts only in one case.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String tag = gridArray.get(position).getTag();
				if (tag == "views") {
					SongLyricsViewsDialog viewsDialog = new SongLyricsViewsDialog(
							SongActivity.this, String.valueOf(artistSongs
									.get(0).SNG_VIEWS));
					viewsDialog.getWindow().setBackgroundDrawable(
							new ColorDrawable(Color.TRANSPARENT));
					viewsDialog.setCanceledOnTouchOutside(true);

					viewsDialog.show();

					WindowManager.LayoutParams lp = viewsDialog.getWindow()
							.getAttributes();
					lp.dimAmount = 0.8f;
					viewsDialog.getWindow().setAttributes(lp);
					viewsDialog.getWindow().addFlags(
							WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				} else if (tag == "comments") {
					// The comments screen gets the same songJson, id and artist extras that this
					// screen received.
					Intent intent = new Intent();
					intent.setClass(SongActivity.this,
							SongLyricsCommentsActivity.class);
					intent.putExtra("songJson", songJson);
					intent.putExtra("id", songId);
					intent.putExtra("artist", artistId);
					startActivity(intent);				} else if (tag == "thumbup") {
					SongLyricsThumbUpsDialog thumbUpsDialog = new SongLyricsThumbUpsDialog(
							SongActivity.this, String.valueOf(artistSongs
									.get(0).SNG_THUMBUP));
					thumbUpsDialog.getWindow().setBackgroundDrawable(
							new ColorDrawable(Color.TRANSPARENT));
					thumbUpsDialog.setCanceledOnTouchOutside(true);

					thumbUpsDialog.show();

					WindowManager.LayoutParams lp = thumbUpsDialog.getWindow()
							.getAttributes();
					lp.dimAmount = 0.8f;
					thumbUpsDialog.getWindow().setAttributes(lp);
					thumbUpsDialog.getWindow().addFlags(
							WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				} else if (tag == "rankings") {
					SongLyricsRankingDialog rankingsDialog = new SongLyricsRankingDialog(
							SongActivity.this, String.valueOf(artistSongs.get(0).SNG_SCORE));
					rankingsDialog.getWindow().setBackgroundDrawable(
							new ColorDrawable(Color.TRANSPARENT));
					rankingsDialog.setCanceledOnTouchOutside(true);

					rankingsDialog.show();

					WindowManager.LayoutParams lp = rankingsDialog.getWindow()
							.getAttributes();
					lp.dimAmount = 0.8f;
					rankingsDialog.getWindow().setAttributes(lp);
					rankingsDialog.getWindow().addFlags(
							WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				} else if (tag == "thumbdown") {
					SongLyricsThumbDownsDialog thumbDownsDialog = new SongLyricsThumbDownsDialog(
							SongActivity.this, String.valueOf(artistSongs.get(0).SNG_THUMBDOWN));
					thumbDownsDialog.getWindow().setBackgroundDrawable(
							new ColorDrawable(Color.TRANSPARENT));
					thumbDownsDialog.setCanceledOnTouchOutside(true);

					thumbDownsDialog.show();

					WindowManager.LayoutParams lp = thumbDownsDialog.getWindow()
							.getAttributes();
					lp.dimAmount = 0.8f;
					thumbDownsDialog.getWindow().setAttributes(lp);
					thumbDownsDialog.getWindow().addFlags(
							WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				} else if (tag == "videos") {
					// The videos dialog opens only when the song has zero videos; with one or more
					// videos a tap here does nothing.
					if (artistSongs.get(0).SNG_VIDEOS == 0) {
						SongLyricsVideosDialog videosDialog = new SongLyricsVideosDialog(
								SongActivity.this, String.valueOf(artistSongs
										.get(0).SNG_VIDEOS));
						videosDialog.getWindow().setBackgroundDrawable(
								new ColorDrawable(Color.TRANSPARENT));
						videosDialog.setCanceledOnTouchOutside(true);

						videosDialog.show();

						WindowManager.LayoutParams lp = videosDialog
								.getWindow().getAttributes();
						lp.dimAmount = 0.8f;
						videosDialog.getWindow().setAttributes(lp);
						videosDialog.getWindow().addFlags(
								WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					}

				}
			}
		});

		// Reports a view of this song each time onCreate runs. The stream is opened but never
		// read, and failures are only logged.
		OkHttpClient client = new OkHttpClient();
		try {
			InputStream inputStream = client
					.open(new URL(
							"http://karaoke-api.example/kpop-karaoke/s/post-view.php?&id="
									+ String.valueOf(songId)))
					.getInputStream();
			
			@SuppressWarnings("unused")
			InputStreamReader isr = new InputStreamReader(inputStream);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

	}

	// Unbinds only while a binding is held, and clears the flag so a later stop does not unbind
	// twice.
	@Override
	protected void onStop() {
		// Unbind from the service
		super.onStop();
		if (mBound) {
			unbindService(mConnection);
			mBound = false;
		}
	}

	// Binding again on each start brings the service back after onStop has unbound it, and the
	// callback then stores mService anew.
	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = new Intent(this, MediaPlayerService.class);
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	// True from onServiceConnected until onStop unbinds or the service disconnects; onStop checks
	// it before calling unbindService.
	boolean mBound = false;

	/** Defines callbacks for service binding, passed to bindService() */
	private ServiceConnection mConnection = new ServiceConnection() {

		// The cast requires the service to return its LocalBinder from the same process. When the
		// song is linked, each connection also starts loading the linked media for localSongId.
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// We've bound to MediaPlayerService, cast the IBinder and get
			// the service instance
			MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
			mService = binder.getService();
			mBound = true;
			if (linked) {
				new GetLinkedSongMedia(SongActivity.this, localSongId, mService).execute((Void) null);

			}
		}

		// Only the flag is cleared here; mService keeps its last reference.
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mBound = false;
		}
	};

	// Switches the screen between linked and unlinked. When linking, it shows the playback
	// controls and loads media for the given song id, which may differ from localSongId, through
	// mService. When unlinking, it hides the playback controls and shows the link control again.
	public void updateLinkStatus(Boolean status, String songId) {
		linked = status;
		if (linked) {
			playbackControlsHolder.setVisibility(View.VISIBLE);
			link_control_holder.setVisibility(View.GONE);
			new GetLinkedSongMedia(SongActivity.this, songId, mService).execute((Void) null);
		} else {
			playbackControlsHolder.setVisibility(View.GONE);
			link_control_holder.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	// Adds Fullscreen, Favorite, Save and Credits in that order. The Favorite handler and the fav
	// check find Favorite by position with getItem(1), so inserting an item before it changes
	// which item they update.
	@Override
	@SuppressLint("NewApi")
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add("Fullscreen")
				.setOnMenuItemClickListener(
						new MenuItem.OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem item) {
								// Hides the action bar, header views, toolbox, language switch and
								// playback holder, and shows the close button. The
								// force-not-fullscreen flag is cleared before FLAG_FULLSCREEN is
								// set.
								getSupportActionBar().hide();
								artistNameTextView.setVisibility(View.GONE);
								ImageView list_image = (ImageView) findViewById(R.id.list_image);
								list_image.setVisibility(View.GONE);
								LinearLayout bottomToolbox = (LinearLayout) findViewById(R.id.bottomToolbox);
								bottomToolbox.setVisibility(View.GONE);
								langSwitch.setVisibility(View.GONE);
								closeFS.setVisibility(View.VISIBLE);
								playbackControlsHolder
										.setVisibility(View.GONE);
								getWindow()
										.clearFlags(
												WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
								getWindow().setFlags(
										WindowManager.LayoutParams.FLAG_FULLSCREEN,
										WindowManager.LayoutParams.FLAG_FULLSCREEN);
								return false;
							}
						})
				.setIcon(R.drawable.av_full_screen)
				.setShowAsAction(
						MenuItem.SHOW_AS_ACTION_IF_ROOM
								| MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		menu.add("Favorite")
				.setOnMenuItemClickListener(
						new MenuItem.OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem item) {

								OkHttpClient client = new OkHttpClient();
								// The checked state and icon flip locally on each tap, and the
								// same request is sent whether the item was just checked or
								// unchecked.
								if (menu.getItem(1).isChecked()) {
									menu.getItem(1).setIcon(
											R.drawable.rating_important);
									menu.getItem(1).setChecked(false);
								} else {
									menu.getItem(1).setIcon(
											R.drawable.rating_important_on);
									menu.getItem(1).setChecked(true);
								}
								try {
									HttpURLConnection connection = client
											.open(new URL(
													"http://karaoke-api.example/kpop-karaoke/s/add-fav.php?did="+DeviceIdentifier.getDeviceIdentifier(getApplicationContext(), true)+"&id="
															+ String.valueOf(songId)));
									InputStream inputStream = connection.getInputStream();
									
									@SuppressWarnings("unused")
									InputStreamReader isr = new InputStreamReader(inputStream);
								} catch (MalformedURLException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								} catch (DeviceIdentifier.DeviceIDException e) {
									e.printStackTrace();
								}
							
								return false;
							}
						})
				.setIcon(R.drawable.rating_important).setCheckable(true)
				.setChecked(false)
				.setShowAsAction(
						MenuItem.SHOW_AS_ACTION_IF_ROOM
								| MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		// Save has no click listener of its own, so its selection goes to onOptionsItemSelected
		// and from there to the superclass.
		menu.add("Save").setIcon(R.drawable.content_save)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		menu.add("Credits")
				.setOnMenuItemClickListener(
						new MenuItem.OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem item) {

								// Shows the credits dialog with the screen behind it dimmed to
								// 0.8; the text sections were set in onCreate.
								credits.show();

								WindowManager.LayoutParams lp = credits
										.getWindow().getAttributes();
								lp.dimAmount = 0.8f;
								credits.getWindow().setAttributes(lp);
								credits.getWindow().addFlags(
										WindowManager.LayoutParams.FLAG_DIM_BEHIND);
								return false;
							}
						})
				.setIcon(R.drawable.social_share)
				.setShowAsAction(
						MenuItem.SHOW_AS_ACTION_IF_ROOM
								| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		
		// Pre-checks Favorite when the loaded song is already a favorite, so the first tap clears
		// it.
		if (fav) {
			menu.getItem(1).setIcon(R.drawable.rating_important_on);
			menu.getItem(1).setChecked(true);
		}

		return true;
	}

	// The home button opens or closes the sliding menu; every other item goes to the superclass.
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

	// Empty implementation of the drawer scroll callbacks; the anonymous subclass in onCreate
	// overrides all four methods.
	private class OnDrawerScrollListener implements
			SlidingDrawer.OnDrawerScrollListener {

		@Override
		public void onPreScrollStarted() {

		}

		@Override
		public void onScrollStarted() {

		}

		@Override
		public void onScroll(boolean willBackward) {

		}

		@Override
		public void onScrollEnded() {
		}
	}

}
