/*
 * Uploads a photo of the user's bank account to their driver record. A SimpleCameraFragment
 * captures the image; the button click sends the cached file as a multipart PATCH to the driver
 * URL in the UserProfile, behind a progress dialog whose cancellation aborts the upload. Success,
 * failure and a click with no photo all end in onUserProfileReady(null) on the host, which must
 * implement UserProfileReadyListener. The ChangeType argument only changes the button label:
 * UPDATE shows the update text, and INSERT, the default, keeps the layout's text.
 */
package com.ixtalia.mapool.activity.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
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
import com.ixtalia.mapool.util.ChangeType;
import com.ixtalia.mapool.util.PictureSlotSpec;
import com.ixtalia.mapool.volley.MultipartRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RegisterBankAccountFragment extends TrackedFragment implements DialogInterface.OnCancelListener,
        View.OnClickListener {
    /**
     * Also used as the request tag, so cancelAll(TAG) in onCancel removes every request tagged
     * with this string, including the upload.
     */
    private static final String TAG =
            RegisterBankAccountFragment.class.getCanonicalName();
    private static final String REQUEST_TYPE_PARAM = "request_type";
    private AuthManager authManager;
    private RequestQueue requestQueue;
    private SimpleCameraFragment photoFragment;
    private Button registerButton;
    // Shows whether the Registration is ongoing
    ProgressDialog progressDialog;

    private String successMessage;

    private String updateButtonText;

    /**
     * INSERT when the argument is missing; only UPDATE changes anything here, namely the button
     * text.
     */
    private ChangeType requestType;

    private UserProfileReadyListener listener;

    public static RegisterBankAccountFragment newInstance(ChangeType requestType) {
        RegisterBankAccountFragment fragment = new RegisterBankAccountFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(REQUEST_TYPE_PARAM, requestType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time rather than at the first callback.
        if (!(activity instanceof UserProfileReadyListener)) {
            throw new ClassCastException(activity.getClass().getName() + " must implement " +
                    UserProfileReadyListener.class.getName());
        }
        listener = (UserProfileReadyListener)activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.camera_fragment_with_button, container, false);
        // Get the button
        registerButton = (Button) rootView.findViewById(R.id.register_driver_bt);
        // Configure the SimpleCameraFragment for the bank account picture
        photoFragment = SimpleCameraFragment.newInstance(
                new PictureSlotSpec(1117, 0, false),
                "bank", getString(R.string.register_bank_account_picture),
                getString(R.string.register_bank_account_desc));

        // Progress Dialog shown when uploading images
        progressDialog = new ProgressDialog(getActivity());
        // A tap outside does not close the dialog, but cancelling it with back runs onCancel,
        // which aborts the upload.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(this);
        progressDialog.setMessage(getString(R.string.wait_sending_data));

        successMessage = getString(R.string.register_bank_account_picture_done);
        updateButtonText = getString(R.string.action_update);

        getFragmentManager()
                .beginTransaction()
                .replace(R.id.camera_fragment_container, photoFragment)
                .commit();
        registerButton.setOnClickListener(this);

        ServiceLocator serviceLocator = ServiceLocator.getInstance(getActivity());
        requestQueue = serviceLocator.getRequestQueue();
        authManager = serviceLocator.getAuthManager();

        Bundle bundle = getArguments();
        // A missing or null argument falls through to the INSERT default below.
        if (bundle != null && bundle.containsKey(REQUEST_TYPE_PARAM)) {
            requestType = (ChangeType) bundle.getSerializable(REQUEST_TYPE_PARAM);
        }
        if (requestType == null) {
            requestType = ChangeType.INSERT;
        }
        if (requestType == ChangeType.UPDATE) {
            registerButton.setText(updateButtonText);
        }
        getActivity().setTitle(getString(R.string.label_bank_account));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Dismissed and set to null with the view; the success and error callbacks check for null
        // because they can run after this.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroyView();
    }

    private void uploadPicture() {
        File cacheFile = photoFragment.getCacheFile(getActivity());

        // Get the URL of the Driver sub-resource
        UserProfile userProfile = authManager.getUserProfile();
        // A missing profile is handled as an error with a null VolleyError, which still notifies
        // the host.
        if (userProfile == null) {
            Log.e(TAG, "Can not register as Driver (UserProfile is null)");
            onRegistrationError(null);
        } else {
            // Upload the bank account picture
            String driverUrl = userProfile.getApiUrls().getDriverUrl();
            // Left empty, so the request carries only the file part.
            Map<String, String> driverParams = new HashMap<>();
            MultipartRequest<Driver> driverRequest = new MultipartRequest<>(
                    Request.Method.PATCH, driverUrl, authManager.getAuthHeaders(), driverParams,
                    Driver.class, new BankAccountDriverResponse(this),
                    new BankAccountErrorListener(this));
            // Sent under the form field "bank_account_picture" with content type image/jpeg.
            driverRequest.addFilePart("bank_account_picture", cacheFile, "image/jpeg");
            driverRequest.setTag(TAG);
            requestQueue.add(driverRequest);

            // Display the progress dialog
            progressDialog.show();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Abort all pending requests
        requestQueue.cancelAll(TAG);
    }


    /**
     * Called with the driver returned by the PATCH, which is not used here; the toast needs an
     * attached activity, and the host is notified either way.
     */
    void onRegistrationSuccess(Driver driver) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (isAdded()) {
            Toast.makeText(getActivity(), successMessage, Toast.LENGTH_LONG).show();
        }

        if (listener != null) {
            listener.onUserProfileReady(null);
        }
    }


    /**
     * A null error comes from uploadPicture; when there is a network response, its body bytes
     * replace the message in the log.
     */
    void onRegistrationError(VolleyError error) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (error != null) {
            String errorText = error.getMessage();
            if (error.networkResponse != null) {
                errorText = new String(error.networkResponse.data);
            }
            Log.e(TAG, "onRegistrationError: " + errorText);
        }
        // The host gets the same onUserProfileReady(null) as on success, so no error is shown to
        // the user here.
        if (listener != null) {
            listener.onUserProfileReady(null);
        }
    }

    @Override
    public void onClick(View v) {
        File imageFile = photoFragment.getCacheFile(getActivity());
        // With no captured file, the host is notified at once and no request is sent.
        if (imageFile.exists()) {
            uploadPicture();
        }
        else if (listener != null) {
            listener.onUserProfileReady(null);
        }
    }
}
