/*
 * Shows a small player pane for the app's active song in one of two states, chosen by
 * app.PlayerFirstTime(): a first-run prompt that opens the library, or the player, where a tap
 * opens PlayerActivity. Playback goes through MediaPlayerService. The value returned by play
 * becomes the seek bar maximum, and run re-posts itself through seekHandler to poll the position
 * each second. update writes new song details into the active song, plays it and refreshes the
 * views, so onCreateView must have run before update or setService, which use the views and app.
 */
package com.belnoren.kpopkaraoke.pro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.devadvance.circularseekbar.CircularSeekBar;
import com.belnoren.kpopkaraoke.pro.activities.MyLibraryActivity;
import com.belnoren.kpopkaraoke.pro.activities.PlayerActivity;
import com.belnoren.kpopkaraoke.pro.dialogs.AddSongToPlaylistDialog;

@SuppressLint(
{ "NewApi", "ValidFragment" })
public class RightPaneFragment extends Fragment
{
	View rootView;

	TextView songNameTextView;

	TextView artistNameTextView;

	TextView durationTextView;

	ImageView playbackControl;

	private CircularSeekBar circularSeekBar1;

	App app;

	MediaPlayerService service;

	Activity context;

	public RightPaneFragment()
	{
	}

	// Leaves app and context null until onCreateView fills them.
	public RightPaneFragment(MediaPlayerService service)
	{
		this.service = service;
	}

	// Seek polling starts here only once the first-time state is over. In that state the player
	// panel is hidden. Removing the pending run keeps it a single loop.
	public void setService(MediaPlayerService service)
	{
		this.service = service;
		if (!app.PlayerFirstTime())
		{
			seekHandler.removeCallbacks(run);
			updateSeekBar();
		}
	}

	// Supplies app and context directly, so onCreateView does not take them from the activity;
	// service stays null until setService is called.
	public RightPaneFragment(App app, Activity context)
	{
		this.app = app;
		this.context = context;
	}

	// Built with no Looper argument, it posts to the looper of the thread that creates the
	// fragment.
	Handler seekHandler = new Handler();

	Runnable run = new Runnable()
	{

		@Override
		public void run()
		{
			updateSeekBar();
		}
	};

