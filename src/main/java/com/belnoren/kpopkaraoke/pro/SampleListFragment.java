/*
 * Builds a short side-pane navigation list and turns a tap on a row into navigation. onCreateView
 * inflates the layout and keeps its progress bar; onActivityCreated then fills a SampleAdapter
 * with tagged rows, leaving out the row for whichever activity hosts the fragment. A tap passes
 * the row position to the adapter, which reads the row's tag and either starts an activity or runs
 * a task that uses the shared progress bar.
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
import com.belnoren.kpopkaraoke.pro.activities.MainActivity;
import com.belnoren.kpopkaraoke.pro.activities.MyLibraryActivity;
import com.belnoren.kpopkaraoke.pro.activities.PlaylistsActivity;
import com.belnoren.kpopkaraoke.pro.activities.SettingsActivity;

public class SampleListFragment extends ListFragment {
	/**
	 * Created in onActivityCreated. It both renders the rows and dispatches taps, because it holds
	 * the tag behind each row.
	 */
	SampleAdapter adapter;
	/**
	 * Handed to the task started by the favourites row so that task can show loading on this
	 * fragment's layout.
	 */
	ProgressBar progressBar1;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// ListFragment needs this layout to contain a ListView with the id android.R.id.list,
		// besides the progressBar1 looked up below.
		View view = inflater.inflate(R.layout.list, null);	
		progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
		return view;				
	}	

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The adapter resolves the position to a tag, so the position only has meaning against the
		// rows built in onActivityCreated.
		adapter.setSelectedPosition(position);		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Built here rather than in onCreateView because choosing rows and reading strings both
		// need the host activity.
		adapter = new SampleAdapter(getActivity());
		Resources res = getActivity().getResources();
		adapter.add(new SampleItem("my_library", res.getString(R.string.left_pane_my_library), R.drawable.ic_action_storage));	
		// The row for the current screen is skipped. In MainActivity, for example, the list holds
		// five rows: my_library, playlists, favourites, settings, about.
		if(!(getActivity() instanceof MainActivity)){
			adapter.add(new SampleItem("home", res.getString(R.string.main_section_home), R.drawable.home));	
		}
		if(!(getActivity() instanceof PlaylistsActivity)){
			adapter.add(new SampleItem("playlists", res.getString(R.string.left_pane_playlists), R.drawable.ic_action_headphones));	
		}
		adapter.add(new SampleItem("favourites", res.getString(R.string.left_pane_favourites), R.drawable.ic_action_favourites));	
		adapter.add(new SampleItem("settings", res.getString(R.string.left_pane_settings), R.drawable.ic_action_settings));
		// Rows appear in the order they are added.
		adapter.add(new SampleItem("about", res.getString(R.string.left_pane_about), R.drawable.about));		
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
			// Dispatch goes by tag, not by position, because the set of rows changes with the host
			// activity. A tag with no branch below does nothing.
			String tag = getItem(position).tag;
			if(tag == "home" ){
				Intent intent = new Intent(getActivity(), MainActivity.class);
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
				// Favourites opens no activity directly; it runs a task that is given the progress
				// bar.
				new GetFavoriteSongsAsynkTask(getActivity(), progressBar1).execute((Void) null);
			}	
			else if(tag == "playlists"){
				Intent intent = new Intent(getActivity(), PlaylistsActivity.class);
				startActivity(intent);
			}	
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as it is. Icon and title are set on every call, so a reused
			// row never keeps the previous item's content.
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
	 * tag is the fixed key matched in setSelectedPosition; title is the localized text shown in
	 * the row; iconRes is a drawable id.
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
