/*
 * Asks the server for the user record tied to this device and saves its id in the "Preferences"
 * shared preferences under "user_id". doInBackground downloads the body into requestContents.
 * onPostExecute parses it with Gson into a User and writes USR_ID, skipping the write when the
 * body does not parse or yields null. No screen is opened.
 */
package com.belnoren.kpopkaraoke.pro;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.OkHttpClient;
import com.belnoren.kpopkaraoke.pro.entities.User;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class GetUserIdAsyncTask extends AsyncTask<Void, Void, Boolean> {

    String requestContents = "";
    private Context context;
    private ProgressBar progressBar;
    /**
     * Created once per class load and shared by all instances; the anonymous TypeToken subclass
     * captures User as the target type for fromJson.
     */
    private static final Gson GSON = new Gson();
    private static final TypeToken<User> USER_TYPE=
            new TypeToken< User>() {};
    public GetUserIdAsyncTask(Context context, ProgressBar progress) {
        this.context = context;
        this.progressBar = progress;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(10);
    }

    /**
     * Joins lines with no separator and returns the partial text if reading fails.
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
    protected Boolean doInBackground(Void... arg0) {
        try {
            // The device identifier is the only query parameter, "did".
            final String ENDPOINT = "http://api.lyrics-service.example/kpop-karaoke/s/get-user-id.php?did="+DeviceIdentifier.getDeviceIdentifier(context.getApplicationContext(), true);
            OkHttpClient client = new OkHttpClient();
            try {
                final URL url = new URL(ENDPOINT);
                final HttpURLConnection connection = client.open(url);
                final InputStream is = connection.getInputStream();
                final InputStreamReader isr = new InputStreamReader(is);
                requestContents = inputStreamToString(isr);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                // Here an I/O error is only logged and the task still returns true, so
                // onPostExecute receives the empty body and stores nothing.
                e.printStackTrace();
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        User user;
        try {
            user = GSON.fromJson(requestContents, USER_TYPE.getType());
        } catch (JsonSyntaxException e) {
            // A body that is not the user's JSON, such as an error page, stores nothing
            return;
        }
        // An empty or failed response parses to null
        if (user == null) {
            return;
        }
        // MODE_PRIVATE limits the preferences file to this app.
        SharedPreferences pref = context.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = pref.edit();
        ed.putInt("user_id",user.USR_ID);
        // commit writes synchronously before returning, so "user_id" is on disk once onPostExecute
        // ends.
        ed.commit();
    }
}
