/*
 * Downloads an artist's song list as text on a background thread and then opens ArtistPageActivity
 * with it. onPreExecute shows the given progress bar. doInBackground fetches the endpoint through
 * OkHttp with a disk response cache and stores the body in requestContents. onPostExecute either
 * hides the bar on failure or passes the body, id, gender and name on as intent extras.
 */
package com.belnoren.kpopkaraoke.pro.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.squareup.okhttp.HttpResponseCache;
import com.squareup.okhttp.OkHttpClient;
import com.belnoren.kpopkaraoke.pro.activities.artist.ArtistPageActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class GetArtistSongsAsynkTask extends AsyncTask<Void, Void, Boolean> {

	private int artistId;
	private int artistGender;
	private String artistName;
	private ProgressBar progressBar;
	private Context context;
	/**
	 * Starts empty, so if the request is skipped for a malformed URL, the next screen receives an
	 * empty groupsJson.
	 */
	String requestContents = "";

	public GetArtistSongsAsynkTask(Context context, int artistId,
			int artistGender, String artistName, ProgressBar progressBar) {
		this.artistId = artistId;
		this.artistGender = artistGender;
		this.artistName = artistName;
		this.context = context;
		this.progressBar = progressBar;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setProgress(10);
	}

	/**
	 * Joins the lines without their line breaks, so a body of "a\nb" becomes "ab"; on a read error
	 * it returns whatever was read up to that point.
	 */
	private String inputStreamToString(InputStreamReader is) {
		String line = "";
		String total = "";

		// Wrap a BufferedReader around the InputStream
		BufferedReader rd = new BufferedReader(is);

		// Read response until the end
		try {
			while ((line = rd.readLine()) != null) {
				total += line;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Return full string
		return total;
	}

	@Override
	public Boolean doInBackground(final Void... args) {
		try {
			String ENDPOINT = "http://api.example/kpop-karaoke/s/get-artistsongs.php?s="
					+ String.valueOf(artistId);
			OkHttpClient client = new OkHttpClient();
			File cacheDirectory = context.getCacheDir();
			// The response cache is limited to 10 MiB.
			HttpResponseCache cache = new HttpResponseCache(cacheDirectory,
					10 * 1024 * 1024);
			// Sent as max-stale=21600 (60 × 60 × 6 seconds), which lets the cache answer with a
			// response up to that many seconds past its expiry.
			int maxStale = 60 * 60 * 6; // 6 hour stale
			client.setResponseCache(cache);
			try {
				HttpURLConnection connection = client.open(new URL(ENDPOINT));
				connection.addRequestProperty("Cache-Control", "max-stale="
						+ maxStale);
				connection.setUseCaches(true);
				progressBar.setProgress(20);
				InputStream in = connection.getInputStream();
				InputStreamReader isr = new InputStreamReader(in);
				progressBar.setProgress(30);
				requestContents = inputStreamToString(isr);
				progressBar.setProgress(70);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}

			// Network errors return false above, and onPostExecute then opens no screen.
			return true;
		} catch (Exception e) {
			// Any other exception is logged and reported as failure.
			Log.i("aa", "PASSSS1" + e.getMessage());
			return false;
		}
	}

	@Override
	public void onPostExecute(final Boolean success) {
		// A failed download opens no screen.
		if (!success) {
			progressBar.setVisibility(View.INVISIBLE);
			return;
		}
		// On success the bar is left visible at 100 while the next screen opens.
		progressBar.setProgress(100);
		Intent i = new Intent();
		i.setClass(context, ArtistPageActivity.class);
		i.putExtra("groupsJson", requestContents);
		i.putExtra("id", artistId);
		i.putExtra("gender", artistGender);
		i.putExtra("artist", artistName);
		context.startActivity(i);
	}
}
