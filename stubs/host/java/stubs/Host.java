// Host duties for the tests and the start, done here by Robolectric as a phone's system would do them: the backend
// stand-in server behind the JVM's proxy setting, the real MediaPlayerService bound for every screen, the device's
// media library stand-in, and AsyncTasks run in step with the main looper.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.belnoren.kpopkaraoke.pro.MediaPlayerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public final class Host {
	private Host() {
	}

	/** Starts the backend stand-in and joins the service, the media library and the task executor to this run's app. */
	public static MediaPlayerService setUp() {
		BackendServer.start();
		Application app = RuntimeEnvironment.getApplication();
		MediaPlayerService service = Robolectric.setupService(MediaPlayerService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlayerService.class),
				service.onBind(new Intent(app, MediaPlayerService.class)));
		DeviceMedia.install();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		return service;
	}

	/** Runs what the main looper holds, and what that posts in turn. */
	public static void settle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