	// Syncs the seek bar with the playback position once per second
	public void updateSeekBar()
	{
		circularSeekBar1.setProgress(service.getCurrentPosition());
		seekHandler.postDelayed(run, 1000);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState)
	{

		rootView = inflater.inflate(R.layout.right_pane, null);

		songNameTextView = (TextView) rootView.findViewById(R.id.title);

		circularSeekBar1 = (CircularSeekBar) rootView
				.findViewById(R.id.circularSeekBar1);

		artistNameTextView = (TextView) rootView
				.findViewById(R.id.artist);

		durationTextView = (TextView) rootView.findViewById(R.id.duration);

		// The no-argument constructor leaves app and context null, so they are taken from the
		// hosting activity.
		if (app == null)
		{
			app = (App) getActivity().getApplicationContext();
			context = getActivity();
		}

		if (app.PlayerFirstTime())
		{
			// In the first-run state the player and toolbar are INVISIBLE, so they keep their
			// layout space, and tapping the pane opens MyLibraryActivity.
			rootView.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					Intent intent = new Intent();
					intent.setClass(context, MyLibraryActivity.class);
					context.startActivity(intent);
				}
			});

			LinearLayout firstTimeLayout = (LinearLayout) rootView
					.findViewById(R.id.first_time);
			firstTimeLayout.setVisibility(View.VISIBLE);

			LinearLayout playerLayout = (LinearLayout) rootView
					.findViewById(R.id.player);
			playerLayout.setVisibility(View.INVISIBLE);

			LinearLayout toolbar = (LinearLayout) rootView
					.findViewById(R.id.toolbar);
			toolbar.setVisibility(View.INVISIBLE);
		} else
		{
			rootView.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					Intent intent = new Intent();
					intent.setClass(context, PlayerActivity.class);
					context.startActivity(intent);
				}
			});
		}

		ImageButton addToPlaylistButton = (ImageButton) rootView
				.findViewById(R.id.add_to);

		addToPlaylistButton.setOnClickListener(new OnClickListener()
		{

			public void onClick(View v)
			{
				// show() is called before the window attributes are edited; dimAmount 0.8 together
				// with FLAG_DIM_BEHIND darkens the screen behind the dialog.
				AddSongToPlaylistDialog addToPlaylistDialog = new AddSongToPlaylistDialog(
						context, app.ActiveSong());

				addToPlaylistDialog.show();

				addToPlaylistDialog.setCanceledOnTouchOutside(true);

				WindowManager.LayoutParams lp = addToPlaylistDialog.getWindow()
						.getAttributes();

				lp.dimAmount = 0.8f;

				addToPlaylistDialog.getWindow().setAttributes(lp);

				addToPlaylistDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

			}
		});

		circularSeekBar1
				.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener()
				{

					@Override
					public void onStopTrackingTouch(
							CircularSeekBar seekBar)
					{
					}

					@Override
					public void onStartTrackingTouch(
							CircularSeekBar seekBar)
					{
					}

					@Override
					public void onProgressChanged(
							CircularSeekBar circularSeekBar,
							int progress, boolean fromUser)
					{
						// Only user drags seek. setProgress calls from updateSeekBar also reach
						// this listener and must not trigger a seek.
						if (fromUser)
						{
							service.seekTo(progress);
							circularSeekBar1.setProgress(progress);
						}
					}
				});

		playbackControl = (ImageView) rootView
				.findViewById(R.id.playback_control);

		playbackControl.setOnClickListener(new OnClickListener()
		{

			public void onClick(View v)
			{
				// The play state comes from app.isPlaying(), not from the service, and is flipped
				// along with the icon. Resuming calls service.play with the active song's path and
				// false, resets the seek bar maximum from its result, and clears the first-run
				// flag only in app, leaving the stored preference alone.
				if (app.isPlaying())
				{
					service.pause();

					playbackControl.setImageResource(R.drawable.play);

					app.isPlaying(false);
				} else
				{
					circularSeekBar1.setMax(service.play(app.ActiveSong()
							.Path(), false));

					playbackControl.setImageResource(R.drawable.pause);

					app.PlayerFirstTime(false);

					app.isPlaying(true);
				}
			}
		});

		return rootView;
	}

	// Adds nothing to the base behaviour.
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Drops any pending run, so the polling loop stops and no longer reads service or the seek
		// bar.
		seekHandler.removeCallbacks(run);
	}

	public void update(String songName, String cover, String artistName,
			String duration, String path, Boolean enter)
	{
		// In the first-run state this call only ends that state; it shows and plays nothing.
		// Example: a first update with song A clears the flags, and a second update with song B
		// then reveals the player and plays B.
		if (app.PlayerFirstTime())
		{
			SharedPreferences pref = context.getSharedPreferences(
					"Preferences", context.MODE_PRIVATE);

			// A missing key counts as true. If the preference is already false while app still
			// reports first run, nothing changes, and later calls land here again.
			boolean playerFirstRun = pref.getBoolean("first_time_player", true);

			if (playerFirstRun)
			{
				SharedPreferences.Editor ed = pref.edit();

				ed.putBoolean("first_time_player", false);

				// commit writes synchronously, so the flag is stored before the app state changes.
				ed.commit();

				app.PlayerFirstTime(false);
			}
		} else
		{
			LinearLayout firstTimeLayout = (LinearLayout) rootView
					.findViewById(R.id.first_time);
			// GONE, unlike the INVISIBLE used when inflating, frees the prompt's space.
			firstTimeLayout.setVisibility(View.GONE);

			LinearLayout playerLayout = (LinearLayout) rootView
					.findViewById(R.id.player);
			playerLayout.setVisibility(View.VISIBLE);

			songNameTextView.setText(songName);

			artistNameTextView.setText(artistName);

			durationTextView.setText(duration);

			// The active song is changed in place, so other readers of app.ActiveSong() see the
			// new details, its path included.
			app.ActiveSong().Path(path);

			app.ActiveSong().Artist(artistName);

			app.ActiveSong().Duration(duration);

			app.ActiveSong().Title(songName);

			app.ActiveSong().Cover(cover);

			// enter is passed to the service unchanged, and the returned value becomes the seek
			// bar maximum.
			circularSeekBar1.setMax(service.play(path, enter));

			// setService does not start the seek polling in the first-time state, so it is
			// (re)started here; removing the pending run keeps it a single loop.
			seekHandler.removeCallbacks(run);
			updateSeekBar();

			// The icon follows app.isPlaying(), which this method does not change.
			if (app.isPlaying())
			{
				playbackControl.setImageResource(R.drawable.pause);
			} else
			{
				playbackControl.setImageResource(R.drawable.play);
			}

			// Replaces the listener set when the pane was built in the first-run state, which
			// opened the library instead.
			rootView.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					Intent intent = new Intent();
					intent.setClass(context, PlayerActivity.class);
					context.startActivity(intent);
				}
			});
		}
	}
}
