package com.belnoren.kpopkaraoke.pro;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import java.io.IOException;

/**
 * Plays local audio files with one MediaPlayer, for every screen of the app. App.onCreate starts
 * it, screens bind to it through LocalBinder, and IntentReceiver stops it when audio is about to
 * become noisy.
 *
 * Positions and durations are in milliseconds: play and playLinked return the duration the seek
 * bars take as their max, and getCurrentPosition and seekTo use the same unit.
 *
 * App.isPlaying is kept in step here on every start, pause, completion and error, because not
 * every caller sets it after calling in.
 */
public class MediaPlayerService extends Service {

	private final IBinder mBinder = new LocalBinder();

	private MediaPlayer player;

	// The path prepared in the player; null while nothing is loaded.
	private String loadedPath;

	/**
	 * Returned from onBind. The service runs in the app's own process, so clients call it
	 * directly.
	 */
	public class LocalBinder extends Binder {
		public MediaPlayerService getService() {
			return MediaPlayerService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		player = new MediaPlayer();

		// At the end of a track the player stays loaded, so a later play of the same path starts
		// it again from the beginning.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				app().isPlaying(false);
			}
		});

		// After an error the player is unusable until reset, so it goes back to holding nothing.
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mp.reset();
				loadedPath = null;
				app().isPlaying(false);
				return true;
			}
		});
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		if (player != null) {
			if (loadedPath != null) {
				player.stop();
			}
			player.release();
			player = null;
			loadedPath = null;
		}
		app().isPlaying(false);
		super.onDestroy();
	}

	/**
	 * enter is true when a screen attaches to the service and shows the active song: what is
	 * playing is never interrupted then. The same path keeps its state; another path is only
	 * loaded, ready for the play button, and only while nothing is playing.
	 *
	 * enter false starts the path, or resumes it when it is the one loaded and paused. A null or
	 * empty path means the track already loaded.
	 *
	 * Returns the duration of the track loaded afterwards, 0 when there is none.
	 */
	public int play(String path, boolean enter) {
		if (enter) {
			if (!player.isPlaying() && path != null && path.length() > 0
					&& !path.equals(loadedPath)) {
				load(path);
			}
			// The attaching screen picks its play/pause icon from App.isPlaying right after this.
			app().isPlaying(player.isPlaying());
			return getDuration();
		}

		if (path == null || path.length() == 0) {
			path = loadedPath;
		}
		if (path == null) {
			return 0;
		}

		if (!path.equals(loadedPath)) {
			if (!load(path)) {
				app().isPlaying(false);
				return 0;
			}
		}

		if (!player.isPlaying()) {
			player.start();
		}
		app().isPlaying(true);
		return getDuration();
	}

	/**
	 * Plays the local song linked to a song's lyrics (SongActivity). It resumes the path when it
	 * is the one loaded and paused, and otherwise loads and starts it.
	 */
	public int playLinked(String path) {
		return play(path, false);
	}

	public void pause() {
		if (loadedPath != null && player.isPlaying()) {
			player.pause();
		}
		app().isPlaying(false);
	}

	public void seekTo(int position) {
		if (loadedPath != null) {
			player.seekTo(position);
		}
	}

	/**
	 * 0 while nothing is loaded, which is the case before the first play.
	 */
	public int getCurrentPosition() {
		if (loadedPath == null) {
			return 0;
		}
		return player.getCurrentPosition();
	}

	private int getDuration() {
		if (loadedPath == null) {
			return 0;
		}
		// getDuration gives -1 when the length is not known, as for some streams.
		return Math.max(0, player.getDuration());
	}

	/**
	 * Replaces the loaded track with path, prepared but not started. On failure nothing is
	 * loaded.
	 */
	private boolean load(String path) {
		player.reset();
		loadedPath = null;
		try {
			player.setDataSource(path);
			player.prepare();
			loadedPath = path;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException | IllegalStateException | SecurityException e) {
			e.printStackTrace();
		}

		if (loadedPath == null) {
			player.reset();
			return false;
		}

		return true;
	}

	private App app() {
		return (App) getApplication();
	}
}
