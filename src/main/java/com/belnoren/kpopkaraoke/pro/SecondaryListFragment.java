/*
 * Builds the full navigation list: browsing sections, library entries, settings and about. The row
 * for the hosting activity is left out. As in SampleListFragment, onCreateView keeps the progress
 * bar, onActivityCreated fills an adapter with tagged rows, and a tap is resolved to a tag.
 * Artists, groups, requests, recently added and favourites run a task that is given the progress
 * bar. The other tags start an activity directly.
 */
package com.belnoren.kpopkaraoke.pro;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnoren.kpopkaraoke.pro.activities.AboutActivity;
import com.belnoren.kpopkaraoke.pro.activities.ArtistsActivity;
import com.belnoren.kpopkaraoke.pro.activities.ChartsActivity;
import com.belnoren.kpopkaraoke.pro.activities.GamesActivity;
import com.belnoren.kpopkaraoke.pro.activities.GroupsActivity;
import com.belnoren.kpopkaraoke.pro.activities.LastAddedActivity;
import com.belnoren.kpopkaraoke.pro.activities.MainActivity;
import com.belnoren.kpopkaraoke.pro.activities.MyLibraryActivity;
import com.belnoren.kpopkaraoke.pro.activities.NewsActivity;
import com.belnoren.kpopkaraoke.pro.activities.PlaylistsActivity;
import com.belnoren.kpopkaraoke.pro.activities.RequestsActivity;
import com.belnoren.kpopkaraoke.pro.activities.SettingsActivity;
import com.belnoren.kpopkaraoke.pro.activities.SitesActivity;

