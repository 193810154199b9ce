/*
 * Shows one driver's profile: username, displayed name, status message, profile and vehicle
 * pictures, rating, and optional SMS and call buttons. newInstance puts the Driver parcel and a
 * phone-visibility flag in the arguments. onCreateView binds the views, takes the image loader and
 * URL helper from ServiceLocator, then calls bindDriver with that flag for both the phone and the
 * full name. bindDriver is public and can be called again later, but only after onCreateView has
 * set the view fields. Both contact buttons share one listener built with this fragment, so
 * contactDriver tells them apart by view id.
 */
package com.ixtalia.mapool.activity.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixtalia.mapool.ApiUrls;
import com.ixtalia.mapool.R;
import com.ixtalia.mapool.ServiceLocator;
import com.ixtalia.mapool.api.mapping.Driver;
import com.ixtalia.mapool.api.mapping.Member;
import com.ixtalia.mapool.api.mapping.Rating;
import com.ixtalia.mapool.api.mapping.Vehicle;

public class DriverDetailFragment extends Fragment {
	private ImageLoader imageLoader;
	
	/**
	 * Turns the relative picture paths from the API into absolute URLs for NetworkImageView.
	 */
	private ApiUrls apiUrls;
	
	TextView usernameText;
	TextView fullNameText;
	RatingBar ratingBar;
	TextView positiveRatingText;
	NetworkImageView profileImage;
	NetworkImageView vehicleImage;
	TextView statusText;
	View smsButton, callButton;
	
	public static DriverDetailFragment newInstance(Driver driver, boolean showPhoneNumber) {
		DriverDetailFragment fragment = new DriverDetailFragment();
		Bundle args = new Bundle();
		args.putParcelable("com.ixtalia.mapool.driver", driver);
		args.putBoolean("com.ixtalia.mapool.show_driver_phone", showPhoneNumber);
		fragment.setArguments(args);
		return fragment;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.driver_detail_fragment, container, false);
        usernameText = (TextView) view.findViewById(R.id.username);
        fullNameText = (TextView) view.findViewById(R.id.full_name);
        ratingBar = (RatingBar) view.findViewById(R.id.average_rating);
        positiveRatingText = (TextView) view.findViewById(R.id.nb_positive_rating);
        profileImage = (NetworkImageView) view.findViewById(R.id.profile_picture);
        vehicleImage = (NetworkImageView) view.findViewById(R.id.vehicle_picture);
        statusText = (TextView) view.findViewById(R.id.status_message);
        smsButton = view.findViewById(R.id.send_sms_to_driver);
        callButton = view.findViewById(R.id.call_driver);
        
        profileImage.setDefaultImageResId(R.drawable.ic_unknown);
        
        ServiceLocator serviceLocator = ServiceLocator.getInstance(getActivity());
        imageLoader = serviceLocator.getImageLoader();
        apiUrls = serviceLocator.getApiUrls();
        
        Bundle args = getArguments();
        if (args != null) {
        	// The same flag decides both whether the phone buttons show and whether the full name
        	// replaces the public name.
        	final boolean showPhone = args.getBoolean("com.ixtalia.mapool.show_driver_phone");
        	final Driver driver = args.getParcelable("com.ixtalia.mapool.driver");
        	bindDriver(driver, showPhone, showPhone);
        }
        
        return view;
    }
    
    /**
     * driver must be non-null. With no active vehicle, the bike placeholder is used and no vehicle
     * URL is loaded. With a null member, the name, status and profile views are left untouched and
     * the phone number becomes null. With a null rating, the rating views keep their layout
     * defaults.
     */
    public void bindDriver(Driver driver, boolean showPhoneNumber, boolean showFullName) {
    	if (driver.getActiveVehicle() != null && driver.getActiveVehicle().isCar()) {
    		vehicleImage.setDefaultImageResId(R.drawable.placeholder_car);
    	} else {
    		vehicleImage.setDefaultImageResId(R.drawable.placeholder_bike);
    	}
    	
    	final Member member = driver.getMember();
        if (member != null) {
            usernameText.setText(member.getUsername());
            
            String name;
            if (showFullName) {
            	name = member.getFullName();
            } else {
            	name = member.getPublicName();
            }
            fullNameText.setText(name);

            String status = member.getStatusMessage();
            if (! TextUtils.isEmpty(status)) {
                statusText.setText(status);
                statusText.setVisibility(View.VISIBLE);
            } else {
            	statusText.setVisibility(View.GONE);
            }
            
            profileImage.setImageUrl(apiUrls.toAbsoluteUrl(member.getProfilePicture()), imageLoader);
        }

        Rating rating = driver.getRatingAsDriver();
        if (rating != null) {
            float rate = rating.getAverageRating();
            int nbPositives = rating.getNbPositiveRating();

            ratingBar.setRating(rate);
            // Puts the positive count in parentheses with spaces, for example 12 becomes "( 12 )".
            positiveRatingText.setText(String.format("( %d )", nbPositives));
        }

        Vehicle vehicle = driver.getActiveVehicle();
        if (vehicle != null) {
            vehicleImage.setImageUrl(apiUrls.toAbsoluteUrl(vehicle.getVehiclePicture()), imageLoader);
        }
        
        // The buttons show whenever the flag is set, even with a null or empty number;
        // contactDriver then does nothing on a tap.
        if (showPhoneNumber) {
        	final String phoneNumber;
        	if (member != null) {
            	phoneNumber = member.getPhoneNumber();
        	} else {
        		phoneNumber = null;
        	}
        	
        	ContactDriverClickListener listener = new ContactDriverClickListener(this, phoneNumber);
        	callButton.setOnClickListener(listener);
        	smsButton.setOnClickListener(listener);
        	
        	smsButton.setVisibility(View.VISIBLE);
        	callButton.setVisibility(View.VISIBLE);
        } else {
        	smsButton.setVisibility(View.GONE);
        	callButton.setVisibility(View.GONE);
        }
    }
    
    /**
     * The SMS button opens a messaging app through ACTION_VIEW on an sms: URI. Any other view id
     * opens the dialer with ACTION_DIAL, which fills in the number without placing the call. The
     * emptiness check runs before trimming, so " 0612 " becomes "tel:0612", while a blank "  "
     * passes the check and yields a bare "tel:" or "sms:".
     */
    public void contactDriver(View viewClicked, String phoneNumber) {
    	if (phoneNumber != null && !phoneNumber.isEmpty()) {
    		if (viewClicked.getId() == R.id.send_sms_to_driver) {
    			final String uri = "sms:" + phoneNumber.trim();
    			Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    			startActivity(smsIntent);
    		} else {
    			final String uri = "tel:" + phoneNumber.trim();
    			Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
    			startActivity(dialIntent);
    		}
    	}
    }
}
