/*
 * Turns a list of artists into rows showing a name and a gender icon, and narrows them with a
 * case-insensitive name search. The caller's list is displayed directly, while allArtists keeps a
 * copy taken at construction that filter and clearFilter refill from.
 */
package com.belnoren.kpopkaraoke.pro;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnoren.kpopkaraoke.pro.entities.Artist;

import java.util.ArrayList;
import java.util.List;

public class BinderData extends BaseAdapter implements Filterable {
	ViewHolder holder;
	List<Artist> artists;
	LayoutInflater inflater;

	static class ViewHolder {
		TextView name;
		ImageView image;
	}

	public BinderData() {

	}

	public BinderData(Activity act, List<Artist> artists) {
		this.artists = artists;

		inflater = (LayoutInflater) act
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		allArtists = new ArrayList<Artist>();
		allArtists.addAll(this.artists);
	}

	@Override
	public int getCount() {
		return artists.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// New rows are inflated with their views cached in the tag; recycled rows reuse that
		// holder instead of searching the layout again.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.list_row_artist, null);
			holder = new ViewHolder();

			holder.name = (TextView) vi.findViewById(R.id.tvCity);
			holder.image = (ImageView) vi.findViewById(R.id.list_image);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		


		holder.name.setText(artists.get(position).ART_NAME);

		// Gender value 1 shows the female icon; any other value shows the male one.
		if(artists.get(position).ART_GENDER == 1)
		{
			holder.image.setImageResource(R.drawable.female_artist);
		}
		else
		{
			holder.image.setImageResource(R.drawable.male_artist);
		}

		return vi;
	}
	private ArrayList<Artist> allArtists;
	public void filter(String charText) {
		// This list is the caller's own object, so the caller sees it cleared and refilled; "an"
		// keeps "Dan" and "ANNA", and empty text restores every artist from the copy.
		artists.clear();
		if (charText.length() == 0) {
			artists.addAll(allArtists);
		} else {
			for (Artist artist : allArtists) {
				if (  artist.ART_NAME.toLowerCase().contains(charText.toLowerCase())) {
					artists.add(artist);
				}
			}
		}
		notifyDataSetChanged();
	}
	/**
	 * Gives the same result as filter("").
	 */
	public void clearFilter(){
		artists.clear();
		artists.addAll(allArtists);
		notifyDataSetChanged();
	}
	@Override
	public Filter getFilter() {
		return null;
	}


	
	

}
