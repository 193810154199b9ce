/*
 * Screen shown while a registered driver awaits activation, with three follow-up actions. This
 * fragment handles all three button clicks. Two of them open the activities for updating the bank
 * account and the profile picture. The third opens the online test page in a browser, with the
 * signed-in member's username and email URL-encoded into a URL taken from string resources. The
 * profile comes from the AuthManager obtained through ServiceLocator when the view is created.
 */
package com.ixtalia.mapool.activity.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixtalia.mapool.AuthManager;
import com.ixtalia.mapool.R;
import com.ixtalia.mapool.ServiceLocator;
import com.ixtalia.mapool.activity.UpdateBankAccountActivity;
import com.ixtalia.mapool.activity.UpdateProfilePictureActivity;
import com.ixtalia.mapool.api.mapping.UserProfile;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WaitActivationFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = WaitActivationFragment.class.getCanonicalName();
    // Required empty public constructor
    public WaitActivationFragment() { }

    private AuthManager authManager;
    private Button onlineTestButton;
    private Button paymentButton;
    private Button pictureButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.register_wait_activation_fragment,
                container, false);
        onlineTestButton = (Button) rootView.findViewById(R.id.pass_online_test_bt);
        paymentButton = (Button) rootView.findViewById(R.id.update_driver_payment_bt);
        pictureButton = (Button) rootView.findViewById(R.id.update_driver_picture_bt);
        onlineTestButton.setOnClickListener(this);
        paymentButton.setOnClickListener(this);
        pictureButton.setOnClickListener(this);
        // Fetched in onCreateView, so openOnlineTest can only run after the view exists, which the
        // button clicks already ensure.
        authManager = ServiceLocator.getInstance(getActivity()).getAuthManager();
        // Setting the title here means it is applied each time the view is recreated.
        getActivity().setTitle(getString(R.string.label_wait_activation));
        return rootView;
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()){
            case R.id.pass_online_test_bt:
                // The online test builds and starts its own intent, so intent stays null and the
                // check below skips a second start.
                openOnlineTest();
                break;

            case R.id.update_driver_payment_bt:
                intent = new Intent(getActivity(), UpdateBankAccountActivity.class);
                break;

            case R.id.update_driver_picture_bt:
                intent = new Intent(getActivity(), UpdateProfilePictureActivity.class);
                break;
        }
        // An id with no case leaves intent null, so nothing starts.
        if (null != intent)
            startActivity(intent);
    }

    // open pass online test page, with user name and email address
    private void openOnlineTest(){
        UserProfile userProfile = authManager.getUserProfile();
        // Without a profile the test page is not opened; the only sign of this is the log line.
        if (userProfile == null){
            Log.e(TAG, "cann't get user infos, UserProfile is null");
        }else {
            String userName = userProfile.getMember().getUsername();
            String email = userProfile.getMember().getEmail();
            // URLEncoder turns spaces into "+" and escapes characters such as "@" in the email as
            // "%40", so both values can be placed inside the query.
            try {
                // URL-encode the parameters as UTF-8
                userName = URLEncoder.encode(userName, "utf-8");
                email = URLEncoder.encode(email, "utf-8");
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }

            // The string resource is a format with two placeholders, filled in order with the
            // encoded username and then the encoded email.
            String url = getString(R.string.url_pass_online_test, userName, email);
            // ACTION_VIEW on a URL lets the system pick an app that handles the link, usually a
            // browser.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        }
    }

}
