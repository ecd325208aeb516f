/*
 * Downloads the song-requests list in the background and, on success, opens RequestsActivity with
 * the raw response text. onPreExecute shows the shared progress bar. doInBackground fetches
 * through an OkHttp client backed by a 10 MiB disk response cache and leaves the body in
 * requestContents. onPostExecute either hides the bar or hands that text on.
 */
package com.belnoren.kpopkaraoke.pro;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.squareup.okhttp.HttpResponseCache;
import com.squareup.okhttp.OkHttpClient;
import com.belnoren.kpopkaraoke.pro.activities.RequestsActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class GetRequestsListAsynkTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * Filled by doInBackground and read by onPostExecute; it stays empty if the body is never
     * read.
     */
    String requestContents = "";
    ProgressBar progressBar;
    private Activity context;

    public GetRequestsListAsynkTask(Activity context, ProgressBar progressBar) {
        this.progressBar = progressBar;
        this.context = context;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(10);
    }

    /**
     * Reads line by line and joins the lines with no separator, so line breaks are dropped:
     * "{\"a\":" and "1}" become "{\"a\":1}". On a read error, the text read so far is returned.
     */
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
            final String ENDPOINT = "http://api.lyrics-service.example/kpop-karaoke/s/get-requests.php";
            OkHttpClient client = new OkHttpClient();
            final File cacheDir = context.getCacheDir();
            // 10 * 1024 * 1024 = 10,485,760 bytes is the cache's size limit; it is stored under
            // the app's cache directory.
            final HttpResponseCache cache = new HttpResponseCache(cacheDir, 10 * 1024 * 1024);
            client.setResponseCache(cache);
            try {
                final URL url = new URL(ENDPOINT);
                final HttpURLConnection connection = client.open(url);
                // Progress moves 20, 30, 70 as the connection opens, the body stream is wrapped
                // and the text is read; onPostExecute finishes at 100.
                progressBar.setProgress(20);
                final InputStream is = connection.getInputStream();
                final InputStreamReader isr = new InputStreamReader(is);
                progressBar.setProgress(30);
                requestContents = inputStreamToString(isr);
                progressBar.setProgress(70);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // A network or read error reports failure, so onPostExecute hides the bar and
                // opens nothing.
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public void onPostExecute(Boolean result) {
        // A failed download opens no screen.
        if (!result) {
            progressBar.setVisibility(View.INVISIBLE);
            return;
        }
        progressBar.setProgress(100);
        Intent intent = new Intent(context, RequestsActivity.class);
        // The text is passed unparsed; RequestsActivity reads it under the "requestsJson" key.
        intent.putExtra("requestsJson", this.requestContents);
        context.startActivity(intent);
    }

}
