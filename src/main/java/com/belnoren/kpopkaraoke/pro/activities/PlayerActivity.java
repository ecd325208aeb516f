/*
 * Player screen for the app's active song, with a circular seek bar, the cover image and a
 * play/pause button. Binding to MediaPlayerService leads to onServiceConnected. That callback
 * starts playback of the active song, takes the seek bar maximum from play's return value, loads
 * the cover, and starts a loop that copies the player position into the bar every second. onStop
 * ends the loop and unbinds. Dragging the bar seeks the player, tapping the layout toggles full
 * screen, and the button pauses or resumes while keeping the app's playing flag in step.
 */
package com.belnoren.kpopkaraoke.pro.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.devadvance.circularseekbar.CircularSeekBar;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belnoren.kpopkaraoke.pro.App;
import com.belnoren.kpopkaraoke.pro.MediaPlayerService;
import com.belnoren.kpopkaraoke.pro.R;

import java.io.File;

@SuppressLint("NewApi")
public class PlayerActivity extends Activity {

	private CircularSeekBar circularSeekBar1;
	ImageView cover;
	ImageView playbackControl;
	App app;
	/**
	 * Flipped after each tap on the holder, so the next tap does the opposite.
	 */
	Boolean isFullscreen = false;
	MediaPlayerService mService;
	boolean mBound = false;
	
	 /**
	  * Created on the main thread with the activity, so run and every seek bar update happen
	  * there; run only calls updateSeekBar, which posts run again.
	  */
	 Handler seekHandler = new Handler();
	    Runnable run = new Runnable() {

			@Override
			public void run() {
				updateSeekBar();
			}
	    };

		@Override
		protected void onStop() {
			super.onStop();
			// Stops the seek updates; onServiceConnected starts them again after onStart binds.
			seekHandler.removeCallbacks(run);
			// Unbind from the service
			if (mBound) {
				unbindService(mConnection);
				mBound = false;
			}
		}

		 /** Defines callbacks for service binding, passed to bindService() */
	    private ServiceConnection mConnection = new ServiceConnection() {

	        @Override
	        public void onServiceConnected(ComponentName className, IBinder service) {
	        	Log.i("aa", "service connection - 1");
	            // We've bound to MediaPlayerService, cast the IBinder and get the service instance
	            MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
	            mService = binder.getService();
	            mBound = true;

	            // This starts the once-a-second update loop. It cannot start earlier, because
	            // updateSeekBar needs mService.
	            updateSeekBar();
				
				// The value play returns becomes the bar's maximum, the range that the
				// getCurrentPosition values fill.
				circularSeekBar1.setMax(mService.play(app.ActiveSong().Path(), true));

				try {
					// A cover path that makes File throw, such as null, goes to the catch, which
					// shows the bundled disc image; a path to a missing file gets Picasso's error
					// drawable instead.
					File photoFile = new File(app.ActiveSong().Cover());

					Picasso.with(PlayerActivity.this)
					.load(photoFile)
					.error(android.R.drawable.stat_notify_error)
					.fit()
					.centerInside()
					.into(cover, new Callback() {

						@Override
						public void onSuccess() {

					    }

						@Override
						public void onError() {

						}
					});
				} catch(Exception e) {
					Picasso.with(PlayerActivity.this)
					.load(R.drawable.disc_256)
					.error(android.R.drawable.stat_notify_error)
					.fit()
					.centerCrop()
					.into(cover, new Callback() {

						@Override
						public void onSuccess() {

					    }

						@Override
						public void onError() {

						}
					});
				}

				// The button icon follows the app's playing flag, so it shows pause while playing
				// and play while stopped.
				if(app.isPlaying()) {
					playbackControl.setImageResource(R.drawable.pause);
				} else {
					playbackControl.setImageResource(R.drawable.play);
				}
	        }

	        @Override
	        public void onServiceDisconnected(ComponentName arg0) {
	            mBound = false;
	        }
	    };

	    /**
	     * Called only from onServiceConnected and from run; each call posts exactly one follow-up
	     * one second later.
	     */
	    public void updateSeekBar() {

	    	circularSeekBar1.setProgress(mService.getCurrentPosition());

	        // Schedule the next update of the seek bar
	        seekHandler.postDelayed(run, 1000);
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
			super.onCreate(savedInstanceState);
			setContentView(R.layout.player);

			app = (App)getApplicationContext();

			Intent intent = new Intent(this, MediaPlayerService.class);
			bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

			// SYSTEM_UI_FLAG_LOW_PROFILE exists only from API level 14, so older devices skip this
			// step.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			    // Dim the system bars
				View decorView = getWindow().getDecorView();
				int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE;
				decorView.setSystemUiVisibility(uiOptions);
			}

			circularSeekBar1 = (CircularSeekBar) findViewById(R.id.circularSeekBar1);

			circularSeekBar1.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(CircularSeekBar seekBar) {

				}

				@Override
				public void onStartTrackingTouch(CircularSeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser) {
					// setProgress from updateSeekBar also triggers this callback with fromUser
					// false. Only user drags seek the player.
					if(fromUser){
						mService.seekTo(progress);
						circularSeekBar1.setProgress(progress);
					}
				}
			});

			RelativeLayout holder = (RelativeLayout) findViewById(R.id.holder);
			holder.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Leaving full screen clears FLAG_FULLSCREEN and forces the normal state, and
					// entering does the reverse, so only one of the two flags is set at any time.
					if(isFullscreen) {
						getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
						getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
					} else {
						getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
						getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
					}

					isFullscreen = !isFullscreen;
				}

			});

			playbackControl = (ImageView) findViewById(R.id.playback_control);
			cover = (ImageView)  findViewById(R.id.cover);

			playbackControl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Pause leaves the bar as it is. Resume calls play with the same path but
					// false as the second argument, and takes the bar maximum from its result
					// again.
					if(app.isPlaying()) {
						mService.pause();
						playbackControl.setImageResource(R.drawable.play);

						// The app-wide flag is kept in step so that the next onServiceConnected
						// shows the right icon.
						app.isPlaying(false);
					} else {
						circularSeekBar1.setMax(mService.play(app.ActiveSong().Path(), false));
						playbackControl.setImageResource(R.drawable.pause);
						app.isPlaying(true);
					}
				}
			});
		}
}
