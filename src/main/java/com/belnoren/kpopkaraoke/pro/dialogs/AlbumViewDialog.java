/*
 * Shows a song's album image with its title and artist. Picasso loads the image from a file path,
 * scales it to fill the ImageView, and shows a system error icon if the load fails. onClick
 * dismisses the dialog for any view it is registered on.
 */
package com.belnoren.kpopkaraoke.pro.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belnoren.kpopkaraoke.pro.R;

import java.io.File;

public class AlbumViewDialog extends Dialog implements
android.view.View.OnClickListener {

	String path;
	String title;
	String artist;
	public AlbumViewDialog(Activity activity, String path, String title, String artist) {
		super(activity);
		this.path = path;
		this.title = title;
		this.artist = artist;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.album_view_dialog);

		ImageView imageView = (ImageView)findViewById(R.id.photo);
		TextView titleTextView = (TextView)findViewById(R.id.text);
		TextView artistTextView = (TextView)findViewById(R.id.artist);
		
		titleTextView.setText(title);
		artistTextView.setText(artist);

		// new File(path) throws for a null path, and the catch then loads the bundled disc_256
		// image instead. A path that exists but fails to load goes to the error drawable, not to
		// this fallback.
		try {
			File file = new File (path);
			// fit() waits until the ImageView is measured. centerCrop then fills its bounds and
			// crops whatever overflows.
			Picasso.with(getContext()).load(file)
			.error(android.R.drawable.stat_notify_error)
			.fit().centerCrop().into(imageView, 
					new Callback() {
				// Both callbacks are empty, so success and failure are left to the image and the
				// error drawable set above.
				@Override
				public void onSuccess() {


				}
				@Override
				public void onError() {
				}

			});

		} catch (Exception e) {
			Picasso.with(getContext()).load(R.drawable.disc_256)
			.error(android.R.drawable.stat_notify_error)
			.fit().centerCrop().into(imageView, 
					new Callback() {
				@Override
				public void onSuccess() {


				}
				@Override
				public void onError() {
				}

			});
		}

	}

	@Override
	public void onClick(View v) {
		// Any registered view closes the dialog.
		dismiss();
	}

	
}
