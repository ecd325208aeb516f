/*
 * Downloads the artist list in the background through an OkHttp client backed by a disk cache,
 * advancing a progress bar as it goes, and on success opens ArtistsActivity with the raw response
 * text. The framework runs onPreExecute, then doInBackground on a worker thread, then
 * onPostExecute with its result. requestContents carries the body from the second step to the
 * third.
 */
package com.belnoren.kpopkaraoke.pro;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.squareup.okhttp.HttpResponseCache;
import com.squareup.okhttp.OkHttpClient;
import com.belnoren.kpopkaraoke.pro.activities.ArtistsActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class GetArtistListAsynkTask extends AsyncTask<Void, Void, Boolean> {
	ProgressBar progressBar;
	private Activity context;
	String requestContents = "";

	public GetArtistListAsynkTask(Activity context, ProgressBar progressBar) {
		this.progressBar = progressBar;
		this.context = context;
	}
	@Override
	public void onPreExecute() {
		super.onPreExecute();

		this.progressBar.setVisibility(View.VISIBLE);
		
		this.progressBar.setProgress(10);

	}

	/**
	 * Lines are joined without separators, so newlines in the response are dropped; a read error
	 * returns whatever was read before it.
	 */
	private String inputStreamToString(InputStreamReader is) {
		String line = "";
		String result = "";
		BufferedReader rd = new BufferedReader(is);
		try {
			while ((line = rd.readLine()) != null)
				result += line;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public Boolean doInBackground(Void... unused) {
		boolean status;
		try {
				
			String ENDPOINT = "http://api.example/kpop-karaoke/s/get-artists.php";
			HttpURLConnection connection = null;
			OkHttpClient client = new OkHttpClient();
			
			File cacheDir = context.getCacheDir();
			// 10 * 1024 * 1024 gives a 10,485,760-byte cache under the app's cache directory.
			HttpResponseCache cache = new HttpResponseCache(cacheDir, 10 * 1024 * 1024);
			client.setResponseCache( cache );

			try {
				connection = client.open(new URL(ENDPOINT));
				int maxStale = 60 * 60 * 6; // read for 6 hours for stale cache
				// A max-stale of 21,600 seconds (60 * 60 * 6) lets a cached copy up to six hours
				// past expiry answer the request.
				connection.addRequestProperty("Cache-Control", "max-stale=" + maxStale);
				connection.setUseCaches(true);
				
				this.progressBar.setProgress(20);
				
				

				InputStream is = connection.getInputStream();
				InputStreamReader isr = new InputStreamReader(is);
				
				this.progressBar.setProgress(30);
				
				requestContents = inputStreamToString(isr);
				
				this.progressBar.setProgress(70);
				
							
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}

			status = true;
		} catch (Exception ex) {

			status = false;
		}
		return status;

	}

	@Override
	public void onPostExecute(Boolean status) {
		// A failed download opens no screen.
		if (!status) {
			this.progressBar.setVisibility(View.INVISIBLE);
			return;
		}
		// Otherwise the activity is opened with the downloaded list.
		this.progressBar.setProgress(100);

		Intent intent = new Intent(this.context, ArtistsActivity.class);
		intent.putExtra("artistsJson", requestContents);
		this.context.startActivity(intent);

	}
}