public class SecondaryListFragment extends ListFragment {
	/**
	 * Created in onActivityCreated. It renders the rows and maps a tapped position back to its
	 * tag.
	 */
	SampleAdapter adapter;
	/**
	 * Passed to every task that a row starts, so loading shows on this fragment's layout.
	 */
	ProgressBar progressBar1;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// ListFragment needs a ListView with the id android.R.id.list in this layout, besides the
		// progressBar1 found below.
		View view = inflater.inflate(R.layout.list, null);	
		progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
		return view;				
	}	

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Only the adapter knows which tag sits at this position, because the rows vary per host
		// activity.
		adapter.setSelectedPosition(position);		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Built here rather than in onCreateView because choosing rows and reading strings both
		// need the host activity.
		adapter = new SampleAdapter(getActivity());
		Resources res = getActivity().getResources();		
		// Each section row is skipped when its own activity is the host. The list can hold at most
		// 14 rows; in MainActivity it holds 13, starting with artists.
		if(!(getActivity() instanceof MainActivity)){
			adapter.add(new SampleItem("home", res.getString(R.string.main_section_home), R.drawable.home));	
		}
		if(!(getActivity() instanceof ArtistsActivity)){
			adapter.add(new SampleItem("artists", res.getString(R.string.main_section_artists), R.drawable.artists));
		}
		if(!(getActivity() instanceof GroupsActivity)){
			adapter.add(new SampleItem("groups", res.getString(R.string.main_section_groups), R.drawable.groups));
		}
		if(!(getActivity() instanceof GamesActivity)){
			adapter.add(new SampleItem("games", res.getString(R.string.main_section_games), R.drawable.games));
		}
		if(!(getActivity() instanceof SitesActivity)){
			adapter.add(new SampleItem("sites", res.getString(R.string.main_section_websites), R.drawable.sites));
		}		
		if(!(getActivity() instanceof RequestsActivity)){
			adapter.add(new SampleItem("requests", res.getString(R.string.main_section_requests), R.drawable.requests));
		}		
		if(!(getActivity() instanceof ChartsActivity)){
			adapter.add(new SampleItem("charts", res.getString(R.string.main_section_charts), R.drawable.charts));
		}	
		if(!(getActivity() instanceof NewsActivity)){
			adapter.add(new SampleItem("news", res.getString(R.string.main_section_news), R.drawable.news));
		}
		if(!(getActivity() instanceof LastAddedActivity)){
			adapter.add(new SampleItem("recently_added", res.getString(R.string.main_button_recently_added), R.drawable.rec));	
		}		
		// my_library, favourites, settings and about have no host check, so they appear on every
		// screen.
		adapter.add(new SampleItem("my_library", res.getString(R.string.left_pane_my_library), R.drawable.ic_action_storage));	
		if(!(getActivity() instanceof PlaylistsActivity)){
			adapter.add(new SampleItem("playlists", res.getString(R.string.left_pane_playlists), R.drawable.ic_action_headphones));	
		}
		adapter.add(new SampleItem("favourites", res.getString(R.string.left_pane_favourites), R.drawable.ic_action_favourites));	
		adapter.add(new SampleItem("settings", res.getString(R.string.left_pane_settings), R.drawable.ic_action_settings));
		adapter.add(new SampleItem("about", res.getString(R.string.left_pane_about), R.drawable.about));		
		// The order of the add calls above is the display order.
		setListAdapter(adapter);
	}

	/**
	 * Passes 0 as the row layout resource because getView inflates R.layout.row itself.
	 */
	public class SampleAdapter extends ArrayAdapter<SampleItem> {
		public SampleAdapter(Context context) {
			super(context, 0);
		}		

		public void setSelectedPosition(int position){
			// Branches on the tag string. A tag with no branch does nothing.
			String tag = getItem(position).tag;
			if(tag == "home" ){
				Intent intent = new Intent(getActivity(), MainActivity.class);
				startActivity(intent);
			}
			else if(tag == "artists")
			{
				// Artists, groups, requests and recently added load their data through a task
				// instead of opening an activity. The progress bar is handed over to show loading.
				new GetArtistListAsynkTask(getActivity(), progressBar1).execute((Void) null);
			}	
			else if(tag == "groups")
			{
				new GetGroupsListAsynkTask(getActivity(), progressBar1).execute((Void) null);
			}	
			else if(tag == "games")
			{
				Intent intent = new Intent(getActivity(), GamesActivity.class);
				startActivity(intent);
			}
			else if(tag == "sites")
			{
				Intent intent = new Intent(getActivity(), SitesActivity.class);
				startActivity(intent);
			}			
			else if(tag == "my_library"){
				Intent intent = new Intent(getActivity(), MyLibraryActivity.class);
				startActivity(intent);
			}
			else if(tag == "about"){
				Intent intent = new Intent(getActivity(), AboutActivity.class);
				startActivity(intent);
			}
			else if(tag == "settings"){
				Intent intent = new Intent(getActivity(), SettingsActivity.class);
				startActivity(intent);		
			}						
			else if(tag == "favourites"){
				new GetFavoriteSongsAsynkTask(getActivity(), progressBar1).execute((Void) null);
			}	
			else if(tag == "playlists"){
				Intent intent = new Intent(getActivity(), PlaylistsActivity.class);
				startActivity(intent);
			}
			else if(tag == "requests"){
				new GetRequestsListAsynkTask(getActivity(), progressBar1).execute((Void) null);
			}	
			else if(tag == "charts"){
				Intent intent = new Intent(getActivity(), ChartsActivity.class);
				startActivity(intent);
			}	
			else if(tag == "news"){
				Intent intent = new Intent(getActivity(), NewsActivity.class);
				startActivity(intent);
			}	
			else if(tag == "recently_added"){
				// Recently added also runs a task, even though its row is hidden only when
				// LastAddedActivity is the host.
				new GetLastSongsAsynkTask(getActivity(), progressBar1).execute((Void) null);
			}
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused. Icon and title are reset on every call, so no stale
			// content remains.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.row,
						null);
			}
			ImageView icon = (ImageView) convertView.findViewById(R.id.row_icon);
			icon.setImageResource(getItem(position).iconRes);
			TextView title = (TextView) convertView.findViewById(R.id.row_title);
			title.setText(getItem(position).title);

			return convertView;
		}
	}

	/**
	 * tag is the fixed key matched in setSelectedPosition; title is the localized label; iconRes
	 * is a drawable id.
	 */
	private class SampleItem {
		public String title;
		public String tag;
		public int iconRes;
		public SampleItem(String tag, String title, int iconRes) {			
			this.title = title;
			this.tag = tag;
			this.iconRes = iconRes;
		}
	}
}
