/*
 * Runs driver registration as pages in a ViewPager and uploads the driver-license picture in a
 * multipart PUT. onCreateView builds the license picture slot, the progress dialog and the pager
 * adapter, gets the shared Volley queue and AuthManager, and starts an API-root fetch whose
 * callbacks go to ProfileRefreshResponse and ProfileRefreshErrorListener. The one action button
 * moves forward a page at a time and calls submitDriver on the last page. That request ends in
 * onDriverSaved or onRegistrationError, and both dismiss the dialog. Requests carry TAG, so
 * cancelling the dialog drops them through onCancel.
 */
package com.ixtalia.mapool.activity.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.ixtalia.mapool.AuthManager;
import com.ixtalia.mapool.R;
import com.ixtalia.mapool.ServiceLocator;
import com.ixtalia.mapool.api.mapping.Driver;
import com.ixtalia.mapool.api.mapping.UserProfile;
import com.ixtalia.mapool.util.PictureSlotSpec;
import com.ixtalia.mapool.volley.MultipartRequest;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisterDriverFragment extends TrackedFragment implements DialogInterface.OnCancelListener,
        ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Used both as the log tag and as the Volley request tag that onCancel cancels by.
     */
    static final String TAG = RegisterDriverFragment.class.getCanonicalName();

    /**
     * Set in onAttach from the host activity, which must implement the interface; it receives the
     * updated UserProfile once the driver record is saved.
     */
    DriverProfileListener listener;

    private RequestQueue requestQueue;

    /**
     * Created in onCreateView and nulled in onDestroyView, so callbacks that arrive after the view
     * is gone check for null before dismissing it.
     */
    ProgressDialog progressDialog;

    private Button registerButton;
    private ViewPager pager;
    private PagerAdapter pagerAdapter;

    private String registerLabel;
    private String doneLabel;
    private String pictureMissingMessage;
    private String driverDoneMessage;
    private String driverFailedMessage;

    /**
     * submitDriver uploads this slot's cache file as license_picture and sends nothing while that
     * file does not exist.
     */
    SimpleCameraFragment licenseImageSlot;

    private AuthManager authManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Failing at attach time makes a host that cannot take the result show up at once, not
        // after the upload has finished.
        if (activity instanceof DriverProfileListener) {
            listener = (DriverProfileListener) activity;
        } else {
            throw new ClassCastException(
                    activity.getClass().getName() + " must implement " + DriverProfileListener.class.getName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.register_viewpager_fragment, container, false);

        registerButton = (Button) view.findViewById(R.id.register_driver_bt);
        pager = (ViewPager) view.findViewById(R.id.pager);

        PictureSlotSpec slotSpec = new PictureSlotSpec(1113, 0, false);
        // The slot built here provides the cache file that submitDriver later checks and uploads.
        licenseImageSlot = SimpleCameraFragment.newInstance(slotSpec,
                "license",
                getString(R.string.register_license_picture),
                null,
                R.drawable.placeholder_permis);

        progressDialog = new ProgressDialog(getActivity());
        // Touching outside does not close the dialog, so only a real cancel (such as the back key)
        // reaches onCancel and drops the queued request.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(this);
        progressDialog.setMessage(getString(R.string.wait_sending_data));

        registerLabel = getString(R.string.register_driver_button);
        doneLabel = getString(R.string.register_driver_done_button);
        driverDoneMessage = getString(R.string.register_driver_done);
        driverFailedMessage = getString(R.string.register_driver_failed);
        pictureMissingMessage = getString(R.string.register_picture_missing);

        // Pages are nested in this fragment's child manager, which is why onActivityResult below
        // hands results on to the child fragments by hand.
        FragmentManager fm = getChildFragmentManager();
        pagerAdapter = new RegisterDriverPagerAdapter(this, fm);

        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        registerButton.setOnClickListener(this);

        ServiceLocator serviceLocator = ServiceLocator.getInstance(getActivity());
        requestQueue = serviceLocator.getRequestQueue();
        authManager = serviceLocator.getAuthManager();

        // Starts the API-root fetch as soon as the view exists; both helper listeners get this
        // fragment so they can call back into it.
        authManager.fetchApiRoot(
                new ProfileRefreshResponse(this),
                new ProfileRefreshErrorListener(this)
        );

        getActivity().setTitle(getString(R.string.label_driver_registration));

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result on to each child that is non-null, attached and not being removed;
        // getFragments can contain null slots. Every such child gets every result, whatever its
        // requestCode.
        super.onActivityResult(requestCode, resultCode, data);
        final FragmentManager manager = getChildFragmentManager();
        if(manager != null){
            final List<Fragment> fragments = manager.getFragments();
            if(fragments != null && fragments.size() != 0){
                for(final Fragment fragment: fragments){
                    if(fragment != null && !fragment.isDetached() && !fragment.isRemoving()){
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The dialog is dismissed here so it does not outlive its window. Setting the field to
        // null tells later network callbacks to skip it.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        super.onDestroyView();
    }

    /*
    ViewPager callbacks
     */
    private boolean isLastPage(int position) { return (position == (pagerAdapter.getCount() - 1)); }
    /**
     * The last page is the one at index count minus one. With three pages, only index 2 counts as
     * last.
     */
    private boolean isOnLastPage() { return isLastPage(pager.getCurrentItem()); }
    @Override
    public void onPageScrollStateChanged(int state) { }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    /**
     * ViewPager also calls this when onClick or submitDriver changes the page with setCurrentItem,
     * so the button always shows whether the next tap submits. It is not called for the first page
     * shown, so the button starts with the text from the layout.
     */
    @Override
    public void onPageSelected(int position) {
        // set action button text and color based on current pager position
        if (isLastPage(position)) {
            registerButton.setText(doneLabel);
            registerButton.setBackgroundResource(R.drawable.background_action_button_success);
        } else {
            registerButton.setText(registerLabel);
            registerButton.setBackgroundResource(R.drawable.background_action_button);
        }
    }

    /*
    action button click
     */
    @Override
    public void onClick(View v) {
        // On the last page a tap submits. Otherwise it moves one page forward, and the pager keeps
        // the index in range.
        if (isOnLastPage()) {
            submitDriver();
        } else {
            pager.setCurrentItem(pager.getCurrentItem() + 1);    // next page
        }

    }

    /*
    build a multipart PUT request from the cached license picture and send it
     */
    private void submitDriver() {
        // Stays null while every check passes. A non-null value means a toast is shown and nothing
        // is sent.
        String error = null;

        // check if images are present to help user
        File licenseCacheFile = licenseImageSlot.getCacheFile(getActivity());
        UserProfile userProfile = authManager.getUserProfile();
        if (userProfile == null) {
            Log.e(TAG, "Can not register as Driver (UserProfile is null)");
            // Passing null skips the VolleyError logging but still dismisses the dialog and shows
            // the failure toast.
            onRegistrationError(null);
            return;
        }

        if (!licenseCacheFile.exists()) {
            error = String.format(pictureMissingMessage, getString(R.string.register_license_picture));
            // Also sends the user to the page at index 1, the license picture page, so they can
            // add the missing picture.
            pager.setCurrentItem(1);    // license page
        }

        if (error != null) {
            Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
        } else {
            // send request
            final String driverUrl = userProfile.getApiUrls().getDriverUrl();
            // The map stays empty, so the request carries only the license file part.
            final Map<String, String> fields = new HashMap<>();
            // Goes to the driver URL from the profile's API URLs with the current auth headers.
            // The reply is parsed as Driver and sent to onDriverSaved; failures go to
            // onRegistrationError.
            MultipartRequest<Driver> request = new MultipartRequest<>(
                    Request.Method.PUT,
                    driverUrl,
                    authManager.getAuthHeaders(),
                    fields,
                    Driver.class,
                    new DriverResponse(this),
                    new RegisterDriverErrorListener(this)
            );
            request.addFilePart("license_picture", licenseCacheFile, "image/jpeg");

            request.setTag(TAG);
            requestQueue.add(request);

            // Shown only after the request is queued. It is closed by onDriverSaved or
            // onRegistrationError, or by the user, which triggers onCancel.
            progressDialog.show();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancels every request on the shared queue that carries TAG. Volley then delivers no
        // response for them, so neither result handler runs.
        requestQueue.cancelAll(TAG);
    }

    /**
     * Handle Driver response success
     */
    void onDriverSaved(Driver driver) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // isAdded guards the toast because getActivity can be null once the fragment is detached.
        if (isAdded()) {
            Toast.makeText(getActivity(), driverDoneMessage, Toast.LENGTH_LONG).show();
        }

        // add the new Driver to the stored UserProfile
        UserProfile userProfile = authManager.getUserProfile();
        // The new driver is attached to the profile held by AuthManager and saved back, so later
        // reads include it. Only then is the listener given the updated profile.
        userProfile.setDriver(driver);
        authManager.saveUserProfile(userProfile);

        if (listener != null) {
            listener.onDriverProfile(userProfile);
        }
    }

    /**
     * Handle server error response
     */
    void onRegistrationError(VolleyError error) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (error != null) {
            String errorMessage = error.getMessage();
            if (error.networkResponse != null) {
                // The raw response body is logged in place of the exception message when the
                // server answered. It is decoded with the platform default charset.
                errorMessage = new String(error.networkResponse.data);
            }
            Log.e(TAG, "onRegistrationError: " + errorMessage);
        }

        if (isAdded()) {
            Toast.makeText(getActivity(), driverFailedMessage, Toast.LENGTH_LONG).show();
        }
    }
}
