/*
 * Caches the text views and circular profile picture of one ride row, looked up once at inflation.
 */
package com.ixtalia.mapool.adapter;

import android.widget.TextView;

import com.ixtalia.mapool.volley.NetworkCircleImageView;

final class RideViewHolder
{
	TextView createdAtText;
	TextView pickupAddressText;
	TextView destinationText;
	TextView passengerNameText;
	TextView suggestedAmountText;
	TextView paidAmountText;
	NetworkCircleImageView profilePictureView;
	TextView passengerNameLabel;
}
