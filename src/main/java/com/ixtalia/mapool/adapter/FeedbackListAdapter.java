/*
 * Binds feedback entries to list rows, each showing a rating, a creation date and a comment. Rows
 * passed back for reuse keep their holder in the tag, so lookups happen only on inflation, and
 * each bind overwrites all three views.
 */
package com.ixtalia.mapool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixtalia.mapool.R;
import com.ixtalia.mapool.api.mapping.Feedback;

import java.text.DateFormat;
import java.util.ArrayList;

public class FeedbackListAdapter extends ArrayAdapter<Feedback>
{
	private final DateFormat dateFormat;

	public FeedbackListAdapter(Context context, ArrayList<Feedback> feedbacks)
	{
		super(context, R.layout.feedback_list_item, feedbacks);
		// Fetched once, this short date pattern follows the device's locale and user date settings
		// and shows the date without the time.
		this.dateFormat = android.text.format.DateFormat.getDateFormat(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		FeedbackViewHolder holder;

		View rowView = convertView;
		// A null convertView means there is no row to reuse, so one is inflated and its views are
		// looked up.
		if (rowView == null)
		{
			holder = new FeedbackViewHolder();
			LayoutInflater inflater = LayoutInflater.from(this.getContext());
			rowView = inflater
					.inflate(R.layout.feedback_list_item, parent, false);
			holder.ratingBar = (RatingBar) rowView.findViewById(R.id.rating);
			holder.createdAtText = (TextView) rowView
					.findViewById(R.id.created_at);
			holder.commentText = (TextView) rowView.findViewById(R.id.comment);

			rowView.setTag(holder);
		}
		else
		{
			holder = (FeedbackViewHolder) rowView.getTag();
		}

		Feedback feedback = this.getItem(position);
		holder.ratingBar.setRating(feedback.getRating());
		holder.createdAtText.setText(this.dateFormat.format(feedback.getCreatedAt()));
		holder.commentText.setText(feedback.getComment());
		
		return rowView;
	}
}
