/*
 * Holds the child views of one driver row, found once when the row is inflated and kept in its tag
 * for reuse on later binds.
 */
package com.ixtalia.mapool.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

final class DriverViewHolder
{
	TextView publicName;
	View pictureFrame;
	NetworkImageView profilePicture;
	NetworkImageView vehiclePicture;
	RatingBar ratingBar;
	TextView positiveRatingCount;
	ImageView vehicleIcon;
	TextView distanceText;
	View orderNowButton;
}
