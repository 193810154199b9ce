/*
 * Shows a member's name, status message, profile picture and passenger rating, and can also show a
 * call button and a rating percentage. newInstance stores the member and the two display flags in
 * the fragment arguments. onCreateView inflates the layout, looks up the views, takes the image
 * loader and URL helper from ServiceLocator, reads the flags and binds the member. bindMember can
 * be called again later to show another member with the same flags. The call button goes through
 * PhoneCallClickListener to dialPhone, which opens the dialer without placing a call.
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
import com.ixtalia.mapool.api.mapping.Member;
import com.ixtalia.mapool.api.mapping.RatingPassenger;

public class MemberDetailFragment extends Fragment {

    /**
     * Controls whether bindMember shows the call button. It is set from the arguments in
     * onCreateView and stays false when no arguments are given.
     */
    private boolean showPhone;
    /**
     * Controls whether bindMember shows the percentage text; it is also false without arguments.
     */
    private boolean showPercentage;
    /**
     * Both are taken from ServiceLocator in onCreateView. bindMember needs them for the profile
     * picture, so binding only works after the view is created.
     */
    private ImageLoader imageLoader;
    private ApiUrls apiUrls;

    NetworkImageView profilePicture;

    TextView fullName;

    TextView statusMessage;

    RatingBar averageRating;

    TextView positiveRatingCount;

    TextView percentage;

    View callButton;

    /**
     * Storing the member and flags in the arguments lets the system recreate the fragment with the
     * same data. The keys must match the ones read in onCreateView.
     */
    public static MemberDetailFragment newInstance(Member member, boolean showPhone, boolean showPercentage) {
        MemberDetailFragment fragment = new MemberDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("com.ixtalia.mapool.member", member);
        arguments.putBoolean("com.ixtalia.mapool.show_phone", showPhone);
        arguments.putBoolean("com.ixtalia.mapool.show_percentage", showPercentage);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Shorthand that keeps the percentage hidden.
     */
    public static MemberDetailFragment newInstance(Member member, boolean showPhone) {
        return newInstance(member, showPhone, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.member_detail_fragment, container, false);
        fullName = (TextView) root.findViewById(R.id.full_name);
        averageRating = (RatingBar) root.findViewById(R.id.average_rating);
        positiveRatingCount = (TextView) root.findViewById(R.id.nb_positive_rating);
        percentage = (TextView) root.findViewById(R.id.percentage);
        profilePicture = (NetworkImageView) root.findViewById(R.id.profile_picture);
        statusMessage = (TextView) root.findViewById(R.id.status_message);
        callButton = root.findViewById(R.id.call_button);
        // This image is shown while the picture loads or when no URL is set.
        profilePicture.setDefaultImageResId(R.drawable.ic_unknown);
        ServiceLocator serviceLocator = ServiceLocator.getInstance(getActivity());
        imageLoader = serviceLocator.getImageLoader();
        apiUrls = serviceLocator.getApiUrls();
        Bundle arguments = getArguments();
        // Without arguments the flags stay false and no member is bound.
        if (arguments != null) {
            showPhone = arguments.getBoolean("com.ixtalia.mapool.show_phone");
            showPercentage = arguments.getBoolean("com.ixtalia.mapool.show_percentage");
            Member member = arguments.getParcelable("com.ixtalia.mapool.member");
            // Binding comes after the flags are read, because bindMember checks them.
            bindMember(member);
        }
        return root;
    }

    /**
     * A null member leaves every view unchanged. Only fullName is null-checked, so the other views
     * and apiUrls must already be set by onCreateView.
     */
    public void bindMember(Member member) {
        if (member != null) {
            if (fullName != null) {
                fullName.setText(member.getFullName());
            }
            String status = member.getStatusMessage();
            // isEmpty treats null and "" alike, so either one hides the status line.
            if (!TextUtils.isEmpty(status)) {
                statusMessage.setText(status);
                statusMessage.setVisibility(View.VISIBLE);
            } else {
                statusMessage.setVisibility(View.GONE);
            }
            // The picture path is made absolute before NetworkImageView fetches it through the
            // shared image loader.
            String photoUrl = apiUrls.toAbsoluteUrl(member.getProfilePicture());
            profilePicture.setImageUrl(photoUrl, imageLoader);
            RatingPassenger rating = member.getRatingAsPassenger();
            // With no passenger rating, the rating bar, count and percentage keep whatever they
            // showed before.
            if (rating != null) {
                float average = rating.getAverageRating();
                int nbPositive = rating.getNbPositiveRating();
                int percent = rating.getPercentage();
                averageRating.setRating(average);
                // For example, 12 positive ratings display as "( 12 )".
                positiveRatingCount.setText(String.format("( %d )", nbPositive));
                // A percentage of 0 or less leaves the text unchanged, though its visibility still
                // follows showPercentage. A value of 85 shows "85 %", with %% producing a literal
                // percent sign.
                if (percent > 0) {
                    percentage.setText(String.format("%d %%", percent));
                }
            }
            if (showPercentage) {
                percentage.setVisibility(View.VISIBLE);
            } else {
                percentage.setVisibility(View.GONE);
            }
            if (showPhone) {
                final String phoneNumber = member.getPhoneNumber();
                // A new listener replaces any earlier one, so after rebinding the button dials the
                // current member's number.
                callButton.setOnClickListener(new PhoneCallClickListener(this, phoneNumber));
                callButton.setVisibility(View.VISIBLE);
            } else {
                callButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Nothing happens for a null or empty number. ACTION_DIAL only fills in the dialer and does
     * not place the call.
     */
    final void dialPhone(String phoneNumber) {
        if (phoneNumber != null && !phoneNumber.isEmpty()) {
            // Trimming removes surrounding spaces, so " 123 " becomes tel:123.
            String sanitized = "tel:" + phoneNumber.trim();
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(sanitized));
            startActivity(intent);
        }
    }

}
