/*
 * Runs a two-page member registration in a ViewPager whose bottom button moves to the next page
 * and, on the last page, submits. Submitting checks the form fragment's fields and the cached
 * profile picture, then sends them as one multipart PATCH to the member URL while a progress
 * dialog is showing. On success the returned member is saved into the stored profile and the main
 * screen opens. Cancelling the dialog cancels the upload through the shared request tag.
 */
package com.ixtalia.mapool.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.digits.sdk.android.Digits;
import com.ixtalia.mapool.AuthManager;
import com.ixtalia.mapool.R;
import com.ixtalia.mapool.ServiceLocator;
import com.ixtalia.mapool.activity.fragment.RegisterProfileFragment;
import com.ixtalia.mapool.activity.fragment.SimpleCameraFragment;
import com.ixtalia.mapool.api.mapping.Member;
import com.ixtalia.mapool.api.mapping.UserProfile;
import com.ixtalia.mapool.util.AppInfo;
import com.ixtalia.mapool.util.PictureSlotSpec;
import com.ixtalia.mapool.volley.MultipartRequest;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.HashMap;

public class RegisterMemberActivity extends BaseActivity implements DialogInterface.OnCancelListener,
        ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Used both as the log tag and as the request tag, so onCancel can find and cancel the upload.
     */
    private static final String TAG = RegisterMemberActivity.class.getCanonicalName();

    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;
    private Button registerButton;
    /**
     * Dismissed and set to null in onDestroy; the result handlers check for null before
     * dismissing.
     */
    ProgressDialog progressDialog;
    SimpleCameraFragment pictureFragment;
    RegisterProfileFragment memberInfoFragment;
    private String doneButtonText;
    private String driverButtonText;
    private String missingPictureMessage;
    private String registrationDoneMessage;
    private String registrationFailedMessage;

    private RequestQueue requestQueue;
    private AuthManager authManager;

    public static void startRegistration(Context context) {
        Intent launch = new Intent(context, RegisterMemberActivity.class);
        launch.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(launch);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        setContentView(R.layout.register_viewpager_fragment);

        registerButton = (Button) findViewById(R.id.register_driver_bt);
        viewPager = (ViewPager) findViewById(R.id.pager);
        // Keeps up to two neighbouring pages alive, so with two pages both fragments stay attached
        // and fragmentAt(1) can still find the form when submitting.
        viewPager.setOffscreenPageLimit(2);
        // The picture fragment's key "member_picture" is also the name put into the
        // missing-picture message.
        pictureFragment = SimpleCameraFragment.newInstance(new PictureSlotSpec(1112 ,1117, 1119, true), "member_picture",
                getString(R.string.action_update_photo), getString(R.string.action_update_photo_desc), R.drawable.ic_unknown);
        memberInfoFragment = new RegisterProfileFragment();

        driverButtonText = getString(R.string.register_driver_button);
        doneButtonText = getString(R.string.register_driver_done_button);

        missingPictureMessage = getString(R.string.register_profile_picture_missing);
        registrationDoneMessage = getString(R.string.register_member_done);
        registrationFailedMessage = getString(R.string.register_member_failed);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(this);
        progressDialog.setMessage(getString(R.string.wait_sending_data));

        FragmentManager fm = getSupportFragmentManager();
        pagerAdapter = new RegisterPagerAdapter(this, fm);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        registerButton.setOnClickListener(this);

        ServiceLocator serviceLocator = ServiceLocator.getInstance(this);
        requestQueue = serviceLocator.getRequestQueue();
        authManager = serviceLocator.getAuthManager();

        // The page count of 2 is repeated in onPageSelected. It must stay in step with the adapter.
        setTitle(getString(R.string.register_member_actionbar_label, 1, 2));

        // Only a fresh start sets the page; after recreation the pager restores its own position.
        if (savedInstanceState == null) {
            viewPager.setCurrentItem(0);
        }
        // Sets up the Fabric kits with the app's auth config each time the activity is created.
        TwitterAuthConfig authConfig = new TwitterAuthConfig(AuthManager.twitterConsumerKey, AuthManager.twitterConsumerSecret);
        Fabric.with(this, new TwitterCore(authConfig), new Digits());
    }

    /**
     * Returns null if the pager has not created that page's fragment yet. The tag copies
     * FragmentPagerAdapter's own naming and so depends on the adapter's getItemId.
     */
    public Fragment fragmentAt(int position) {
        // Tag under which the pager adapter registers its fragments
        String tag = "android:switcher:" + viewPager.getId() + ":"
                + pagerAdapter.getItemId(position);
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * The last page turns the button into a success-styled done button. Other pages restore the
     * next-step style and hide the keyboard using that page's window token. The title gets the
     * 1-based page number, so page 0 shows as 1 of 2.
     */
    @Override
    public void onPageSelected(int position) {
        if (isLastPage(position)) {
            registerButton.setText(doneButtonText);
            registerButton.setBackgroundResource(R.drawable.background_action_button_success);
        } else {
            registerButton.setText(driverButtonText);
            registerButton.setBackgroundResource(R.drawable.background_action_button);
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(fragmentAt(position).getView().getWindowToken(), 0);
        }
        setTitle(getString(R.string.register_member_actionbar_label, position + 1, 2));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Fires when the dialog is dismissed with Back (touching outside is disabled) and drops every
     * request tagged with TAG.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        requestQueue.cancelAll(TAG);
    }

    private boolean isLastPage(int position) {
        return position == (pagerAdapter.getCount() - 1);
    }

    private boolean isOnLastPage() {
        return isLastPage(viewPager.getCurrentItem());
    }

    /**
     * Only registerButton uses this listener, so any click either advances one page or submits.
     */
    @Override
    public void onClick(View v) {
        if (isOnLastPage()) {
            submitRegistration();
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    /**
     * Missing form fields are checked first and send the user to page 1; only when all fields are
     * present is the picture file checked, sending the user to page 0 if it is absent. If the form
     * fragment is not found, the field map stays empty and all four fields are reported missing.
     */
    private void submitRegistration() {
        File cacheFile = pictureFragment.getCacheFile(this);
        String errorMessage = null;

        UserProfile profile = authManager.getUserProfile();
        // Without a stored profile there is no member URL, so the method logs the problem and
        // reports failure without sending anything.
        if (profile == null) {
            Log.e(TAG, "Can not register Member (UserProfile is null)");
            onRegistrationError(null);
        } else {
            String memberUrl = profile.getApiUrls().getMemberUrl();
            String missingFields = "";
            HashMap<String, String> fields = new HashMap<>();

            Fragment formFragment = fragmentAt(1);
            if (formFragment != null) {
                fields = ((RegisterProfileFragment)formFragment).collectFormData();
            }

            if( TextUtils.isEmpty(fields.get("first_name"))) {
                missingFields += getString(R.string.profile_firstname_hint) + ", ";
            }
            if( TextUtils.isEmpty(fields.get("last_name"))) {
                missingFields += getString(R.string.profile_lastname_hint) + ", ";
            }
            if( TextUtils.isEmpty(fields.get("birth_date"))) {
                missingFields += getString(R.string.profile_birthday_hint) + ", ";
            }
            // An email must be both present and accepted by AppInfo.isValidEmail; otherwise it is
            // listed as missing.
            if( TextUtils.isEmpty(fields.get("email")) || !AppInfo.isValidEmail(fields.get("email"))) {
                missingFields += getString(R.string.profile_email_hint) + ", ";
            }

            if( ! TextUtils.isEmpty(missingFields) ) {
                errorMessage = String.format(getString(R.string.register_data_missing),
                        missingFields.substring(0, missingFields.length() - 2));
                viewPager.setCurrentItem(1);
            }
            else if (!cacheFile.exists()) {
                errorMessage = String.format(missingPictureMessage, "member_picture");
                viewPager.setCurrentItem(0);
            }

            if( errorMessage != null ) {
                if( this != null) {
                    showToast(errorMessage);
                }
            }
            else {
                // The form fields and the picture, sent as a JPEG part, go out in one PATCH. It is
                // tagged with TAG so cancelling the progress dialog stops it, and the dialog is
                // shown only after queueing.
                MultipartRequest<Member> request = new MultipartRequest<>(Request.Method.PATCH, memberUrl, authManager.getAuthHeaders(),
                        fields, Member.class, new MemberRegisterSuccessListener(this), new MemberRegisterErrorListener(this));
                request.addFilePart("profile_picture", cacheFile, "image/jpeg");
                request.setTag(TAG);
                requestQueue.add(request);

                progressDialog.show();
            }
        }
    }

    /**
     * Stores the member returned by the server into the saved profile before opening the main
     * screen and closing this one.
     */
    final void onRegistered(Member member) {
        if( progressDialog != null ) { progressDialog.dismiss();}

        UserProfile profile = authManager.getUserProfile();
        profile.setMember(member);
        authManager.saveUserProfile(profile);

        if( this != null) {
            showToast(registrationDoneMessage);
            MainActivity.launch(this);
            finish();
        }
    }

    /**
     * Logs the server's response body when there is one, decoded with the platform default
     * charset, and otherwise the error message; the user always sees the same generic failure
     * toast.
     */
    final void onRegistrationError(VolleyError error) {
        if( progressDialog != null ) { progressDialog.dismiss();}
        if( error != null ) {
            String msg = error.getMessage();
            if( error.networkResponse != null ) {
                msg =  new String(error.networkResponse.data);
            }
            Log.e(TAG, "onRegistrationError: " + msg);
        }

        if( this != null) {
            showToast(registrationFailedMessage);
        }
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Dismissing here keeps a dialog that is still showing from staying attached to the destroyed
     * activity's window.
     */
    @Override
    public void onDestroy() {
        if(progressDialog != null ){
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }
}
