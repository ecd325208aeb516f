/*
 * Feeds a ListView with playlists, showing each name and, when single is true, highlighting the
 * row at selectedIndex. filter replaces the shown list's contents with the playlists from the
 * construction-time copy whose names contain the query, case ignored, and clearFilter puts all of
 * them back. Both edit the list the caller passed in and then notify the view.
 */
package com.belnoren.kpopkaraoke.pro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("DefaultLocale")
public class PlaylistBinderData extends BaseAdapter implements Filterable
{
	List<Playlist> playlists;

	LayoutInflater inflater;

	Boolean single;

	ViewHolder holder;

	private ArrayList<Playlist> allPlaylists;

	public PlaylistBinderData()
	{
		super();
	}

	/**
	 * The caller's list is kept by reference, and its current contents are copied into
	 * allPlaylists as the unfiltered set.
	 */
	public PlaylistBinderData(Activity act, List<Playlist> playlists, Boolean single)
	{
		super();
		this.playlists = playlists;
		inflater = (LayoutInflater) act
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.single = single;
		selectedIndex = -1;
		allPlaylists = new ArrayList<Playlist>();
		allPlaylists.addAll(this.playlists);
	}

	private int selectedIndex;

	public void setSelectedIndex(int ind)
	{
		selectedIndex = ind;
		notifyDataSetChanged();
	}

	public Playlist getItem(int position)
	{
		return playlists.get(position);
	}

	public int getCount()
	{
		return playlists.size();
	}

	public long getItemId(int position)
	{
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{

		View vi = convertView;
		if (convertView == null)
		{
			vi = inflater.inflate(R.layout.list_row_playlist, null);
			holder = new ViewHolder();

			holder.name = (TextView) vi.findViewById(R.id.tvCity);
			vi.setTag(holder);
		} else
		{
			holder = (ViewHolder) vi.getTag();
		}

		// Backgrounds are reset on every bind so that a recycled row does not keep the highlight
		// of an earlier position.
		if (single)
		{
			if (selectedIndex != -1 && position == selectedIndex)
			{
				vi.setBackgroundResource(R.drawable.gradient_bg_hover);
			} else
			{
				vi.setBackgroundResource(R.drawable.gradient_bg);
			}
		}

		holder.name.setText(playlists.get(position).getName());
		return vi;
	}

	static class ViewHolder
	{
		TextView name;
	}

	public void filter(String charText)
	{
		// toLowerCase() uses the default locale for both the query and the names. An empty query
		// restores every playlist; for example, "mix" keeps "My Mix" and "Mixtape".
		charText = charText.toLowerCase();
		playlists.clear();
		if (charText.length() == 0)
		{
			playlists.addAll(allPlaylists);
		} else
		{
			for (Playlist playlist : allPlaylists)
			{
				if (playlist.getName().toLowerCase().contains(charText))
				{
					playlists.add(playlist);
				}
			}
		}
		notifyDataSetChanged();
	}

	public void clearFilter()
	{
		playlists.clear();
		playlists.addAll(allPlaylists);
		notifyDataSetChanged();
	}

	@Override
	public Filter getFilter()
	{
		return null;
	}
}
