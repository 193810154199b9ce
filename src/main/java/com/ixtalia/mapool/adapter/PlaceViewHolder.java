/*
 * Caches a place row's icon view and its two text views.
 */
package com.ixtalia.mapool.adapter;

import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

final class PlaceViewHolder
{
	NetworkImageView iconView;
	TextView nameText;
	TextView addressText;
}
