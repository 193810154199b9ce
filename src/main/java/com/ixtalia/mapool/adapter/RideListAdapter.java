/*
 * Binds rides to list rows showing creation time, pickup and destination addresses, suggested and
 * paid amounts, and a person's first name and picture. The person is the passenger when one has a
 * full name; otherwise it is the driver, labelled as such. Amounts arrive in cents and are shown
 * in euros without decimals through one currency formatter built in the constructor. Empty
 * addresses fall back to resource texts.
 */
package com.ixtalia.mapool.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.ixtalia.mapool.R;
import com.ixtalia.mapool.ServiceLocator;
import com.ixtalia.mapool.api.mapping.Ride;
import com.ixtalia.mapool.volley.NetworkCircleImageView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;

public class RideListAdapter extends ArrayAdapter<Ride>
{
	private RequestQueue requestQueue;
	private ImageLoader imageLoader;
	private NumberFormat currencyFormat;
	/**
	 * Context kept for looking up the driver label text.
	 */
	private Context mContext;

	public RideListAdapter(Context context, ArrayList<Ride> rides)
	{
		super(context, R.layout.ride_list_item, rides);
		this.mContext=context;
		ServiceLocator serviceLocator = ServiceLocator.getInstance(context);
		requestQueue = serviceLocator.getRequestQueue();
		imageLoader = serviceLocator.getImageLoader();

		// Currency symbol placement follows the default locale, but the currency is fixed to euros
		// and fractions are dropped. The default half-even rounding turns 1250 cents (12.5) into
		// 12, and 1350 cents (13.5) into 14.
		currencyFormat = NumberFormat.getCurrencyInstance();
		currencyFormat.setCurrency(Currency.getInstance("EUR"));
		currencyFormat.setMaximumFractionDigits(0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		RideViewHolder holder;

		View rowView = convertView;
		if (rowView == null)
		{
			holder = new RideViewHolder();
			LayoutInflater inflater = LayoutInflater.from(this.getContext());
			rowView = inflater
					.inflate(R.layout.ride_list_item, parent, false);
			holder.createdAtText = (TextView) rowView
					.findViewById(R.id.created_at);
			holder.pickupAddressText = (TextView) rowView
					.findViewById(R.id.driver_arriving_address_text);
			holder.destinationText = (TextView) rowView
					.findViewById(R.id.destination_address_text);
			holder.passengerNameText = (TextView) rowView
					.findViewById(R.id.ride_details_person_name);
			holder.suggestedAmountText = (TextView) rowView
					.findViewById(R.id.ride_details_suggested_amount);
			holder.paidAmountText = (TextView) rowView
					.findViewById(R.id.ride_details_paid_amount);

			holder.profilePictureView = (NetworkCircleImageView) rowView
					.findViewById(R.id.ride_item_profile_picture);
			
			holder.passengerNameLabel = (TextView) rowView
	                .findViewById(R.id.ride_details_person_name_label);

			rowView.setTag(holder);
		}
		else
		{
			holder = (RideViewHolder) rowView.getTag();
		}

		Ride ride = this.getItem(position);

		// Date and time are formatted per device settings. The creation date must be non-null.
		holder.createdAtText.setText(DateUtils.formatDateTime(this.getContext(),
				ride.getCreatedAt().getTime(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE));
		
		// A null or empty address shows the meeting-location text instead.
		if(!TextUtils.isEmpty(ride.getFromAddress())){
			holder.pickupAddressText.setText(ride.getFromAddress());
		} else{
			holder.pickupAddressText.setText(R.string.ride_item_meeting_location_text);
		}
		
		if(!TextUtils.isEmpty(ride.getDestinationAddress())){
			holder.destinationText.setText(ride.getDestinationAddress());
		} else{
			holder.destinationText.setText(R.string.ride_item_destination_text);
		}
		
		if (ride.getPayment() != null)
		{
			holder.suggestedAmountText.setText(currencyFormat.format(ride
					.getPayment().getSuggestedAmount() / 100.0));

			// When a paid amount is present, the text shows the amount paid to the driver,
			// converted from cents. Otherwise it shows a resource placeholder.
			if (ride.getPayment().getPaidAmount() == null)
			{
				holder.paidAmountText.setText(R.string.paid_amount_empty);
			}
			else
			{
				holder.paidAmountText.setText(currencyFormat.format(ride
						.getPayment().getPaidToDriver().intValue() / 100.0));
			}
		}
		else
		{
			// Cleared as in a new row, so a recycled row shows no amounts of another ride.
			holder.suggestedAmountText.setText(null);
			holder.paidAmountText.setText(null);
		}

		// A passenger counts only with a non-empty full name, though the row shows the first name.
		boolean hasPassenger = ride.getPassenger() != null
				&& !TextUtils.isEmpty(ride.getPassenger().getFullName());

		if (hasPassenger)
		{
			// Cleared as in a new row, in case the recycled row showed the driver label.
			holder.passengerNameLabel.setText(null);
			holder.passengerNameText.setText(ride.getPassenger()
					.getFirstName());
			
			holder.profilePictureView.setImageUrl(ride.getPassenger()
					.getProfilePicture(), imageLoader);
			
		}
		else if(ride.getDriver() != null && !TextUtils.isEmpty(ride.getDriver().getUrl())) {
			//no passenger name, use the driver as the information source
			holder.passengerNameLabel.setText(mContext.getString(R.string.driver));
			holder.passengerNameText.setText(ride.getDriver().getMember().getFirstName());
			
			holder.profilePictureView.setImageUrl(ride.getDriver().getMember()
					.getProfilePicture(), imageLoader);
		}
		
		// Reset on every bind, so the destination text is never clickable and has a transparent
		// background.
		holder.destinationText.setClickable(false);
		holder.destinationText.setBackgroundResource(android.R.color.transparent);
		return rowView;
	}
}
