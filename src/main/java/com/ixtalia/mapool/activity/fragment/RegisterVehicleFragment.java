/*
 * Collects vehicle details over pager pages — a form at index 0 and picture slots at indices 1 to
 * 3 — and creates the vehicle in one multipart POST. onCreateView builds the form, three picture
 * slots, the progress dialog and the pager. The action button moves forward a page and calls
 * submitVehicle on the last page. submitVehicle finds the form page by its pager tag, checks the
 * required fields and then each cached picture in page order, and jumps to the first page with
 * something missing; otherwise it sends the fields and three files. The result reaches
 * onVehicleSaved or onRegistrationError, and cancelling the dialog drops requests tagged with TAG.
 */
package com.ixtalia.mapool.activity.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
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
import com.ixtalia.mapool.api.mapping.UserProfile;
import com.ixtalia.mapool.api.mapping.Vehicle;
import com.ixtalia.mapool.util.PictureSlotSpec;
import com.ixtalia.mapool.volley.MultipartRequest;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisterVehicleFragment extends TrackedFragment implements DialogInterface.OnCancelListener,
        ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Used both as the log tag and as the Volley request tag that onCancel cancels by.
     */
    private static final String TAG = RegisterVehicleFragment.class.getCanonicalName();

    private RequestQueue requestQueue;

    ProgressDialog progressDialog;
    private Button registerButton;
    private ViewPager pager;
    private FragmentPagerAdapter pagerAdapter;

    private String registerLabel;
    private String doneLabel;
    private String pictureMissingMessage;
    private String vehicleDoneMessage;
    private String vehicleFailedMessage;
    /**
     * Set in onAttach and cleared in onDetach, so a reply arriving after detach is not passed to a
     * departed activity.
     */
    private ProfileSaveListener listener;

    VehicleFormFragment vehicleForm;
    SimpleCameraFragment vehiclePictureSlot;
    SimpleCameraFragment registrationPictureSlot;
    SimpleCameraFragment insurancePictureSlot;

    private AuthManager authManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ProfileSaveListener) {
            listener = (ProfileSaveListener) activity;
        } else {
            // Failing at attach time makes a host that cannot take the result show up at once.
            throw new ClassCastException(
                    activity.getClass().getName() + " must implement " + ProfileSaveListener.class.getName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.register_viewpager_fragment, container, false);

        registerButton = (Button) view.findViewById(R.id.register_driver_bt);
        pager = (ViewPager) view.findViewById(R.id.pager);
        // Keeps the page views within five positions of the current page alive, so the form page
        // is not torn down while the user is on the last page and submitVehicle reads it.
        pager.setOffscreenPageLimit(5);

        vehicleForm = new VehicleFormFragment();

        PictureSlotSpec slotSpec = new PictureSlotSpec(1114, 1118, 1120, false);
        // Only the vehicle picture slot gets the 3:2 crop ratio.
        slotSpec.setCropRatio(new int[]{3, 2});
        vehiclePictureSlot = SimpleCameraFragment.newInstance(slotSpec,
                "vehicle_picture",
                getString(R.string.setup_vehicle_picture),
                null,
                R.drawable.placeholder_car);

        // A new spec object is built here, so the crop ratio set above does not carry over to the
        // registration and insurance slots.
        slotSpec = new PictureSlotSpec(1116, 0, false);
        registrationPictureSlot = SimpleCameraFragment.newInstance(slotSpec,
                "vehicle_registration",
                getString(R.string.setup_vehicle_registration_picture),
                null,
                R.drawable.placeholder_matriculation);

        slotSpec = new PictureSlotSpec(1115, 0, false);
        insurancePictureSlot = SimpleCameraFragment.newInstance(slotSpec,
                "insurance",
                getString(R.string.register_insurance_picture),
                null,
                R.drawable.placeholder_insurance);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(this);
        progressDialog.setMessage(getString(R.string.wait_sending_data));

        registerLabel = getString(R.string.register_driver_button);
        doneLabel = getString(R.string.register_driver_done_button);
        vehicleDoneMessage = getString(R.string.register_vehicle_done);
        vehicleFailedMessage = getString(R.string.register_vehicle_failed);
        pictureMissingMessage = getString(R.string.register_picture_missing);

        FragmentManager fm = getChildFragmentManager();
        // The adapter gets this fragment and the child manager, and its page fragments live in
        // that manager. This is why getPageFragment searches the child manager.
        pagerAdapter = new VehiclePagerAdapter(this, fm);

        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        registerButton.setOnClickListener(this);

        ServiceLocator serviceLocator = ServiceLocator.getInstance(getActivity());
        requestQueue = serviceLocator.getRequestQueue();
        authManager = serviceLocator.getAuthManager();

        getActivity().setTitle(getString(R.string.label_setup_vehicle));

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
        // The dialog is dismissed so it does not outlive its window. Setting the field to null
        // tells later callbacks to skip it.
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
     * The last page is the one at the adapter's count minus one, taken against the pager's current
     * item.
     */
    private boolean isOnLastPage() { return isLastPage(pager.getCurrentItem()); }
    @Override
    public void onPageScrollStateChanged(int state) { }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    /**
     * The title shows the page number counted from 1 over a fixed total of 4. For example,
     * position 2 shows page 3 of 4 whatever the adapter's count is. ViewPager also calls this
     * after setCurrentItem, so the jumps made in submitVehicle update the title and the button
     * too.
     */
    @Override
    public void onPageSelected(int position) {
        // set title based on current pager position
        getActivity().setTitle(getString(
                R.string.label_setup_vehicle_with_pager_index,
                (position+1),
                4));

        // set action button text and color based on current pager position
        if (isLastPage(position)) {
            registerButton.setText(doneLabel);
            registerButton.setBackgroundResource(R.drawable.background_action_button_success);
        } else {
            registerButton.setText(registerLabel);
            registerButton.setBackgroundResource(R.drawable.background_action_button);
        }
    }

    /**
     * obtain Fragments attached to ViewPager
     * @param position
     *          Page Index
     * @return
     *          Fragment
     */
    public Fragment getPageFragment(int position) {
        // Relies on FragmentPagerAdapter's tag "android:switcher:<pager id>:<item id>". With item
        // id 0 this finds the instance the pager really holds, including one restored by the child
        // manager. It returns null for a page that was never instantiated.
        return getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + pagerAdapter.getItemId(position));
    }

    /*
    action button click
     */
    @Override
    public void onClick(View v) {
        // On the last page a tap submits. Otherwise it moves one page forward.
        if (isOnLastPage()) {
            submitVehicle();
        } else {
            pager.setCurrentItem(pager.getCurrentItem() + 1);    // next page
        }

    }

    /*
    build a multipart POST request from the form data and cached image forms and send it
     */
    private void submitVehicle() {
        String error = null;

        // check if images are present to help user
        File vehiclePictureCacheFile = vehiclePictureSlot.getCacheFile(getActivity());
        File registrationCacheFile = registrationPictureSlot.getCacheFile(getActivity());
        File insuranceCacheFile = insurancePictureSlot.getCacheFile(getActivity());

        UserProfile userProfile = authManager.getUserProfile();
        if (userProfile == null) {
            Log.e(TAG, "Can not sendAddVehicle (UserProfile is null)");
            onRegistrationError(null);
            return;
        }

        // send request
        final String vehiclesUrl = userProfile.getApiUrls().getVehiclesUrl();

        // If the form page cannot be found, the map stays empty and all three required fields are
        // reported missing.
        Map<String, String> fields = new HashMap<>();
        // This local variable hides the field of the same name, so the data comes from the
        // fragment the pager holds, not the one built in onCreateView.
        VehicleFormFragment vehicleForm = (VehicleFormFragment) getPageFragment(0);
        if(vehicleForm != null){
            fields = vehicleForm.getVehicleFormData();
        }

        // Each missing field adds its label followed by ", "; an empty string means nothing is
        // missing.
        String missingFields = "";
        if(TextUtils.isEmpty(fields.get("vehicle_type"))) {
            missingFields += getString(R.string.vehicle_spinner_subtitle) + ", ";
        }
        if(TextUtils.isEmpty(fields.get("vehicle_model"))) {
            missingFields += getString(R.string.vehicle_model_hint) + ", ";
        }
        if(TextUtils.isEmpty(fields.get("year"))) {
            missingFields += getString(R.string.vehicle_year_hint) + ", ";
        }

        // Only the first failing check is reported, and the pager jumps to that page. Form data
        // comes first, then the vehicle, registration and insurance pictures at indices 1, 2 and
        // 3.
        if(!TextUtils.isEmpty(missingFields)) {
            // Strips the trailing ", ". With model and year missing, "Model, Year, " becomes
            // "Model, Year" before it is put into the message.
            missingFields = missingFields.substring(0, missingFields.length() - 2);
            error = String.format(getString(R.string.register_data_missing), missingFields);
            pager.setCurrentItem(0);    // data page
        } else if (!vehiclePictureCacheFile.exists()) {
            error = String.format(pictureMissingMessage, getString(R.string.setup_vehicle_picture));
            pager.setCurrentItem(1);    // vehicle picture page
        } else if (!registrationCacheFile.exists()) {
            error = String.format(pictureMissingMessage, getString(R.string.setup_vehicle_registration_picture));
            pager.setCurrentItem(2);    // registration card page
        } else if (!insuranceCacheFile.exists()) {
            error = String.format(pictureMissingMessage, getString(R.string.register_insurance_picture));
            pager.setCurrentItem(3);    // insurance page
        }

        if (error != null) {
            Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
        } else {
            // POST goes to the vehicles collection URL with the form fields as text parts. The
            // three files are added below, the reply is parsed as Vehicle and sent to
            // onVehicleSaved, and failures go to onRegistrationError.
            MultipartRequest<Vehicle> request = new MultipartRequest<>(
                    Request.Method.POST,
                    vehiclesUrl,
                    authManager.getAuthHeaders(),
                    fields,
                    Vehicle.class,
                    new VehicleResponse(this),
                    new VehicleErrorListener(this)
            );
            request.addFilePart("vehicle_picture", vehiclePictureCacheFile, "image/jpeg");
            request.addFilePart("vehicle_registration_card", registrationCacheFile, "image/jpeg");
            request.addFilePart("insurance_picture", insuranceCacheFile, "image/jpeg");

            request.setTag(TAG);
            requestQueue.add(request);

            progressDialog.show();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancels every request on the shared queue that carries TAG, so no result handler runs
        // for them afterwards.
        requestQueue.cancelAll(TAG);
    }

    /**
     * Handle Vehicle response success
     */
    final void onVehicleSaved(Vehicle vehicle) {
        if (progressDialog != null) {
            // May be null here if the view was destroyed before the reply arrived.
            progressDialog.dismiss();
        }
        if (isAdded()) {
            Toast.makeText(getActivity(), vehicleDoneMessage, Toast.LENGTH_LONG).show();
        }

        // add the new Vehicle to the stored UserProfile
        UserProfile userProfile = authManager.getUserProfile();
        // The new vehicle becomes the driver's active vehicle in the profile held by AuthManager,
        // so the stored profile must already have a driver. The profile is then saved back.
        userProfile.getDriver().setActiveVehicle(vehicle);
        authManager.saveUserProfile(userProfile);

        if (listener != null) {
            // The listener is null after onDetach, so a late reply updates the stored profile
            // without notifying anyone.
            listener.onProfileSaved(null);
        }
    }

    /**
     * Handle server error response
     */
    final void onRegistrationError(VolleyError error) {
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
            Toast.makeText(getActivity(), vehicleFailedMessage, Toast.LENGTH_LONG).show();
        }
    }
}
