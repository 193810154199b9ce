/*
 * Shows the signed-in member's profile, using a ViewFlipper to switch between a read-only view
 * (child 0) and an edit form (child 1), and keeps the options menu in step with whichever is
 * displayed. When the activity is created it shows the member cached in AuthManager at once, then
 * reloads that member through a JsonRequester. The listener objects, each given this fragment,
 * call back into package-visible methods such as saveEmail, startPhoneVerification and
 * onMemberUpdated. A phone change goes through Digits: mEditInProgress is set and the active
 * session cleared, and onResume later reports the session to the host activity, which must
 * implement ProfileUpdateCallback. An email change is sent as a PATCH behind a progress dialog,
 * and the returned member is stored, displayed and passed on to the host.
 */
package com.ixtalia.mapool.activity.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.digits.sdk.android.Digits;
import com.digits.sdk.android.DigitsAuthButton;
import com.digits.sdk.android.DigitsSession;
import com.ixtalia.mapool.AuthManager;
import com.ixtalia.mapool.R;
import com.ixtalia.mapool.ServiceLocator;
import com.ixtalia.mapool.activity.DriverDetailActivity;
import com.ixtalia.mapool.activity.FeedbackListActivity;
import com.ixtalia.mapool.activity.RegisterDriverActivity;
import com.ixtalia.mapool.activity.RideListActivity;
import com.ixtalia.mapool.api.mapping.Driver;
import com.ixtalia.mapool.api.mapping.Member;
import com.ixtalia.mapool.api.mapping.Rating;
import com.ixtalia.mapool.api.mapping.UserProfile;
import com.ixtalia.mapool.util.AppInfo;
import com.ixtalia.mapool.volley.GsonRequest;
import com.ixtalia.mapool.volley.JsonRequester;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Map;

public class MyProfileFragment extends TrackedFragment {

    static final String TAG = MyProfileFragment.class.getSimpleName();

    /**
     * Bundle key under which mEditInProgress survives recreation; written in onSaveInstanceState
     * and read back in onActivityCreated.
     */
    private static final String EXTRA_EDIT_IN_PROGRESS = "edit_in_progress";

    // Manages the request queue
    private RequestQueue mRequestQueue;

    // Manages the Bitmap downloads
    private ImageLoader mImageLoader;

    /**
     * Host activity, set in onAttach and cleared in onDetach, so each call on it first checks for
     * null.
     */
    private ProfileUpdateCallback mListener;

    /**
     * Child index 0 is the read-only view and 1 the edit form; isInEditMode, showViewMode and
     * showEditMode all depend on that order.
     */
    ViewFlipper mViewFlipper;

    NetworkImageView mProfilePicture;

    RatingBar mAverageRatingBar;

    TextView mNbPositiveRatingText;

    TextView mFullNameText;

    TextView mUsernameText;

    TextView mProfileEmailText;

    TextView mProfilePhoneText;

    EditText mEmailEdit;

    EditText mPhoneEdit;

    View mSaveButton;

    View mBecomeDriverButton;

    View mShowDriverProfileButton;

    View mAddPictureButton;

    ProgressDialog mProgressDialog;

    AuthManager mAuthManager;

    /**
     * Built in onActivityCreated; both its response and error listeners receive this fragment.
     */
    private JsonRequester<Member> mMemberRequest;

    /**
     * Member resource URL taken from the cached profile; it stays null when there is no profile or
     * member, and saveEmail then sends nothing.
     */
    private String mMemberUrl;

    /**
     * Kept from onCreateOptionsMenu so updateMenuItems can change item visibility later; null
     * until the menu has been created.
     */
    Menu mOptionsMenu;

    // Whether we are waiting for the user to come back from Digits
    private boolean mEditInProgress;

