/*
 * Fetches one song's lyrics data and checks the local database for a linked local track, then
 * opens SongActivity with both. The request URL carries the device identifier and the artist and
 * song ids, and it accepts cached answers up to six hours stale. doInBackground fills
 * requestContents, localSongId and linked. onPostExecute reads them on the UI thread after
 * AsyncTask finishes the background step.
 */
package com.belnoren.kpopkaraoke.pro;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.squareup.okhttp.OkHttpClient;
import com.belnoren.kpopkaraoke.pro.activities.SongActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class GetSongAsynkTask extends AsyncTask<Void, Void, Boolean> {
    private int artistId;
    private int songId;
    String requestContents = "";
    private Activity context;
    private ProgressBar progressBar;
    /**
     * Stays null unless a link is found; it then holds that link's local song id as text.
     */
    String localSongId;
    /**
     * True only when the database holds a link for songId.
     */
    private Boolean linked = false;

    public GetSongAsynkTask(Activity context, int artistId, int songId, ProgressBar progressBar) {
        this.artistId = artistId;
        this.songId = songId;
        this.context = context;
        this.progressBar = progressBar;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(10);
    }

    private String inputStreamToString(InputStreamReader is) {
        String s = "";
        BufferedReader rd = new BufferedReader(is);
        String line;
        try {
            while ((line = rd.readLine()) != null) {
                s += line;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return s;
    }

    @Override
    public Boolean doInBackground(Void... arg0) {
        try {
            // For artistId 12 and songId 345, the query ends "&s=12&id=345" after the device
            // identifier in "did".
            final String ENDPOINT = "http://api.lyrics-service.example/kpop-karaoke/s/get-song.php?did="+DeviceIdentifier.getDeviceIdentifier(context.getApplicationContext(), true)+"&s="+ String.valueOf(artistId)+"&id="+ String.valueOf(songId);
            Log.i("aa", DeviceIdentifier.getDeviceIdentifier(context.getApplicationContext(), true));
            OkHttpClient client = new OkHttpClient();
            try {
                final URL url = new URL(ENDPOINT);
                final HttpURLConnection connection = client.open(url);
                // 60 * 60 * 6 = 21,600 seconds; "max-stale" lets a cached response up to that long
                // past expiry be used.
                int maxStale = 60 * 60 * 6; // tolerate 6-hour stale
                connection.addRequestProperty("Cache-Control", "max-stale=" + maxStale);
                connection.setUseCaches(true);
                progressBar.setProgress(20);
                final InputStream is = connection.getInputStream();
                final InputStreamReader isr = new InputStreamReader(is);
                progressBar.setProgress(30);
                requestContents = inputStreamToString(isr);
                // Progress reaches 60 here rather than 70, because the database lookup below still
                // has to run.
                progressBar.setProgress(60);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            // Reached only after the body was read; an I/O error returns false before the lookup.
            DatabaseHandler db = new DatabaseHandler(context);
            // Looks up by lyrics id; a null result leaves linked false and localSongId null.
            LinkedSong linkedSong = db.getLinkedSongByLyricsId(songId);
            if(linkedSong!=null){
                this.localSongId = String.valueOf(linkedSong.getSong());
                linked = true;
            }
        } catch (Exception e) {
            Log.i("aa", "PASSSS1" + e.getMessage());
            return false;
        }
        return true;
    }

    @Override
    public void onPostExecute(Boolean result) {
        // A failed download opens no screen.
        if (!result) {
            progressBar.setVisibility(View.INVISIBLE);
            return;
        }
        progressBar.setProgress(100);
        Intent intent = new Intent();
        intent.setClass(context, SongActivity.class);
        // SongActivity gets the raw JSON under "songJson" plus both ids; "localSongId" may be null
        // when "linked" is false.
        intent.putExtra("songJson", this.requestContents);
        intent.putExtra("id", this.songId);
        intent.putExtra("artist", this.artistId);
        intent.putExtra("localSongId", this.localSongId);
        intent.putExtra("linked", this.linked);
        context.startActivity(intent);
    }

}
