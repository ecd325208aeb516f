/*
 * Feeds a ListView with song request texts, one TextView per row. filter clears the shown list and
 * refills it from the construction-time copy with the requests whose SREQ_TEXT contains the query,
 * case ignored, while clearFilter refills it with all of them. Both then notify the view.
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
import android.widget.TextView;

import com.belnoren.kpopkaraoke.pro.entities.SongRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for song request texts. It shows and edits the list passed in, while allSongRequests
 * keeps the full set copied at construction.
 */
public class RequestBinderData extends BaseAdapter implements Filterable
{
	List<SongRequest> songRequests;

	LayoutInflater inflater;

	ViewHolder holder;

	private ArrayList<SongRequest> allSongRequests;

	public RequestBinderData()
	{
		super();
	}

	public RequestBinderData(Activity act, List<SongRequest> songRequests)
	{
		super();
		// The list is kept by reference, so requests the caller adds later are shown, but the next
		// filter or clearFilter drops them because they are not in allSongRequests.
		this.songRequests = songRequests;
		inflater = (LayoutInflater) act
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		allSongRequests = new ArrayList<SongRequest>();
		allSongRequests.addAll(this.songRequests);
	}

	@Override
	public int getCount()
	{
		return songRequests.size();
	}

	public Object getItem(int position)
	{
		return null;
	}

	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View vi = convertView;
		// A new row is inflated only when none is recycled; otherwise the ViewHolder stored as its
		// tag is reused, which avoids repeated findViewById calls.
		if (convertView == null)
		{
			vi = inflater.inflate(R.layout.list_row_request, null);
			holder = new ViewHolder();

			holder.text = (TextView) vi.findViewById(R.id.tvCity);
			vi.setTag(holder);
		} else
		{
			holder = (ViewHolder) vi.getTag();
		}
		holder.text.setText(songRequests.get(position).SREQ_TEXT);
		return vi;
	}

	static class ViewHolder
	{
		TextView text;
	}

	public void filter(String charText)
	{
		charText = charText.toLowerCase();
		songRequests.clear();
		if (charText.length() == 0)
		{
			songRequests.addAll(allSongRequests);
		} else
		{
			for (SongRequest songRequest : allSongRequests)
			{
				if (songRequest.SREQ_TEXT.toLowerCase().contains(charText))
				{
					songRequests.add(songRequest);
				}
			}
		}
		notifyDataSetChanged();
	}

	public void clearFilter()
	{
		songRequests.clear();
		songRequests.addAll(allSongRequests);
		notifyDataSetChanged();
	}

	@Override
	public Filter getFilter()
	{
		return null;
	}
}