    /**
     * Created in code rather than taken from the layout; startPhoneVerification starts its flow
     * with performClick.
     */
    private DigitsAuthButton mDigitsAuthButton;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time rather than at the first callback when the host lacks the
        // interface.
        if (!(activity instanceof ProfileUpdateCallback)) {
            throw new ClassCastException(activity.getClass().getName() + " must implement " +
                    ProfileUpdateCallback.class.getName());
        }
        mListener = (ProfileUpdateCallback) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Registers TwitterCore and Digits with Fabric, so the Digits session manager and the
        // DigitsAuthButton used later in this class have a configured kit.
        TwitterAuthConfig authConfig = new TwitterAuthConfig(
                AuthManager.twitterConsumerKey, AuthManager.twitterConsumerSecret);
        Fabric.with(getActivity(),
                new TwitterCore(authConfig), new Digits());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.my_profile_layout, container, false);
        mViewFlipper = (ViewFlipper) rootView.findViewById(R.id.profile_viewfliper);
        mProfilePicture = (NetworkImageView) rootView.findViewById(R.id.profile_picture);
        mAverageRatingBar = (RatingBar) rootView.findViewById(R.id.average_rating);
        mNbPositiveRatingText = (TextView) rootView.findViewById(R.id.nb_positive_rating);
        mFullNameText = (TextView) rootView.findViewById(R.id.full_name);
        mUsernameText = (TextView) rootView.findViewById(R.id.username);
        mProfileEmailText = (TextView) rootView.findViewById(R.id.profile_email);
        mProfilePhoneText = (TextView) rootView.findViewById(R.id.profile_phone);
        mEmailEdit = (EditText) rootView.findViewById(R.id.edit_profile_email);
        mPhoneEdit = (EditText) rootView.findViewById(R.id.edit_profile_phone);
        mSaveButton = rootView.findViewById(R.id.profile_save);
        mBecomeDriverButton = rootView.findViewById(R.id.become_driver_from_profile_button);
        mShowDriverProfileButton = rootView.findViewById(R.id.show_driver_profile_button);
        mAddPictureButton = rootView.findViewById(R.id.add_profile_picture);
        mProgressDialog = new ProgressDialog(getActivity());

        mDigitsAuthButton = new DigitsAuthButton(getActivity());
        mProfilePicture.setDefaultImageResId(R.drawable.ic_unknown);
        mAddPictureButton.setOnClickListener(new UpdateProfilePictureClickListener(this));
        mEmailEdit.setOnFocusChangeListener(new KeyboardFocusListener(this));

        // TYPE_NULL keeps the soft keyboard closed, so the phone number is changed only through
        // the click and touch listeners, which start verification.
        mPhoneEdit.setInputType(InputType.TYPE_NULL);
        mPhoneEdit.setOnClickListener(new PhoneVerificationClickListener(this));

        mPhoneEdit.setOnTouchListener(new PhoneVerificationTouchListener(this));

        mSaveButton.setOnClickListener(new SaveEmailClickListener(this));
        mBecomeDriverButton.setOnClickListener(new BecomeDriverClickListener(this));
        mShowDriverProfileButton.setOnClickListener(new ShowDriverProfileClickListener(this));
        // Verification results come back through this callback object, which holds this fragment.
        mDigitsAuthButton.setCallback(new DigitsVerificationCallback(this));
        mDigitsAuthButton.setAuthTheme(R.style.AppTheme);
        getActivity().setTitle(getString(R.string.nav_item_profile));
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Services are fetched here, after onCreateView, so mAuthManager and mRequestQueue are
        // null until this runs; updateMenuItems checks mAuthManager for that reason.
        ServiceLocator serviceLocator = ServiceLocator.getInstance(getActivity());
        mRequestQueue = serviceLocator.getRequestQueue();
        mImageLoader = serviceLocator.getImageLoader();
        mAuthManager = serviceLocator.getAuthManager();

        mMemberRequest = new JsonRequester<>(getActivity(), mRequestQueue, Member.class,
                null, new MemberRefreshResponseListener(this));
        mMemberRequest.setErrorListener(new MemberRefreshErrorListener(this));

        UserProfile userProfile = mAuthManager.getUserProfile();
        if (userProfile != null) {
            Member member = userProfile.getMember();
            if (member != null) {
                mMemberUrl = member.getUrl();
                // Shows the cached member immediately, then refreshes it from the network; if
                // there is no profile or member, nothing is shown or requested.
                showMember(member);
                // Load the Member from network
                mMemberRequest.load(mMemberUrl);
                // Exactly one driver button is visible: "become driver" until the profile reports
                // ready to drive, then "show driver profile".
                if (!userProfile.isDriverReadyToDrive()) {
                    mBecomeDriverButton.setVisibility(View.VISIBLE);
                    mShowDriverProfileButton.setVisibility(View.GONE);
                } else {
                    mBecomeDriverButton.setVisibility(View.GONE);
                    mShowDriverProfileButton.setVisibility(View.VISIBLE);
                }
            }
        }

        // Reset before the saved state is read, so a new instance starts with no pending Digits
        // edit.
        mEditInProgress = false;
        if (savedInstanceState != null) {
            mEditInProgress = savedInstanceState.getBoolean(EXTRA_EDIT_IN_PROGRESS);
        }
        // Edit mode is forced when the profile is not set up or a Digits verification was pending
        // before recreation; a null profile with no pending edit shows view mode.
        if ((userProfile != null && !userProfile.isProfileSetup()) || mEditInProgress) {
            showEditMode();
        } else {
            showViewMode();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // startPhoneVerification sets this flag, so coming back from the Digits screen lands here;
        // clearing it afterwards keeps later resumes from reporting again.
        if (mEditInProgress){
            // Check if the user is logged in with Digits
            onDigitsSession(Digits.getSessionManager().getActiveSession(), null);
            mEditInProgress = false;
        }
    }

    final void onDigitsSession(DigitsSession session, String phone){
        // Only a non-null session for which isLoggedOutUser() is false counts as logged in. In every other case
        // the listener receives (null, null). onResume passes a null phone even when logged in.
        boolean loggedIn = (session != null && !session.isLoggedOutUser());
        if (mListener != null) {
            if (loggedIn) {
                mListener.onPersonalDetailsChanged(session.getAuthToken().toString(), phone);
            } else {
                mListener.onPersonalDetailsChanged(null, null);
            }
        }
    }

    @Override
    public void onPause() {
        // Drops requests tagged with the activity, as saveEmail tags them. Volley delivers no
        // response for a cancelled request, so the save's progress dialog is dismissed here.
        mRequestQueue.cancelAll(getActivity());
        mProgressDialog.dismiss();
        super.onPause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_my_profile, menu);
        // Stored so that showEditMode and showViewMode can refresh the items once the menu exists.
        mOptionsMenu = menu;
        updateMenuItems();
    }

    /**
     * Recomputes visibility each time the menu is prepared, keeping it consistent with the
     * displayed child.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        updateMenuItems();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.menu_item_my_rides:
                RideListActivity.start(getActivity());
                result = true;
                break;

            case R.id.menu_item_my_feedback:
                FeedbackListActivity.start(getActivity());
                result = true;
                break;

            case R.id.menu_item_edit:
                showEditMode();
                result = true;
                break;

            case R.id.menu_item_cancel:
                // Clearing the flag stops a later resume from reporting a Digits session; only the
                // flipper and menu change, and the edit fields keep what was typed.
                mEditInProgress = false;
                showViewMode();
                result = true;
                break;

            case R.id.menu_item_driver_profile:
                openDriverProfile();
                result = true;
                break;
            case R.id.menu_item_logout:
                showLogoutConfirmation();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * False before the views exist, so the menu then shows the view-mode items.
     */
    private boolean isInEditMode() {
        return mViewFlipper != null && mViewFlipper.getDisplayedChild() == 1;
    }

    /**
     * Edit mode shows only Cancel among these items; view mode shows Edit, feedback, rides and
     * logout, plus driver profile when allowed. A null findItem result is skipped, as is the whole
     * method while no menu exists.
     */
    private void updateMenuItems() {
        if (mOptionsMenu != null) {
            MenuItem menuItem;
            boolean inEditMode = isInEditMode();
            menuItem = mOptionsMenu.findItem(R.id.menu_item_edit);
            if (menuItem != null) {
                menuItem.setVisible(! inEditMode);
            }
            menuItem = mOptionsMenu.findItem(R.id.menu_item_cancel);
            if (menuItem != null) {
                menuItem.setVisible(inEditMode);
            }

            menuItem = mOptionsMenu.findItem(R.id.menu_item_my_feedback);
            if (menuItem != null) {
                menuItem.setVisible(! inEditMode);
            }

            menuItem = mOptionsMenu.findItem(R.id.menu_item_my_rides);
            if (menuItem != null) {
                menuItem.setVisible(! inEditMode);
            }

            menuItem = mOptionsMenu.findItem(R.id.menu_item_logout);
            if (menuItem != null) {
                menuItem.setVisible(! inEditMode);
            }

            // Shown only for a driver with a vehicle, and never in edit mode. While mAuthManager
            // is still null (before onActivityCreated), the item's visibility is left as it is.
            menuItem = mOptionsMenu.findItem(R.id.menu_item_driver_profile);
            if ((menuItem != null) && (mAuthManager != null)) {
                UserProfile userProfile = mAuthManager.getUserProfile();
                if ((userProfile != null) && (userProfile.isDriverWithVehicle())) {
                    menuItem.setVisible(!inEditMode);
                }
                else {
                    menuItem.setVisible(false);
                }
            }
        }
    }

    private void showViewMode() {
        // The flipper changes before updateMenuItems because isInEditMode reads the displayed
        // child.
        mViewFlipper.setDisplayedChild(0);
        updateMenuItems();
        mAddPictureButton.setVisibility(View.INVISIBLE);
        mAverageRatingBar.setVisibility(View.VISIBLE);
        mNbPositiveRatingText.setVisibility(View.VISIBLE);
        mFullNameText.setVisibility(View.VISIBLE);
    }

    private void showEditMode() {
        // Same order as showViewMode; the rating and full-name views are hidden and the
        // add-picture button is shown.
        mViewFlipper.setDisplayedChild(1);
        updateMenuItems();
        mAddPictureButton.setVisibility(View.VISIBLE);
        mAverageRatingBar.setVisibility(View.GONE);
        mNbPositiveRatingText.setVisibility(View.GONE);
        mFullNameText.setVisibility(View.GONE);
    }

    /**
     * The flag is set first so onResume reports the session after Digits returns; the active
     * session is cleared so the user must verify the number again.
     */
    final void startPhoneVerification() {
        mEditInProgress = true;
        if (Digits.getSessionManager() != null) {
            Digits.getSessionManager().clearActiveSession();
        }
        mDigitsAuthButton.performClick();
    }

    /**
     * Stores the member in the saved UserProfile before showing it; with no profile, the member is
     * only displayed.
     */
    final void saveMember(Member member) {
        UserProfile userProfile = mAuthManager.getUserProfile();
        if (userProfile != null) {
            userProfile.setMember(member);
            mAuthManager.saveUserProfile(userProfile);
        }
        showMember(member);
    }

    private void showMember(Member member) {
        // While the URL is missing or still loading, NetworkImageView shows the ic_unknown default
        // set in onCreateView.
        mProfilePicture.setImageUrl(member.getProfilePicture(), mImageLoader);
        mFullNameText.setText(member.getFullName());
        mUsernameText.setText(member.getUsername());
        mProfileEmailText.setText(member.getEmail());
        mProfilePhoneText.setText(member.getPhoneNumber());
        mEmailEdit.setText(member.getEmail());
        mPhoneEdit.setText(member.getPhoneNumber());
        // Any member shown without a phone number starts Digits verification right away, whether
        // it comes from the cache or from a response.
        if (TextUtils.isEmpty(member.getPhoneNumber())){
            startPhoneVerification();
        }

        // When the member has no passenger rating, the rating views keep whatever they showed
        // before.
        Rating rating = member.getRatingAsPassenger();
        if (rating != null) {
            float averageRating = rating.getAverageRating();
            int nbPositiveRating = rating.getNbPositiveRating();
            mAverageRatingBar.setRating(averageRating);
            // For example, 3 positive ratings are shown as "( 3 )".
            mNbPositiveRatingText.setText(String.format("( %d )", nbPositiveRating));
        }
    }

    /**
     * Only logs the error; the member already on screen stays as it is.
     */
    final void logRefreshError(VolleyError error) {
        Log.e(TAG, "Failed to refresh Member:" + error);
    }

    private void showLogoutConfirmation() {
        // The negative button's listener and the positive button's LogoutConfirmClickListener both
        // receive this fragment.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.confirm_logout_dialog_text));
        builder.setNegativeButton(getString(R.string.confirm_order_cancel_label),
                new NoOpDialogClickListener(this));
        builder.setPositiveButton(getString(R.string.profile_logout),
                new LogoutConfirmClickListener(this));
        builder.show();
    }

    /**
     * Registration needs a set-up profile; otherwise the edit form opens instead, and a null
     * profile is only logged.
     */
    final void startDriverRegistration(){
        UserProfile userProfile = mAuthManager.getUserProfile();
        if (userProfile == null) {
            Log.e(TAG, "UserProfile is null");
        } else {
            if (!userProfile.isProfileSetup()) {
                // Asks the User to fill in his username/email/phoneNumber
                // before registering a Driver
                showEditMode();
            } else {
                startActivity(new Intent(getActivity(), RegisterDriverActivity.class));
            }
        }
    }

    /**
     * Attaches the current member to the driver before opening its detail screen; when the profile
     * has no driver, nothing happens.
     */
    final void openDriverProfile() {
        UserProfile userProfile = mAuthManager.getUserProfile();
        if (userProfile == null) {
            Log.e(TAG, "UserProfile is null");
        } else {
            Driver driver = userProfile.getDriver();
            if (driver != null) {
                Member member = userProfile.getMember();
                driver.setMember(member);
                DriverDetailActivity.start(getActivity(), driver);
            }
        }
    }

    /**
     * Three outcomes: with no member URL the error is only logged; an invalid email puts an error
     * on the field and focuses it; otherwise a PATCH carrying only the email is queued. In every
     * case the pending-edit flag is cleared.
     */
    final void saveEmail() {
        String email = mEmailEdit.getText().toString();
        if (mMemberUrl == null) {
            Log.e(TAG, "mMemberUrl is null, cannot update Member profile.");
        } else if (! AppInfo.isValidEmail(email)) {
            mEmailEdit.setError(getString(R.string.profile_invalid_email));
            mEmailEdit.requestFocus();
        } else {
            // Update the Member with the email using a PATCH request
            Map<String, String> params = new HashMap<>();
            params.put("email", email);
            // Sent with AuthManager's auth headers; the response and error listeners both receive
            // this fragment.
            GsonRequest<Member> request = new GsonRequest<>(Request.Method.PATCH,
                    mMemberUrl, mAuthManager.getAuthHeaders(),
                    params, Member.class, new MemberResponseListener(this),
                    new ProfileUpdateErrorListener(this));
            // Tagged with the activity so that cancelAll(getActivity()) in onPause drops it.
            request.setTag(getActivity());
            mRequestQueue.add(request);
            // Dismissed again in onMemberUpdated or in onPause.
            mProgressDialog.show();
        }

        mEditInProgress = false;
    }

    /**
     * The dialog closes first; then the member is stored and displayed, the view switches back to
     * read-only, and the host is notified.
     */
    final void onMemberUpdated(Member member) {
        Log.i(TAG, "Member updated: " + member);
        // Update successful
        mProgressDialog.dismiss();
        saveMember(member);
        showViewMode();
        if (mListener != null) {
            mListener.onMemberChanged(member);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Carries a pending Digits verification across recreation, so onActivityCreated reopens
        // edit mode and onResume reports the session.
        outState.putBoolean(EXTRA_EDIT_IN_PROGRESS, mEditInProgress);
    }
}
