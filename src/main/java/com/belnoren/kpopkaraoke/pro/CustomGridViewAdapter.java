package com.belnoren.kpopkaraoke.pro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Grid of icon tiles. Each cell is inflated from the given layout, which must hold an ImageView
 * item_image and a TextView item_text (grid_item, song_grid_item).
 */
public class CustomGridViewAdapter extends ArrayAdapter<Item> {
	int layoutResourceId;
	ArrayList<Item> data;
	LayoutInflater inflater;

	static class ViewHolder {
		TextView txtTitle;
		ImageView imageItem;
	}

	public CustomGridViewAdapter(Context context, int layoutResourceId,
			ArrayList<Item> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.data = data;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder;

		// A recycled cell keeps its holder in its tag, so only new cells are inflated.
		if (row == null) {
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new ViewHolder();
			holder.txtTitle = (TextView) row.findViewById(R.id.item_text);
			holder.imageItem = (ImageView) row.findViewById(R.id.item_image);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		Item item = data.get(position);
		holder.txtTitle.setText(item.getTitle());
		holder.imageItem.setImageBitmap(item.getImage());
		return row;
	}
}
