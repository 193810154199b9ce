/*
 * Binds places to list rows with a network-loaded icon, a name and an address. New rows are
 * inflated and their views cached in a tag holder, and reused rows take that holder back. Every
 * bind sets all three views, so no text or icon from the row's earlier place remains.
 */
package com.ixtalia.mapool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixtalia.mapool.R;
import com.ixtalia.mapool.places.mapping.Place;

import java.util.List;

public class PlaceListAdapter extends ArrayAdapter<Place>
{
	/**
	 * Shared Volley loader supplied by the caller and used for every row icon.
	 */
	private final ImageLoader imageLoader;

	public PlaceListAdapter(Context context, List<Place> places,
			ImageLoader imageLoader)
	{
		super(context, R.layout.place_list_item, places);
		this.imageLoader = imageLoader;						
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		PlaceViewHolder holder;

		View rowView = convertView;
		if (rowView == null)
		{
			holder = new PlaceViewHolder();
			LayoutInflater inflater = LayoutInflater.from(this.getContext());
			rowView = inflater
					.inflate(R.layout.place_list_item, parent, false);
			holder.iconView = (NetworkImageView) rowView
					.findViewById(R.id.icon);
			holder.nameText = (TextView) rowView.findViewById(R.id.name);
			holder.addressText = (TextView) rowView.findViewById(R.id.address);
			
			rowView.setTag(holder);
		}
		else
		{
			holder = (PlaceViewHolder) rowView.getTag();
		}

		Place place = this.getItem(position);
		// Setting a new URL on a reused row replaces the request for the previous place's icon.
		holder.iconView.setImageUrl(place.getIcon(), imageLoader);
		holder.nameText.setText(place.getName());
		holder.addressText.setText(place.getAddress());		
		
		return rowView;
	}
}
