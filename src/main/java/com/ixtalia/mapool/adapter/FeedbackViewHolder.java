/*
 * Caches a feedback row's rating bar and its two text views.
 */
package com.ixtalia.mapool.adapter;

import android.widget.RatingBar;
import android.widget.TextView;

final class FeedbackViewHolder
{
	RatingBar ratingBar;
	TextView createdAtText;
	TextView commentText;
}
