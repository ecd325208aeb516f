/*
 * Builds the home screen's eight-tile grid and wires each tile to its section. onPreExecute
 * decodes the tile icons, doInBackground pairs them with localized labels in a fixed order, and
 * onPostExecute attaches a CustomGridViewAdapter and a click listener to gridView1. The listener's
 * switch positions must match the order in which items are added. Four tiles start loader tasks
 * that share this progress bar, and four open activities directly.
 */
package com.belnoren.kpopkaraoke.pro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.belnoren.kpopkaraoke.pro.activities.ChartsActivity;
import com.belnoren.kpopkaraoke.pro.activities.GamesActivity;
import com.belnoren.kpopkaraoke.pro.activities.NewsActivity;
import com.belnoren.kpopkaraoke.pro.activities.SitesActivity;

import java.util.ArrayList;

public class LoadHomeScreenAsynkTask extends AsyncTask<Void, Void, Boolean> {
    ProgressBar progressBar;
    private Activity context;
    ArrayList<Item> gridArray;
    Bitmap artistsIcon;
    CustomGridViewAdapter customGridAdapter;
    Bitmap sitesIcon;
    Bitmap gamesIcon;
    Bitmap recentlyAddedIcon;
    Bitmap chartsIcon;
    Bitmap requestsIcon;
    Bitmap newsIcon;
    Bitmap groupsIcon;
    GridView gridView;
    public LoadHomeScreenAsynkTask(Activity context, ProgressBar progressBar) {
        this.progressBar = progressBar;
        this.context = context;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(10);
        // Created here so doInBackground can append to it.
        gridArray = new ArrayList<>();
        // Icons are decoded on the UI thread and held in fields until doInBackground wraps them in
        // Items.
        artistsIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.artists);
        recentlyAddedIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.rec);
        gamesIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.games);
        newsIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.news);
        sitesIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.sites);
        chartsIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.charts);
        requestsIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.requests);
        groupsIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.groups);
        progressBar.setProgress(30);
    }

    @Override
    public Boolean doInBackground(Void... arg0) {
        progressBar.setProgress(40);
        // Each Item gets an icon, an empty string and a label; this order fixes grid positions 0
        // to 7, which the click switch relies on.
        gridArray.add(new Item(artistsIcon, "", context.getResources().getString(R.string.main_section_artists)));
        gridArray.add(new Item(groupsIcon, "", context.getResources().getString(R.string.main_section_groups)));
        gridArray.add(new Item(sitesIcon, "", context.getResources().getString(R.string.main_section_websites)));
        gridArray.add(new Item(gamesIcon, "", context.getResources().getString(R.string.main_section_games)));
        gridArray.add(new Item(chartsIcon, "", context.getResources().getString(R.string.main_section_charts)));
        gridArray.add(new Item(recentlyAddedIcon, "", context.getResources().getString(R.string.main_section_recently_added)));
        gridArray.add(new Item(requestsIcon, "", context.getResources().getString(R.string.main_section_requests)));
        gridArray.add(new Item(newsIcon, "", context.getResources().getString(R.string.main_section_news)));
        return true;
    }

    @Override
    public void onPostExecute(Boolean result) {
        // gridView1 must exist in the activity's current layout, or findViewById returns null.
        gridView = (GridView) context.findViewById(R.id.gridView1);
        customGridAdapter = new CustomGridViewAdapter(context, R.layout.grid_item, gridArray);
        gridView.setAdapter(customGridAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // Tapping the sixth tile, position 5 ("recently added"), starts
                // GetLastSongsAsynkTask; position 6 starts GetRequestsListAsynkTask, which
                // downloads first and then opens its screen.
                switch (position){
                    case 0:
                        new GetArtistListAsynkTask(context, progressBar).execute((Void) null);
                        break;
                    case 1:
                        new GetGroupsListAsynkTask(context, progressBar).execute((Void) null);
                        break;
                    case 2:
                        Intent sitesIntent = new Intent(context, SitesActivity.class);
                        context.startActivity(sitesIntent);
                        break;
                    case 3:
                        Intent gamesIntent = new Intent(context, GamesActivity.class);
                        context.startActivity(gamesIntent);
                        break;
                    case 4:
                        Intent chartsIntent = new Intent(context, ChartsActivity.class);
                        context.startActivity(chartsIntent);
                        break;
                    case 5:
                    new GetLastSongsAsynkTask(context, progressBar).execute((Void) null);
                        break;
                    case 6:
                        new GetRequestsListAsynkTask(context, progressBar).execute((Void) null);
                        break;
                    case 7:
                        Intent newsIntent = new Intent(context, NewsActivity.class);
                        context.startActivity(newsIntent);
                        break;
                    // With eight items, no other position occurs.
                    default:
                        break;
                }
                // Runs after every tap; a started task's onPreExecute has already run inside
                // execute() and set 10, so this raises the bar to 80.
                progressBar.setProgress(80);
            }
        });
        // The bar ends hidden once the grid is ready; each tapped task shows it again in its own
        // onPreExecute.
        progressBar.setProgress(100);
        progressBar.setVisibility(View.INVISIBLE);
    }

}
