/*
 * Binds drivers to recycled list rows: name, profile and vehicle pictures loaded through Volley,
 * driver rating, vehicle-type icon and distance in kilometres. Each bind gives the picture frame a
 * new card-flip listener over the two pictures. When a selection listener is set, it also gives
 * the order button a listener that reports the row's driver. Because rows are reused, every bind
 * overwrites or resets each view, including any flip transform left on the pictures.
 */
package com.ixtalia.mapool.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixtalia.mapool.ApiUrls;
import com.ixtalia.mapool.ClusterIconFactory;
import com.ixtalia.mapool.R;
import com.ixtalia.mapool.ServiceLocator;
import com.ixtalia.mapool.api.mapping.Driver;
import com.ixtalia.mapool.api.mapping.Member;
import com.ixtalia.mapool.api.mapping.Rating;
import com.ixtalia.mapool.api.mapping.Vehicle;

import java.util.ArrayList;
import java.util.Locale;

/**
 * DriverListAdapter populate a list with driver information. It also supports
 * flipping the profile and vehicle images.
 */
public final class DriverListAdapter extends ArrayAdapter<Driver>
{

	private final ClusterIconFactory vehicleIconProvider;
	private final ImageLoader imageLoader;
	/**
	 * Resource format string, applied with the default locale to the distance as a float in
	 * kilometres.
	 */
	private final String distanceFormat;
	private final ApiUrls apiUrls;

	/**
	 * Package-visible so DriverClickListener can read it when a click happens. Set it before rows
	 * are bound, since only rows bound while it is non-null get an order-button listener.
	 */
	DriverSelectionListener selectionListener;

	public DriverListAdapter(Context context, ArrayList<Driver> data,
			ImageLoader imageLoader, ClusterIconFactory vehicleIconProvider)
	{
		super(context, R.layout.driver_list_item, data);
		this.imageLoader = imageLoader;
		this.vehicleIconProvider = vehicleIconProvider;
		this.distanceFormat = context
				.getString(R.string.distance_in_meter_output_string);

		this.apiUrls = ServiceLocator.getInstance(context).getApiUrls();
	}

	public void setSelectionListener(
			DriverSelectionListener selectionListener)
	{
		this.selectionListener = selectionListener;
	}

	/*
	 * Clears any leftover flip animation state on recycled cards.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void resetCardTransform(View cardOne, View cardTwo)
	{
		cardOne.setAlpha(1f);
		cardTwo.setAlpha(1f);
		cardOne.setRotationY(0f);
		cardTwo.setRotationY(0f);
	}

	/**
	 * Pre-Honeycomb flips leave one card invisible, so both are made visible again when the row is
	 * rebound.
	 */
	private void showCards(View cardOne, View cardTwo)
	{
		cardOne.setVisibility(View.VISIBLE);
		cardTwo.setVisibility(View.VISIBLE);
	}

	private DriverViewHolder createViewHolder(View rowView)
	{
		DriverViewHolder holder = new DriverViewHolder();
		holder.publicName = (TextView) rowView.findViewById(R.id.public_name);
		holder.pictureFrame = rowView.findViewById(R.id.picture_framelayout);
		holder.profilePicture = (NetworkImageView) rowView
				.findViewById(R.id.profile_picture);
		holder.vehiclePicture = (NetworkImageView) rowView
				.findViewById(R.id.vehicle_picture);
		holder.ratingBar = (RatingBar) rowView
				.findViewById(R.id.average_rating);
		holder.positiveRatingCount = (TextView) rowView
				.findViewById(R.id.nb_positive_rating);
		holder.vehicleIcon = (ImageView) rowView
				.findViewById(R.id.vehicle_icon);
		holder.distanceText = (TextView) rowView.findViewById(R.id.distance);
		holder.orderNowButton = rowView.findViewById(R.id.order_now_button);
		return holder;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		DriverViewHolder holder;

		View rowView = convertView;
		if (rowView == null)
		{
			LayoutInflater inflater = LayoutInflater.from(this.getContext());
			rowView = inflater.inflate(R.layout.driver_list_item, parent, false);
			// View lookups run once per inflated row, and the holder travels with the row in its
			// tag.
			holder = createViewHolder(rowView);
			rowView.setTag(holder);
		}
		else
		{
			holder = (DriverViewHolder) rowView.getTag();

			// cancel any pending image requests
			holder.profilePicture.setImageUrl(null, imageLoader);
			holder.vehiclePicture.setImageUrl(null, imageLoader);
		}

		final Driver item = this.getItem(position);
		final Member member = item.getMember();
		final Vehicle vehicle = item.getActiveVehicle();

		holder.publicName.setText(member.getPublicName());
		// A fresh listener on each bind restarts the flip cycle at the profile picture and loads
		// its own animators.
		holder.pictureFrame
				.setOnClickListener(new CardFlipClickListener(this.getContext(),
						new View[] {
						holder.profilePicture, holder.vehiclePicture }));

		Locale defaultLocale = Locale.getDefault();
		holder.profilePicture.setDefaultImageResId(R.drawable.ic_unknown);

		// With no vehicle, the bike placeholder is used.
		if (vehicle != null && vehicle.isCar())
			holder.vehiclePicture.setDefaultImageResId(R.drawable.placeholder_car);
		else
			holder.vehiclePicture.setDefaultImageResId(R.drawable.placeholder_bike);

		// When null, no URL is set, so the default image shows in new rows and in recycled ones,
		// whose URL was cleared above.
		if (member.getProfilePicture() != null)
		{
			holder.profilePicture.setImageUrl(member.getProfilePicture(),
					imageLoader);
		}

		String vehiclePicture = null;
		if (vehicle != null)
		{
			// Vehicle picture paths are made absolute. Without a vehicle the URL stays null, which
			// shows the placeholder.
			vehiclePicture = apiUrls.toAbsoluteUrl(vehicle
					.getVehiclePicture());
		}

		holder.vehiclePicture.setImageUrl(vehiclePicture, imageLoader);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			resetCardTransform(holder.profilePicture, holder.vehiclePicture);
		else
			showCards(holder.profilePicture, holder.vehiclePicture);

		// Without a rating, the bar shows 0 and the count text is cleared. With 12 positive
		// ratings the text reads "( 12 )".
		float driverRating = 0f;
		String ratingText = null;
		Rating rating = item.getRatingAsDriver();
		if (rating != null)
		{
			driverRating = rating.getAverageRating();
			ratingText = String.format(defaultLocale, "( %d )",
					rating.getNbPositiveRating());
		}

		holder.ratingBar.setRating(driverRating);
		holder.positiveRatingCount.setText(ratingText);

		// The icon stays null when there is no vehicle, which clears any icon left from a recycled
		// row.
		Bitmap vehicleIcon = null;
		if (vehicle != null)
		{
			String vehicleType = null;
			if (item.getActiveVehicle() != null)
				vehicleType = item.getActiveVehicle().getVehicleType();

			vehicleIcon = vehicleIconProvider.getIconForType(vehicleType);
		}
		holder.vehicleIcon.setImageBitmap(vehicleIcon);

		float distanceInMeters = item.getDistance();
		// Float division, so 2500 m gives 2.5 km.
		float distanceInKilometers = distanceInMeters / 1000;

		holder.distanceText.setText(String.format(defaultLocale,
				this.distanceFormat, distanceInKilometers));

		if (this.selectionListener != null)
		{
			holder.orderNowButton
					.setOnClickListener(new DriverClickListener(this, item));
		}
		return rowView;
	}
}
